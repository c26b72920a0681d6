/*
 * Turns an ExceptionAppareilDto into an ExceptionAppareil that links an Appareil, an appareil
 * MethodeNotation and the given MethodeNotationModele. Both referenced rows must already exist.
 * The Appareil and the notation method are loaded first, and if either is missing the call stops
 * with an IllegalStateException, which rolls back the transaction.
 */
package fr.zensato.scoregym.business.methodenotation;

import fr.zensato.scoregym.business.AbstractBusiness;
import fr.zensato.scoregym.dto.distant.ExceptionAppareilDto;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationId;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;

import jakarta.transaction.Transactional;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
@Transactional(rollbackOn = Exception.class)
public class ExceptionAppareilBusiness extends AbstractBusiness {

    public ExceptionAppareil exceptionAppareilFromDto(ExceptionAppareilDto dto, MethodeNotationModele methodeNotationModele) {
        ExceptionAppareil exceptionAppareil = new ExceptionAppareil();
        Optional<Appareil> appareil = appareilRepository.findById(dto.getIdAppareil());
        if (!appareil.isPresent()) {
            throw new IllegalStateException("Aucun appareil correspondant à l'Id");
        }
        exceptionAppareil.setAppareil(appareil.get());

        // MethodeNotation has a composite key: the id comes from the dto's method and the event id
        // from the modele's Evenement. A method id that exists only under another event is
        // therefore not found.
        MethodeNotationId methodeNotationId = new MethodeNotationId();
        methodeNotationId.setId(dto.getMethodeAppareil().getId());
        methodeNotationId.setEventId(methodeNotationModele.getEvenement().getId());

        Optional<MethodeNotation> methodeNotation = methodeNotationRepository.findById(methodeNotationId);
        if (!methodeNotation.isPresent()) {
            throw new IllegalStateException("Aucune méthode de notation correspondant à l'Id");
        }
        // The loaded method is cast, so the id must point at a MethodeNotationAppareil or a
        // ClassCastException is thrown.
        exceptionAppareil.setMethodeNotationAppareil((MethodeNotationAppareil) methodeNotation.get());
        exceptionAppareil.setMethodeNotationModele(methodeNotationModele);
        return exceptionAppareil;
    }
}
