/*
 * Reads TableCorrespondance entities, listed by discipline or found by idFFG within an evenement.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.TableCorrespondance;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface TableCorrespondanceRepository extends CrudRepository<TableCorrespondance, Long> {

  @Override
  List<TableCorrespondance> findAll();

  List<TableCorrespondance> findByDisciplineId(Long idDiscipline);

  /**
   * The first argument matches idFFG, not the primary key; the second is the evenement id.
   */
  @Query("SELECT DISTINCT(t) FROM TableCorrespondance t WHERE t.idFFG=?1 AND t.evenement.id=?2")
  Optional<TableCorrespondance> findByIdAndEventId(Long idFFG, Long id);

}
