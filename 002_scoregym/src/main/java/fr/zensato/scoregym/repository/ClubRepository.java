/*
 * Gives Spring Data CRUD access to Club rows, with findAll returning a List.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Club;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface ClubRepository extends CrudRepository<Club, Long> {
    List<Club> findAll();
}
