/*
 * CRUD access to RegroupementAppareil entities, with findAll returning a List.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.RegroupementAppareil;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface RegroupementAppareilRepository extends CrudRepository<RegroupementAppareil, Long> {

  @Override
  List<RegroupementAppareil> findAll();

  /**
   * Matches on idFFG rather than the primary key; the Optional is empty when absent.
   */
  Optional<RegroupementAppareil> findByIdFFG(Long idFFG);

}
