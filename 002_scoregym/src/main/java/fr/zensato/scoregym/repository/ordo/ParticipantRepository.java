/*
 * CRUD repository for Participant with one query derived from its name, matching both cleCategorie
 * and cleTypeCategorie.
 */
package fr.zensato.scoregym.repository.ordo;

import fr.zensato.scoregym.model.ordo.Participant;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface ParticipantRepository extends CrudRepository<Participant, Long> {
    List<Participant> findParticipantByCleCategorieAndCleTypeCategorie(Long cleCat, Long cleTypeCat);

}
