/*
 * Spring Data repository for EngagementPrevisionnelJuge entities. It looks entries up by idFFG,
 * lists them for one event id or for several through a JPQL IN query, and deletes them in bulk per
 * event.
 */
package fr.zensato.scoregym.repository.ordojuge;

import fr.zensato.scoregym.model.ordojuge.EngagementPrevisionnelJuge;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * Repository de gestion des engagement previsionnels ordo juge
 *
 */
public interface EngagementPrevisionnelJugeRepository extends CrudRepository<EngagementPrevisionnelJuge, Long> {

    Optional<EngagementPrevisionnelJuge> findByIdFFG(Long idFFG);

    List<EngagementPrevisionnelJuge> findAllByEvenementId(Long evenementId);

    /**
     * ?1 is bound to the whole list, so a single query covers several events.
     */
    @Query("SELECT engPrevJuge FROM EngagementPrevisionnelJuge engPrevJuge where engPrevJuge.evenementId in (?1)")
    List<EngagementPrevisionnelJuge> findAllByEvenementIds(List<Long> evenementIds);

    Long deleteByEvenementId(Long evenementId);

}
