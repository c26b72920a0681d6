/*
 * Reads ParametrageAppareil settings for one categorie within one evenement.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.ParametrageAppareil;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ParametrageAppareilRepository extends CrudRepository<ParametrageAppareil, Long> {

  /**
   * DISTINCT drops repeated rows; the categorie id comes first and the evenement id second,
   * matching ?1 and ?2.
   */
  @Query("SELECT DISTINCT(p) FROM ParametrageAppareil p WHERE p.categorie.id =?1 AND p.evenement.id=?2")
  List<ParametrageAppareil> findByCategorieIdAndEvenement(Long idCategorie, Long idEvenement);

}
