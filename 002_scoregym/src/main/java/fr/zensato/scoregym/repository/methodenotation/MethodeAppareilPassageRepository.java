/*
 * Gives Spring Data CRUD access to MethodeAppareilPassage rows, each addressed by its composite
 * MethodeAppareilPassageId key, with no custom queries.
 */
package fr.zensato.scoregym.repository.methodenotation;

import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassageId;

import org.springframework.data.repository.CrudRepository;

public interface MethodeAppareilPassageRepository  extends CrudRepository<MethodeAppareilPassage, MethodeAppareilPassageId> {

}
