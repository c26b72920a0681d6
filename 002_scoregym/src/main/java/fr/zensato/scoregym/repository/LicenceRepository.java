/*
 * CRUD access to Licence entities, with findAll narrowed from Iterable to List.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Licence;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface LicenceRepository extends CrudRepository<Licence, Long> {

  @Override
  List<Licence> findAll();
}
