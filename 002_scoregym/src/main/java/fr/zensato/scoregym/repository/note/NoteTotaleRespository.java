/*
 * Gives plain CRUD access to NoteTotale entities keyed by Long, without the custom queries of
 * NoteRepository.
 */
package fr.zensato.scoregym.repository.note;

import fr.zensato.scoregym.model.note.NoteTotale;

import org.springframework.data.repository.CrudRepository;

public interface NoteTotaleRespository extends CrudRepository<NoteTotale, Long> {

}
