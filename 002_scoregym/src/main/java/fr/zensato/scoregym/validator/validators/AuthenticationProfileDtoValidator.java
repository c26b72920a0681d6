/*
 * Validates the login fields of an authentication profile in two ways. validate stops at the first
 * missing field and throws a BusinessException. validateForWSVideo collects every missing field
 * into one WebServiceVideoException, so the caller sees all problems at once. Both methods check
 * the profile itself first, so the later getters are never called on a null profile.
 */
package fr.zensato.scoregym.validator.validators;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.dto.distant.AuthenticationProfileDto;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.exception.wsVideo.WebServiceVideoException;
import fr.zensato.scoregym.validator.genericvalidator.Validator;
import fr.zensato.scoregym.validator.genericvalidator.ValidatorUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AuthenticationProfileDtoValidator implements Validator<AuthenticationProfileDto> {

    @Autowired
    private ExceptionFactory exceptionFactory;

    @Override
    public void validate(AuthenticationProfileDto objectToValidate) throws BusinessException {

        // This check must stay first, because each check after it calls a getter on the profile.
        if (ValidatorUtil.notNullObject.test(objectToValidate).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.authenticationProfileDto");
        }

        if (ValidatorUtil.notNullObject.test(objectToValidate.getIdEvenement()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.authenticationProfileDto.idEvenement");
        }

        if (ValidatorUtil.notNullObject.test(objectToValidate.getLogin()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.authenticationProfileDto.login");
        }

        if (ValidatorUtil.notNullObject.test(objectToValidate.getPassword()).isInvalid()) {
            throw this.exceptionFactory.createBusinessException("validator.authenticationProfileDto.password");
        }

    }

    public void validateForWSVideo(AuthenticationProfileDto objectToValidate) throws WebServiceVideoException {

        // The exception is created before any check and serves as the list that collects errors;
        // it is thrown only at a point shown below.
        WebServiceVideoException exception = new WebServiceVideoException();
        if (ValidatorUtil.notNullObject.test(objectToValidate).isInvalid()) {
            exception.getListException().add(this.exceptionFactory.createVideoBusinessException("wsvideo.validator.authenticationProfileDto"));
            // nothing else can be checked on a missing profile
            throw exception;
        }

        // From here on, a failed check adds an entry and does not stop. For example, a profile
        // with no login and no password gives two entries in one exception.
        if (ValidatorUtil.notNullObject.test(objectToValidate.getIdEvenement()).isInvalid()) {
            exception.getListException().add(this.exceptionFactory.createVideoBusinessException("wsvideo.validator.authenticationProfileDto.idEvenement"));
        }

        if (ValidatorUtil.notNullObject.test(objectToValidate.getLogin()).isInvalid()) {
            exception.getListException().add(this.exceptionFactory.createVideoBusinessException("wsvideo.validator.authenticationProfileDto.login"));
        }

        if (ValidatorUtil.notNullObject.test(objectToValidate.getPassword()).isInvalid()) {
            exception.getListException().add(this.exceptionFactory.createVideoBusinessException("wsvideo.validator.authenticationProfileDto.password"));
        }

        // An empty list means every field passed, and the method returns normally without
        // throwing.
        if (!CollectionUtils.isEmpty(exception.getListException())) {
            throw exception;
        }

    }
}
