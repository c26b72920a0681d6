/*
 * Checks an algorithm definition and stops at the first broken rule, throwing a BusinessException
 * that ExceptionFactory builds from a message key. The exclusion bounds and the function are
 * always checked, but the applicability operator and count are checked only for one applicability
 * value.
 */
package fr.zensato.scoregym.validator.validators;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.dto.distant.AlgoDto;
import fr.zensato.scoregym.enumeration.Applicability;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.validator.genericvalidator.Validator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlgoValidator implements Validator<AlgoDto> {

    @Autowired
    private ExceptionFactory exceptionFactory;

    @Override
    public void validate(AlgoDto algoDto) throws BusinessException {
        // Both exclusion bounds report the same key, so the message does not say which bound
        // failed; zero passes and only a negative value is rejected.
        if ( algoDto.getExclusionNoteBasse() < 0 ) {
            throw this.exceptionFactory.createBusinessException("error.controlalgo.note.invalid");
        }

        if ( algoDto.getExclusionNoteHaute() < 0 ) {
            throw this.exceptionFactory.createBusinessException("error.controlalgo.note.invalid");
        }

        if ( algoDto.getFonction() == null || algoDto.getFonction().isEmpty() ) {
            throw this.exceptionFactory.createBusinessException("error.controlalgo.fonction.empty");
        }

        // For OTHER, the operator must be set and the count must not be negative. For any other
        // applicability, a null operator or a count of -1 still passes.
        if (Applicability.OTHER.equals(algoDto.getApplicabilite()) && ( algoDto.getOperateurApplicabilite() == null || algoDto.getNbApplicabilite() < 0)) {
            throw this.exceptionFactory.createBusinessException("error.controlalgo.nbapplicabilite.invalid");
        }

    }


}
