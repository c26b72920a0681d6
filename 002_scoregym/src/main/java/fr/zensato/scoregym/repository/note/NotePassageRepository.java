/*
 * Gives plain Spring Data CRUD access to NotePassage entities keyed by Long.
 */
package fr.zensato.scoregym.repository.note;

import fr.zensato.scoregym.model.note.NotePassage;

import org.springframework.data.repository.CrudRepository;

public interface NotePassageRepository extends CrudRepository<NotePassage, Long> {
}
