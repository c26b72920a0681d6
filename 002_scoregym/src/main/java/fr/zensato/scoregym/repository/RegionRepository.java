/*
 * CRUD access to Region entities, with findAll narrowed from Iterable to List.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Region;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface RegionRepository extends CrudRepository<Region, Long> {

  @Override
  List<Region> findAll();
}
