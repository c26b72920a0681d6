/*
 * Checks one note and stops at the first failure: bib number, position, value, judge index, then
 * category. Each failure throws a BusinessException with its own message key, so a caller can tell
 * which field was rejected.
 */
package fr.zensato.scoregym.validator.validators;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.dto.local.NoteDto;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.validator.genericvalidator.Validator;
import fr.zensato.scoregym.validator.genericvalidator.ValidatorUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NoteValidator implements Validator<NoteDto> {

    @Autowired
    private ExceptionFactory exceptionFactory;

    @Override
    public void validate(NoteDto objectToValidate) throws BusinessException {
        if (ValidatorUtil.notNullInteger.and(ValidatorUtil.greaterThanZero).test(objectToValidate.getDossart()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.note.dossart");
        }

        if (ValidatorUtil.notNullInteger.and(ValidatorUtil.greaterThanZero).test(objectToValidate.getPosition()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.note.position");
        }

        // The value uses the greater-or-equal check, unlike the whole-number fields, which use
        // strictly-greater checks. A value of zero is meant to be accepted here.
        if (ValidatorUtil.notNullBigDecimal.and(ValidatorUtil.bigDecimalGreaterOrEqualsThanZero).test(objectToValidate.getValeur()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.note.valeur");
        }

        // This uses the same key as the per-note check in ExecuteMethodeValidator, so both paths
        // report the same message for a bad judge index.
        if (ValidatorUtil.notNullLong.and(ValidatorUtil.longGreaterThanZero).test(objectToValidate.getIndiceInconnue()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.note.idjuge");
        }

        if (ValidatorUtil.notNullObject.test(objectToValidate.getCategorie()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.note.categorie");
        }
    }
}
