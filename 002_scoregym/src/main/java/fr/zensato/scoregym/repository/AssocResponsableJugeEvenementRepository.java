/*
 * Reads and deletes AssocResponsableJugeEvenement rows keyed by the main event id.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.AssocResponsableJugeEvenement;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface AssocResponsableJugeEvenementRepository
        extends CrudRepository<AssocResponsableJugeEvenement, Long> {

    @Query("SELECT a FROM AssocResponsableJugeEvenement a WHERE a.idEvenementPrincipal = ?1")
    List<AssocResponsableJugeEvenement> findAllByEvenement(Long idEvenementPrincipal);
    
    /**
     * This is a bulk JPQL delete that runs in the database without loading the entities. Entity
     * callbacks and cascades therefore never fire, and the call needs an active transaction.
     */
    @Modifying
    @Query("DELETE FROM AssocResponsableJugeEvenement a WHERE a.idEvenementPrincipal = ?1")
    void deleteByEvenement(Long evenementPrincipalId);

}
