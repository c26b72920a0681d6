/*
 * Checks a request to run a scoring method: its notes, then its passage, the passage's apparatus
 * fields and index, the entity, and the entity's category id. Each check throws at the first
 * failure, so the order of the checks decides which message key a caller gets when several fields
 * are bad.
 */
package fr.zensato.scoregym.validator.validators;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.dto.local.ExecuteMethodeDto;
import fr.zensato.scoregym.dto.local.NoteDto;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.validator.genericvalidator.Validator;
import fr.zensato.scoregym.validator.genericvalidator.ValidatorUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExecuteMethodeValidator implements Validator<ExecuteMethodeDto> {

    @Autowired
    private ExceptionFactory exceptionFactory;

    @Override
    public void validate(ExecuteMethodeDto objectToValidate) throws BusinessException {

        //dans le cas d'une note nulle, pas besoin de notation
        if (objectToValidate.getPassage() != null
                && objectToValidate.getPassage().getEntite() != null
                && objectToValidate.getPassage().getEntite().getNote() != null
                && objectToValidate.getPassage().getEntite().getNote().getNoteNulleRaison() == null
                && ValidatorUtil.containsOneElement.test(objectToValidate.getNotes()).isInvalid()) {
            // This is reached only when the passage, entity and note all exist, no null-score
            // reason is set, and the notes fail containsOneElement. If a reason is set, or any
            // link in that chain is null, an empty note list is accepted here.
            throw this.exceptionFactory.createBusinessException("validator.executeMethode.note.empty");
        }

        // The for-each needs getNotes() to be non-null. Each note's judge index is checked here,
        // before the passage itself is checked.
        for (NoteDto note : objectToValidate.getNotes()
        ) {
            // This uses the same message key as NoteValidator's judge-index check. The first note
            // that fails stops the loop.
            if (ValidatorUtil.notNullLong.and(ValidatorUtil.longGreaterThanZero).test(note.getIndiceInconnue()).isInvalid()) {
                throw this.exceptionFactory.createBusinessException("validator.note.idjuge");
            }
        }

        // The passage's presence is checked here; the note-list rule above handles a null passage
        // through its own guard.
        if (ValidatorUtil.notNullObject.test(objectToValidate.getPassage()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.executeMethode.passage.null");
        }

        if (ValidatorUtil.notNullLong.and(ValidatorUtil.longGreaterThanZero).test(objectToValidate.getPassage().getIdAppareil()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.executeMethode.passage.idAppareil");
        }

        if (ValidatorUtil.notEmptyString.test(objectToValidate.getPassage().getCodeAppareil()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.executeMethode.passage.codeAppareil");
        }

        if (ValidatorUtil.notNullInteger.and(ValidatorUtil.greaterThanZero).test(objectToValidate.getPassage().getIndex()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.executeMethode.passage.index");
        }

        // The entity must be present before its category id is read in the last check.
        if (ValidatorUtil.notNullObject.test(objectToValidate.getPassage().getEntite()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.executeMethode.passage.entite.null");
        }

        if (ValidatorUtil.notNullLong.and(ValidatorUtil.longGreaterThanZero).test(objectToValidate.getPassage().getEntite().getCategorie().getId()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.executeMethode.passage.entite.categorie.id");
        }

    }
}
