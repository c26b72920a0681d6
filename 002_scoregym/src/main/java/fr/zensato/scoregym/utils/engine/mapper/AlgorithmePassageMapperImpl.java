/*
 * Converts a passage algorithm between the scoregym entity and the engine bean, copying fonction,
 * both exclusion settings and isPenaliteDepart in each direction. The applicability enum is
 * translated by two switch helpers, one per direction, which match constants by name. The class
 * holds no state, and a null argument returns null.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlgorithmePassageBean;
import fr.zensato.engine.model.ApplicabilityBean;
import fr.zensato.scoregym.enumeration.Applicability;
import fr.zensato.scoregym.model.methodenotation.AlgorithmePassage;

import org.springframework.stereotype.Component;

@Component
public class AlgorithmePassageMapperImpl implements AlgorithmePassageMapper {

    @Override
    public AlgorithmePassageBean toBean(AlgorithmePassage algorithmePassage) {
        // A null entity gives a null bean, so callers need no guard of their own.
        if ( algorithmePassage == null ) {
            return null;
        }

        AlgorithmePassageBean algorithmePassageBean = new AlgorithmePassageBean();

        // The id is copied only when present, so a null id keeps the new bean's default; toEntity
        // copies it unconditionally.
        if ( algorithmePassage.getId() != null ) {
            algorithmePassageBean.setId( algorithmePassage.getId() );
        }
        algorithmePassageBean.setFonction( algorithmePassage.getFonction() );
        algorithmePassageBean.setApplicabilite( applicabilityToApplicabilityBean( algorithmePassage.getApplicabilite() ) );
        algorithmePassageBean.setExclusionNoteHaute( algorithmePassage.getExclusionNoteHaute() );
        algorithmePassageBean.setExclusionNoteBasse( algorithmePassage.getExclusionNoteBasse() );
        // methodeNotation and typeConcours are not touched, so they keep whatever the new bean
        // starts with.
        algorithmePassageBean.setIsPenaliteDepart( algorithmePassage.getIsPenaliteDepart() );

        return algorithmePassageBean;
    }

    @Override
    public AlgorithmePassage toEntity(AlgorithmePassageBean algorithmeCorpsJury) {
        if ( algorithmeCorpsJury == null ) {
            return null;
        }

        AlgorithmePassage algorithmePassage = new AlgorithmePassage();

        // The id is copied even when null, so a bean without one gives an entity with a null id.
        algorithmePassage.setId( algorithmeCorpsJury.getId() );
        algorithmePassage.setFonction( algorithmeCorpsJury.getFonction() );
        algorithmePassage.setApplicabilite( applicabilityBeanToApplicability( algorithmeCorpsJury.getApplicabilite() ) );
        algorithmePassage.setExclusionNoteHaute( algorithmeCorpsJury.getExclusionNoteHaute() );
        algorithmePassage.setExclusionNoteBasse( algorithmeCorpsJury.getExclusionNoteBasse() );
        algorithmePassage.setIsPenaliteDepart( algorithmeCorpsJury.getIsPenaliteDepart() );

        return algorithmePassage;
    }

    /**
     * Uses the same name-for-name translation as the jury-body mapper: ODD maps to
     * ApplicabilityBean.ODD, and null to null.
     */
    protected ApplicabilityBean applicabilityToApplicabilityBean(Applicability applicability) {
        if ( applicability == null ) {
            return null;
        }

        ApplicabilityBean applicabilityBean;

        switch ( applicability ) {
            case ALWAYS: applicabilityBean = ApplicabilityBean.ALWAYS;
            break;
            case EVEN: applicabilityBean = ApplicabilityBean.EVEN;
            break;
            case ODD: applicabilityBean = ApplicabilityBean.ODD;
            break;
            case OTHER: applicabilityBean = ApplicabilityBean.OTHER;
            break;
            // Thrown for a constant not handled above; both helpers here need a new case whenever
            // Applicability or ApplicabilityBean gains a constant.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + applicability );
        }

        return applicabilityBean;
    }

    /**
     * Inverse used by toEntity; for example OTHER maps back to Applicability.OTHER.
     */
    protected Applicability applicabilityBeanToApplicability(ApplicabilityBean applicabilityBean) {
        if ( applicabilityBean == null ) {
            return null;
        }

        Applicability applicability;

        switch ( applicabilityBean ) {
            case ALWAYS: applicability = Applicability.ALWAYS;
            break;
            case EVEN: applicability = Applicability.EVEN;
            break;
            case ODD: applicability = Applicability.ODD;
            break;
            case OTHER: applicability = Applicability.OTHER;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + applicabilityBean );
        }

        return applicability;
    }
}
