/*
 * Spring Data JPA repository for FeuilleDeMatch entities keyed by Long ids, offering JPQL lookups
 * by event, rotation, subdivision, sequence, plateau, category, discipline and engagement, plus
 * queries for the highest numero. Each @Query binds its arguments by position, ?1 to the first
 * parameter and so on, so reordering parameters changes what the query matches.
 */
package fr.zensato.scoregym.repository.ordo;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface FeuilleDeMatchRepository extends CrudRepository<FeuilleDeMatch, Long> {
    /**
     * Narrows the inherited Iterable result to a List so callers can index and stream it directly.
     */
    @Override
    List<FeuilleDeMatch> findAll();

    @Query("SELECT f FROM FeuilleDeMatch f where f.evenement.id = ?1")
    List<FeuilleDeMatch> findAllByEvenement(Long evenementId);

    /**
     * The LEFT JOIN keeps sheets that have no rotation, which an inner join would drop. The OR
     * clause then admits those sheets alongside sheets whose rotation has ordre 0.
     */
    @Query("SELECT f FROM FeuilleDeMatch f LEFT JOIN f.rotation r where f.evenement.id = ?1 AND (r.ordre = 0 OR f.rotation IS NULL) ")
    List<FeuilleDeMatch> findAllFirstByEvenement(Long evenementId);

    /**
     * DISTINCT is needed because the join yields one row per matching passage: a sheet holding
     * three passages of the same ensemble would otherwise be returned three times.
     */
    @Query("SELECT distinct f FROM FeuilleDeMatch f join f.passages p where p.participant.engagementEns = ?1 ORDER BY f.numero asc")
    List<FeuilleDeMatch> findByEngagementEnsemble(EngagementEnsemble engagmentEns);

    @Query("SELECT distinct f FROM FeuilleDeMatch f join f.passages p where p.participant.engagementEqu = ?1 ORDER BY f.numero asc")
    List<FeuilleDeMatch> findByEngagementEquipe(EngagementEquipe engagementEqu);

    @Query("SELECT distinct f FROM FeuilleDeMatch f join f.passages p where p.participant.engagementIndiv.id IN ?1 ORDER BY f.numero asc")
    List<FeuilleDeMatch> findByEngagementIndivs(List<Long> engagementIndivIds);

    /**
     * Returns null, not 0, when no sheet matches. The WHERE test on c discards rows where the left
     * joins found no rotation, subdivision or category, so such sheets never count.
     */
    @Query("SELECT max(f.numero) FROM FeuilleDeMatch f left join f.rotation r left join r.subDivision s left join s.categories c WHERE c.categorie = ?1 ")
    Integer findMaxNumeroForCategorie(Long catId);

    @Query("SELECT f FROM FeuilleDeMatch f WHERE f.id in ?1 ")
    List<FeuilleDeMatch> findListByIds(List<Long> feuilleIds);

    /**
     * Navigating f.rotation.subDivision in the WHERE clause makes an implicit inner join. Sheets
     * without a rotation are therefore left out here and in the following queries that filter on a
     * rotation path.
     */
    @Query("SELECT distinct f FROM FeuilleDeMatch f WHERE f.evenement.id = ?1 AND f.rotation.subDivision.id IN ?2 AND f.appareil.appareil.id IN ?3 ")
    List<FeuilleDeMatch> findAllByEventAndApps(Long evenementId, List<Long> tabSubds, List<Long> tabApp);

    @Query("SELECT distinct f FROM FeuilleDeMatch f WHERE f.evenement.id = ?1 AND f.rotation.subDivision.id IN ?2 AND f.regroupement.id IN ?3 ")
    List<FeuilleDeMatch> findAllByEventAndRegrps(Long evenementId, List<Long> tabSubds, List<Long> tabRegrps);

    @Query("SELECT distinct f FROM FeuilleDeMatch f WHERE f.evenement.id = ?1 AND f.rotation.subDivision.id IN ?2 ")
    List<FeuilleDeMatch> findAllByEventAndSubds(Long evenementId, List<Long> tabSubds);

    @Query("SELECT distinct f FROM FeuilleDeMatch f WHERE f.evenement.id = ?1 AND f.rotation.subDivision.sequence.id IN ?2 ")
    List<FeuilleDeMatch> findAllByEventAndSeqs(Long evenementId, List<Long> tabSeqs);

    @Query("SELECT distinct f FROM FeuilleDeMatch f WHERE f.evenement.id = ?1 AND f.rotation.subDivision.sequence.plateau.id = ?2 ")
    List<FeuilleDeMatch> findAllByEventAndPlateau(Long evenementId, Long plateauId);

    @Query("SELECT distinct f FROM FeuilleDeMatch f WHERE f.evenement.id = ?1 AND f.categorie.id IN ?2 ")
    List<FeuilleDeMatch> findAllByEventAndCategories(Long evenementId, List<Long> tabCategs);

    @Query("SELECT distinct f FROM FeuilleDeMatch f WHERE f.evenement.id = ?1 AND f.discipline.id = ?2 ")
    List<FeuilleDeMatch> findAllByEventAndDiscipline(Long evenementId, Long disciplineId);

    /**
     * Feuilles de match de l'événement qui n'ont pas de rotation.
     */
    @Query("SELECT distinct f FROM FeuilleDeMatch f WHERE f.evenement.id = ?1 AND f.rotation is null ")
    List<FeuilleDeMatch> findAllByEventAndFinal(Long evenementId);

    /**
     * Derived from the method name. If several sheets share the numero and category, Spring Data
     * throws rather than picking one.
     */
    Optional<FeuilleDeMatch> findByNumeroAndCategorie(Integer numero, Categorie categorie);

    List<FeuilleDeMatch> findByCategorie(Categorie categorie);

    /**
     * Compares by entity identity and returns null when the event has no sheet for that
     * discipline.
     */
    @Query("SELECT max(f.numero) FROM FeuilleDeMatch f WHERE f.discipline = ?1 AND f.evenement = ?2 ")
    Integer findMaxNumeroForDisciplineAndEvenement(Discipline discipline, Evenement evenement);

    @Query("SELECT f from FeuilleDeMatch f WHERE f.numero = ?1 AND f.categorie.idCompet = ?2")
    Optional<FeuilleDeMatch> findByNumeroAndCompetId(Integer numero, Long compet);
}
