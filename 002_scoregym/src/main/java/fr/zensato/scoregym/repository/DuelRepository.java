/*
 * Gives basic Spring Data CRUD access to Duel rows.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Duel;

import org.springframework.data.repository.CrudRepository;

public interface DuelRepository extends CrudRepository<Duel, Long> {
}
