/*
 * CRUD access to Nationalite entities keyed by Integer ids, with findAll returning a List rather
 * than an Iterable.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Nationalite;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface NationaliteRepository extends CrudRepository<Nationalite, Integer> {

  @Override
  List<Nationalite> findAll();

}
