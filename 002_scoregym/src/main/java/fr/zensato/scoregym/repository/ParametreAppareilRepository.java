/*
 * Looks up the single ParametreAppareil for a categorie and appareil pair.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.ParametreAppareil;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ParametreAppareilRepository extends CrudRepository<ParametreAppareil, Long> {

  /**
   * Returns null when nothing matches, and Spring Data throws if several distinct rows match.
   */
  @Query("SELECT DISTINCT(p) FROM ParametreAppareil p WHERE p.categorie.id=?1 AND p.appareil.id=?2")
  ParametreAppareil findByCategorieIdAndAppareilId(Long idCategorie, Long idAppareil);
}
