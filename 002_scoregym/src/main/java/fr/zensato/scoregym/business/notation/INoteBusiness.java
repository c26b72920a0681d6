/*
 * Declares one operation that creates a note from a NoteDto and returns a Long.
 */
package fr.zensato.scoregym.business.notation;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.dto.local.NoteDto;

public interface INoteBusiness {
    Long createNote(NoteDto noteDto) throws TechnicException, BusinessException;
}
