/*
 * Gives Spring Data CRUD access to Alerte entities keyed by Long identifiers.
 */
package fr.zensato.scoregym.repository.methodenotation;

import fr.zensato.scoregym.model.methodenotation.Alerte;

import org.springframework.data.repository.CrudRepository;

public interface AlerteRepository extends CrudRepository<Alerte, Long> {
}
