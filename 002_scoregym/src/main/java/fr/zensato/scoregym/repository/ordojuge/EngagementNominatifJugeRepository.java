/*
 * Spring Data repository for EngagementNominatifJuge entities keyed by Long. Derived finders look
 * entries up by idFFG or by event id. Two JPQL queries fetch entries for a list of event ids, or
 * for one event, club and discipline together.
 */
package fr.zensato.scoregym.repository.ordojuge;

import fr.zensato.scoregym.model.ordojuge.EngagementNominatifJuge;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * Repository de gestion des engagement nominatif ordo juge
 *
 */
public interface EngagementNominatifJugeRepository extends CrudRepository<EngagementNominatifJuge, Long> {

    Optional<EngagementNominatifJuge> findByIdFFG(Long idFFG);

    List<EngagementNominatifJuge> findAllByEvenementId(Long evenementId);

    @Query("SELECT engNomJuge FROM EngagementNominatifJuge engNomJuge where engNomJuge.evenementId in ?1")
    List<EngagementNominatifJuge> findAllByEvenementIds(List<Long> evenementIds);

    /**
     * Derived delete that returns how many entities were removed for the event, 0 when none match.
     */
    Long deleteByEvenementId(Long evenementId);

    /**
     * The inner joins skip rows whose club or discipline is null. The Optional is empty when no
     * row matches.
     */
    @Query("SELECT engNomJuge FROM EngagementNominatifJuge engNomJuge INNER JOIN engNomJuge.club club "
        + "INNER JOIN engNomJuge.discipline discipline WHERE engNomJuge.evenementId = ?1 AND club.id = ?2 AND discipline.id = ?3")
    Optional<EngagementNominatifJuge> findByEvenementIdAndClubAndDiscipline(Long evenementId, Long clubId, Long disciplineId);

}
