/*
 * Spring Data queries that select Juge rows for an evenement, narrowed by plateau, categorie,
 * regroupement order, subdivision, appareil, name, id list or role flag. Parameters bind by
 * position through ?1, ?2 and so on, so argument order must match the placeholders.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Juge;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface JugeRepository extends CrudRepository<Juge, Long> {

  /**
   * MEMBER OF keeps only juges whose appareils collection contains the given Appareil entity.
   */
  @Query("SELECT j FROM Juge j where j.evenement.id = ?1 AND j.plateau.id = ?2 AND ?3 MEMBER OF j.appareils ")
  List<Juge> findJudgesByPlateauAndAppareil(Long idEvenement, Long idPlateau, Appareil appareil);

  @Query("SELECT j FROM Juge j INNER JOIN j.subDivisions s WHERE j.evenement.id = ?1 AND j.plateau.id = ?2 AND j.regroupementOrdre = ?3 AND ?4 = s.id AND ?5 MEMBER OF j.appareils ")
  List<Juge> findJudgesForJAByReg(Long idEvenement, Long idPlateau, Long regroupement, Long subDivision, Appareil appareil);

  @Query("SELECT j FROM Juge j JOIN j.categories c where j.evenement.id = ?1 AND c.id = ?2 AND ?3 MEMBER OF j.appareils ")
  List<Juge> findJudgesByCategorieAndAppareil(Long idEvenement, Long idCategorie, Appareil appareil);

  /**
   * Sorting by id descending puts the highest id first for callers that take the head of the list.
   */
  @Query("Select j FROM Juge j WHERE j.nom = ?1 and j.plateau.id = ?2 order by j.id desc")
  List<Juge> findByNomAndByPlateauId(String nom, Long idPlateau);

  /**
   * Joining categories with an IN list and no DISTINCT returns a juge once per matching categorie,
   * so duplicates are possible.
   */
  @Query("Select j FROM Juge j JOIN j.categories c WHERE j.nom = ?1 and c.id in ?2 order by j.id desc")
  List<Juge> findByNomAndByCategorieId(String nom, List<Long> idCategorie);

  @Query("Select j from Juge j WHERE j.id in ?1")
  List<Juge> findJudgesByIds(List<Long> idJuges);

  @Query("SELECT j FROM Juge j where j.evenement.id = ?1")
  List<Juge> findJudgesByEvent(Long idEvenement);

  @Query("SELECT j FROM Juge j WHERE j.evenement.id = ?1 AND j.estJugeArbitre = true")
  List<Juge> findJugeArbitresByEvent(Long idEvenement);

  @Query("SELECT j FROM Juge j WHERE j.evenement.id = ?1 AND j.estJugeSaisieMasse = true")
  List<Juge> findJugesSaisieMasseByEvent(Long idEvenement);
}
