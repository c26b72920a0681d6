/*
 * Contract for checks that reject an object by throwing BusinessException.
 */
package fr.zensato.scoregym.validator.genericvalidator;

import fr.zensato.engine.exception.BusinessException;

public interface Validator<T> {
    void validate(T objectToValidate) throws BusinessException;
}
