/*
 * Gives CRUD access to MethodeEcart entities and looks one up by its exact libelle.
 */
package fr.zensato.scoregym.repository.methodenotation;

import fr.zensato.scoregym.model.methodenotation.MethodeEcart;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface MethodeEcartRepository  extends CrudRepository<MethodeEcart, Long> {
    /**
     * The result is an Optional, so Spring Data throws an IncorrectResultSizeDataAccessException
     * if several rows share the same libelle.
     */
    Optional<MethodeEcart> findByLibelle(String libelle);
}
