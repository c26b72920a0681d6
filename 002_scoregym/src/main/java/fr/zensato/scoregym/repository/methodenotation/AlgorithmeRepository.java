/*
 * Gives Spring Data CRUD access to Algorithme entities, which are keyed by the composite
 * MethodeNotationId rather than by a plain Long.
 */
package fr.zensato.scoregym.repository.methodenotation;

import fr.zensato.scoregym.model.methodenotation.Algorithme;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationId;

import org.springframework.data.repository.CrudRepository;

public interface AlgorithmeRepository extends CrudRepository<Algorithme, MethodeNotationId> {
}
