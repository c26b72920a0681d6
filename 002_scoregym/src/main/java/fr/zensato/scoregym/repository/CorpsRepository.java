/*
 * Gives Spring Data CRUD access to Corps rows, with findAll returning a List.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Corps;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface CorpsRepository extends CrudRepository<Corps, Long> {
	List<Corps> findAll();
}
