/*
 * Plain CRUD access to SynchroLive entities, with no custom queries.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.SynchroLive;

import org.springframework.data.repository.CrudRepository;

public interface SynchroLiveRepository extends CrudRepository<SynchroLive, Long> {
}
