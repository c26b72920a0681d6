/*
 * Spring Data repository giving CRUD access to EvenementProfilPassword entities, plus a JPQL
 * lookup of the entries for one event and profile name.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.EvenementProfilPassword;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface EvenementProfilPasswordRepository extends CrudRepository<EvenementProfilPassword, Long>{

    /**
     * Joins each entry to its evenement and returns every match, or an empty list; ?1 binds
     * eventId and ?2 binds profileName.
     */
    @Query("SELECT p FROM EvenementProfilPassword p JOIN p.evenement e WHERE e.id= ?1 AND p.profile = ?2")
    List<EvenementProfilPassword> authenticateProfile(Long eventId, String profileName);
}
