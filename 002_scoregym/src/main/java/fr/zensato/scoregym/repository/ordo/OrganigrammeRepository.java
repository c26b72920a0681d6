/*
 * Spring Data repository giving CRUD for Organigramme, plus a lookup of the one tied to an event
 * id that is empty when absent.
 */
package fr.zensato.scoregym.repository.ordo;

import fr.zensato.scoregym.model.ordo.Organigramme;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface OrganigrammeRepository extends CrudRepository<Organigramme, Long> {
    @Query("SELECT o FROM Organigramme o WHERE o.evenement.id = ?1")
    Optional<Organigramme> findByEvenement(Long evenement);
}
