/*
 * Gives CRUD access to MethodeNotationCorpsOrdre rows through their composite
 * MethodeNotationCorpsOrdreId key.
 */
package fr.zensato.scoregym.repository.methodenotation;

import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsOrdre;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsOrdreId;

import org.springframework.data.repository.CrudRepository;

public interface MethodeNotationCorpsOrdreRepository  extends CrudRepository<MethodeNotationCorpsOrdre, MethodeNotationCorpsOrdreId> {
}
