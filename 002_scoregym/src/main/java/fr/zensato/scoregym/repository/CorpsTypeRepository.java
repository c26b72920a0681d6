/*
 * Gives Spring Data CRUD access to CorpsType rows, with findAll returning a List.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.CorpsType;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface CorpsTypeRepository extends CrudRepository<CorpsType, Long> {
	List<CorpsType> findAll();
}
