/*
 * Spring Data repository for OrdoJuge rows. It offers a JPQL search joined to the jury-body
 * notation method, a bulk delete per event, and a delete by id that runs in its own transaction.
 */
package fr.zensato.scoregym.repository.ordojuge;

import fr.zensato.scoregym.model.ordo.OrdoJuge;

import jakarta.transaction.Transactional;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * Repository de gestion des ordojuges
 *
 */
public interface OrdoJugeRepository extends CrudRepository<OrdoJuge, Long> {

    /**
     * The third argument is compared with m.typeCorps.id. Rows whose regroupementOrdre is null
     * match whatever grouping value is passed.
     */
    @Query("SELECT o FROM OrdoJuge o INNER JOIN MethodeNotationCorpsJury m ON o.methodeCorpsId = m.id "
        + "WHERE o.subDivId = ?1 AND o.appareilId = ?2 AND  m.typeCorps.id = ?3 AND o.positionJuge = ?4 "
        + "AND ( o.regroupementOrdre is null OR o.regroupementOrdre = ?5 ) ")
    List<OrdoJuge> findBySubDivIdAppareilIdMethodeCorpsIdPositionJuge(Long subDivId,
																	  Long appareilId,
																	  Long methodeCorpsId,
																	  Integer positionJuge,
																	  Integer regroupementOrdre);

    Long deleteByEvenementId(Long evenementId);

    /**
     * REQUIRES_NEW suspends any caller transaction and commits this delete independently of it.
     */
    @Transactional(Transactional.TxType.REQUIRES_NEW)
    @Override
    void deleteById(Long id);
}
