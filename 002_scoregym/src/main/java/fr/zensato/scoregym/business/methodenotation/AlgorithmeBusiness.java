/*
 * Builds the three Algorithme subtypes (corps jury, passage, appareil) from an AlgoDto, and looks
 * up stored algorithms by their composite MethodeNotationId. Each builder copies the shared
 * fields, takes the event id from the owning MethodeNotation and links the algorithm to it, then
 * adds the fields of its own subtype. Only the corps jury builder reads a repository, to reuse an
 * existing MethodeEcart, and it shares unsaved MethodeEcart instances through a static map that
 * lives across calls.
 */
package fr.zensato.scoregym.business.methodenotation;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.AbstractBusiness;
import fr.zensato.scoregym.dto.distant.AlgoDto;
import fr.zensato.engine.exception.TypeException;
import fr.zensato.scoregym.model.methodenotation.Algorithme;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeAppareil;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeCorpsJury;
import fr.zensato.scoregym.model.methodenotation.AlgorithmePassage;
import fr.zensato.scoregym.model.methodenotation.MethodeEcart;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationId;

import jakarta.transaction.Transactional;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
@Transactional(rollbackOn = Exception.class)
public class AlgorithmeBusiness extends AbstractBusiness {

    /**
     * Maps a libelle to a MethodeEcart created here when no stored one matched, so later
     * algorithms naming the same libelle get the same instance rather than another new one. Being
     * static, it is shared by every call and instance, and entries are only added.
     */
    private static Map<String, MethodeEcart> methodeEcartMap = new HashMap<>();

    public Algorithme findById(MethodeNotationId methodeNotationId) throws TechnicException {
        Optional<Algorithme> algorithme = algorithmeRepository.findById(methodeNotationId);
        if (!algorithme.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.notation.algo.unknown", TypeException.NOTFOUND_ERROR);
        }
        return algorithme.get();
    }

    /**
     * Unlike the other builders this one is not static, because it queries methodeEcartRepository
     * to resolve the dto's MethodeEcart.
     */
    public Algorithme algoCorpsJuryFromDto(AlgoDto algoDto, MethodeNotation methodeNotation) throws TechnicException {
        AlgorithmeCorpsJury algorithme = new AlgorithmeCorpsJury();
        if (algoDto.getId() != null) {
            algorithme.setId(algoDto.getId());
        }
        algorithme.setEventId(methodeNotation.getEventId());
        algorithme.setApplicabilite(algoDto.getApplicabilite());
        algorithme.setExclusionNoteBasse(algoDto.getExclusionNoteBasse());
        algorithme.setExclusionNoteHaute(algoDto.getExclusionNoteHaute());
        algorithme.setFonction(algoDto.getFonction());
        algorithme.setElementParElement(algoDto.isElementParElement());
        algorithme.setNbApplicabilite(algoDto.getNbApplicabilite());
        algorithme.setOperateurApplicabilite(algoDto.getOperateurApplicabilite());
        algorithme.setMethodeNotation(methodeNotation);
        algorithme.setAnalyse(algoDto.isAnalyse());
        algorithme.setIsConform(algoDto.isConform());
        algorithme.setAlerte(algoDto.getAlerte());
        // Resolution order matters: a stored entity with the same libelle wins, then one created
        // by an earlier call, and only then a new MethodeEcart built from the dto, which is cached
        // under its libelle. Example: two dtos naming an unknown libelle X end up sharing one new
        // object.
        if (algoDto.getMethodeEcart() != null) {
            Optional<MethodeEcart> methodeEcart = methodeEcartRepository.findByLibelle(algoDto.getMethodeEcart().getLibelle());
            if(methodeEcart.isPresent()) {
                algorithme.setMethodeEcart(methodeEcart.get());
            } else if(methodeEcartMap.containsKey(algoDto.getMethodeEcart().getLibelle())) {
                algorithme.setMethodeEcart(methodeEcartMap.get(algoDto.getMethodeEcart().getLibelle()));
            } else {
                algorithme.setMethodeEcart(new MethodeEcart(algoDto.getMethodeEcart()));
                methodeEcartMap.put(algoDto.getMethodeEcart().getLibelle(), algorithme.getMethodeEcart());
            }
        }
        return algorithme;
    }

    /**
     * Static builder: besides the shared fields it only copies IsPenaliteDepart, and leaves
     * applicability count, operator and MethodeEcart unset.
     */
    public static Algorithme algoPassageFromDto(AlgoDto algoDto, MethodeNotation methodeNotation) throws GenericException {
        AlgorithmePassage algorithme = new AlgorithmePassage();
        if (algoDto.getId() != null) {
            algorithme.setId(algoDto.getId());
        }
        algorithme.setEventId(methodeNotation.getEventId());
        algorithme.setApplicabilite(algoDto.getApplicabilite());
        algorithme.setExclusionNoteBasse(algoDto.getExclusionNoteBasse());
        algorithme.setExclusionNoteHaute(algoDto.getExclusionNoteHaute());
        algorithme.setFonction(algoDto.getFonction());
        algorithme.setIsPenaliteDepart(algoDto.getIsPenaliteDepart());
        algorithme.setMethodeNotation(methodeNotation);
        return algorithme;
    }

    public static Algorithme algoAppareilFromDto(AlgoDto algoDto, MethodeNotation methodeNotation) throws GenericException {
        AlgorithmeAppareil algorithme = new AlgorithmeAppareil();
        if (algoDto.getId() != null) {
            algorithme.setId(algoDto.getId());
        }
        algorithme.setEventId(methodeNotation.getEventId());
        algorithme.setApplicabilite(algoDto.getApplicabilite());
        algorithme.setExclusionNoteBasse(algoDto.getExclusionNoteBasse());
        algorithme.setExclusionNoteHaute(algoDto.getExclusionNoteHaute());
        algorithme.setFonction(algoDto.getFonction());
        algorithme.setMethodeNotation(methodeNotation);
        algorithme.setNbApplicabilite(algoDto.getNbApplicabilite());
        algorithme.setOperateurApplicabilite(algoDto.getOperateurApplicabilite());
        // typeConcours is copied only when the discipline abbreviation is exactly GAM or GAF, and
        // otherwise keeps the entity's default. The discipline must not be null, because
        // getAbreviation is called on it directly.
        if ("GAM".equals(methodeNotation.getDiscipline().getAbreviation()) || "GAF".equals(methodeNotation.getDiscipline().getAbreviation())) {
            algorithme.setTypeConcours(algoDto.getTypeConcours());
        }
        return algorithme;
    }
}
