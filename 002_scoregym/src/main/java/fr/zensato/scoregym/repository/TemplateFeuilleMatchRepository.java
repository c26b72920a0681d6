/*
 * Reads TemplateFeuilleMatch entities, either all of them as a List or those of one evenement.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.TemplateFeuilleMatch;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface TemplateFeuilleMatchRepository extends CrudRepository<TemplateFeuilleMatch, Long> {

  @Override
  List<TemplateFeuilleMatch> findAll();

  /**
   * Takes the evenement id, not the entity.
   */
  @Query("SELECT t from TemplateFeuilleMatch t WHERE t.evenement.id = ?1")
  List<TemplateFeuilleMatch> findAllByEvenement(Long idEvenement);

}
