/*
 * Checks an apparatus parameter set. It needs at least one body parameter and an apparatus, and
 * throws at the first failure.
 */
package fr.zensato.scoregym.validator.validators;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.dto.local.ParametreAppareilDto;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.validator.genericvalidator.Validator;
import fr.zensato.scoregym.validator.genericvalidator.ValidatorUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ParametreAppareilValidator implements Validator<ParametreAppareilDto> {

    @Autowired
    private ExceptionFactory exceptionFactory;

    @Override
    public void validate(ParametreAppareilDto parametreAppareilDto) throws BusinessException {
        // Body parameters are checked before the apparatus. When both are missing, only the
        // parametreCorps key is reported.
        if (ValidatorUtil.containsOneElement.test(parametreAppareilDto.getParametreCorps()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("error.parametre.appareil.parametreCorps");
        }

        if (ValidatorUtil.notNullObject.test(parametreAppareilDto.getAppareil()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("error.parametre.appareil.appareil");
        }
    }
}
