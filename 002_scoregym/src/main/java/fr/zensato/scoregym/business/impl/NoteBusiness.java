/*
 * Validates a note DTO and maps it to a Note entity inside a transaction, returning that entity's
 * id. Validation through the injected noteValidator runs first, so an invalid DTO ends in an
 * exception before any conversion happens.
 */
package fr.zensato.scoregym.business.impl;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.notation.INoteBusiness;
import fr.zensato.scoregym.dto.local.NoteDto;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.note.Note;
import fr.zensato.scoregym.validator.genericvalidator.Validator;

import jakarta.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implémenation des méthodes métiers pour les Notes
 *
 */
@Service
@Transactional
public class NoteBusiness implements INoteBusiness {

  /**
   * Le {@link Validator} pour des {@link NoteDto}
   */
  @Autowired
  private Validator<NoteDto> noteValidator;

  /**
   * Create a new Note.
   *
   * @param note Note to create
   * @return Id of the created Note
   * @throws TechnicException Exception Technic
   * @throws BusinessException Exception Business
   */
  @Override
  public Long createNote(NoteDto note) throws TechnicException, BusinessException {
    // Validation
    noteValidator.validate(note);

    // Conversions
    Note n = convertNoteDtoToNote(note);

    return n.getId();
  }

  /**
   * Copies type, position, dossart and valeur from the DTO onto a new Note. The DTO's categorie
   * must be non-null because its id is read.
   */
  private Note convertNoteDtoToNote(NoteDto note) {

    Note n = new Note();

    Categorie c = new Categorie();
    c.setId(note.getCategorie().getId());

    n.setType(note.getType());
    n.setPosition(note.getPosition());
    n.setDossart(note.getDossart());
    n.setValeur(note.getValeur());

    return n;
  }
}
