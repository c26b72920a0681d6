/*
 * Checks a custom ranking definition field by field and throws at the first failure. Discipline
 * and apparatus have their own message keys. Age years, categories, event id, label and entity
 * type all report the key held in the empty field, which is the same key AlgoValidator uses for an
 * empty function.
 */
package fr.zensato.scoregym.validator.validators;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.dto.local.palmares.full.PalmaresPersonnaliseDto;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.validator.genericvalidator.Validator;
import fr.zensato.scoregym.validator.genericvalidator.ValidatorUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PalmaresPersonnaliseValidator implements Validator<PalmaresPersonnaliseDto> {
	
	@Autowired
	private ExceptionFactory exceptionFactory;
	
	/**
	 * Holds the message key shared by most checks below. Changing it changes the message for five
	 * of the seven checks.
	 */
	private String empty = "error.controlalgo.fonction.empty";

	@Override
	public void validate(PalmaresPersonnaliseDto objectToValidate) throws BusinessException {
		if (ValidatorUtil.notNullObject.test(objectToValidate.getDiscipline()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.palmaresPersonnaliseDto.discipline");
        }
		
		if (ValidatorUtil.containsOneElement.test(objectToValidate.getAppareils()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.palmaresPersonnaliseDto.appareils");
        }
		
		if (ValidatorUtil.containsOneElement.test(objectToValidate.getAnneeAges()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException(empty);
        }
		
		if (ValidatorUtil.containsOneElement.test(objectToValidate.getCategories()).isInvalid()) {
            // This literal has the same value as the empty field, so it reports the same key.
            throw this.exceptionFactory.createBusinessException("error.controlalgo.fonction.empty");
        }
		
		// Only presence is checked for the event id, with no range check on its value.
		if (ValidatorUtil.notNullLong.test(objectToValidate.getEventId()).isInvalid()) {
			throw this.exceptionFactory.createBusinessException(empty);
		}
		
		if (ValidatorUtil.notEmptyString.test(objectToValidate.getLibelle()).isInvalid()) {
			throw this.exceptionFactory.createBusinessException(empty);
		}
		
		if (ValidatorUtil.notNullObject.test(objectToValidate.getTypeEntite()).isInvalid()) {
			throw this.exceptionFactory.createBusinessException(empty);
		}
	}

}
