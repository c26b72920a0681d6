/*
 * Looks up EntiteMultiFormat rows by federation id, or by the individual, team or ensemble
 * engagement they point to. Each finder returns at most one entity.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.EntiteMultiFormat;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface EntiteMultiFormatRepository extends CrudRepository<EntiteMultiFormat, Long> {


    List<EntiteMultiFormat> findAll();

    @Query("SELECT e FROM EntiteMultiFormat e WHERE e.idFFG = ?1")
    Optional<EntiteMultiFormat> findByIdFFG (Long idFFG);
    
    /**
     * Each of these three finders matches a single engagement reference. Spring Data throws when
     * more than one entity points to the same engagement.
     */
    @Query("SELECT e From EntiteMultiFormat e WHERE e.indiv.id = ?1")
    Optional<EntiteMultiFormat> findByIdEngagementIndiv (Long engOrdoCle);
    
    @Query("SELECT e From EntiteMultiFormat e WHERE e.equipe.id = ?1")
    Optional<EntiteMultiFormat> findByIdEngagementEquipe (Long engOrdoCle);
    
    @Query("SELECT e From EntiteMultiFormat e WHERE e.ensemble.id = ?1")
    Optional<EntiteMultiFormat> findByIdEngagementEnsemble (Long engOrdoCle);
}
