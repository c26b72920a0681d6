/*
 * Reads Discipline rows, either all of them or those matching a list of ids or a list of
 * abbreviations.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Discipline;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface DisciplineRepository extends CrudRepository<Discipline, Long> {
	List<Discipline> findAll();
    /**
     * Values with no matching row are skipped, so the result can be shorter than the list passed
     * in.
     */
    List<Discipline> findByIdIn(List<Long> ids);
    List<Discipline> findByAbreviationIn(List<String> abreviations);
}
