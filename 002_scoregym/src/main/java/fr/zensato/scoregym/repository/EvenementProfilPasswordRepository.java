/*
 * Checks an event profile by looking for a row that matches the event id, profile name and
 * password.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.EvenementProfilPassword;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface EvenementProfilPasswordRepository extends CrudRepository<EvenementProfilPassword, Long>{

    /**
     * Requires an exact match on all three values; the result is empty when any of them differs.
     */
    @Query("SELECT p FROM EvenementProfilPassword p JOIN p.evenement e WHERE e.id= ?1 AND p.profile = ?2 AND p.password = ?3")
    Optional<EvenementProfilPassword> authenticateProfile(Long eventId, String profileName, String password);
}
