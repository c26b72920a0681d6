/*
 * Checks a body parameter: the judge count must pass both the non-null and the greater-than-zero
 * checks, and the body type must be present. It throws at the first failure, in that order.
 */
package fr.zensato.scoregym.validator.validators;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.dto.local.ParametreCorpsDto;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.validator.genericvalidator.Validator;
import fr.zensato.scoregym.validator.genericvalidator.ValidatorUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ParametreCorpsValidator implements Validator<ParametreCorpsDto> {

    @Autowired
    private ExceptionFactory exceptionFactory;

    @Override
    public void validate(ParametreCorpsDto parametreCorpsDto) throws BusinessException {
        // The judge count is checked first. A body parameter with a bad count and no type reports
        // only the nbJuges key.
        if (ValidatorUtil.notNullInteger.and(ValidatorUtil.greaterThanZero).test(parametreCorpsDto.getNbJuges()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("error.parametre.corps.nbJuges");
        }

        if (ValidatorUtil.notNullObject.test(parametreCorpsDto.getTypeCorps()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("error.parametre.corps.typeCorps");
        }
    }
}
