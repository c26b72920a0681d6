/*
 * Reads ClassementRang rows, either all of them or the one for a given rank.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.ClassementRang;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface ClassementRangRepository extends CrudRepository<ClassementRang, Long> {

    List<ClassementRang> findAll();

    /**
     * Returns an empty Optional when no row holds that rank.
     */
    Optional<ClassementRang> findByRang(Integer rang);

}
