/*
 * Looks up Alerte entities by id and converts an AlerteDto into a new Alerte linked to a given
 * MethodeNotationModele. The lookup turns an empty repository result into a not-found technical
 * exception from the inherited exceptionFactory. The conversion is static and reads no repository.
 */
package fr.zensato.scoregym.business.methodenotation;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.AbstractBusiness;
import fr.zensato.scoregym.dto.distant.AlerteDto;
import fr.zensato.scoregym.enumeration.OperatorModele;
import fr.zensato.engine.exception.TypeException;
import fr.zensato.scoregym.model.methodenotation.Alerte;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.repository.methodenotation.AlerteRepository;

import jakarta.transaction.Transactional;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional(rollbackOn = Exception.class)
public class AlerteBusiness extends AbstractBusiness {

    @Autowired
    AlerteRepository alerteRepository;

    public Alerte findById(Long id) throws TechnicException {
        Optional<Alerte> alerte = alerteRepository.findById(id);
        if (!alerte.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.alerte.unknown", TypeException.NOTFOUND_ERROR);
        }
        return alerte.get();
    }

    public static Alerte alerteFromDto(AlerteDto dto, MethodeNotationModele notationModele) throws GenericException {
        Alerte alerte = new Alerte();
        if (dto.getId() != null) {
            alerte.setId(dto.getId());
        }
        alerte.setFonction(dto.getFonction());
        alerte.setFonctionLabel(dto.getFonctionLabel());
        alerte.setOperatorModele(dto.getOperatorModele());
        // For any operator other than BETWEEN, noteHaute is forced to equal noteBasse. This also
        // writes into the caller's dto, so a dto with noteBasse 12 and noteHaute 15 under another
        // operator leaves both the dto and the Alerte at 12.
        if(dto.getOperatorModele() != OperatorModele.BETWEEN){
            dto.setNoteHaute(dto.getNoteBasse());
        }
        alerte.setNoteBasse(dto.getNoteBasse());
        alerte.setNoteHaute(dto.getNoteHaute());
        alerte.setTexte(dto.getTexte());
        alerte.setMethodeNotationModele(notationModele);
        return alerte;
    }
}
