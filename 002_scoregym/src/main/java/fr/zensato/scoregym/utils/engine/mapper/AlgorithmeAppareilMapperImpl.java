/*
 * Converts AlgorithmeAppareil between the application model and the engine's
 * AlgorithmeAppareilBean. Each direction creates a new target, copies the scalar fields directly
 * and runs three enum properties through private switch translations: applicability, comparison
 * operator and competition type. The two sides use separate enum types whose constants share
 * names, so each enum has a forward and a reverse method. Null inputs return null. A constant
 * missing from a switch throws IllegalArgumentException, so both switches for an enum have to
 * change together when its constants change.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlgorithmeAppareilBean;
import fr.zensato.engine.model.ApplicabilityBean;
import fr.zensato.engine.model.Operator;
import fr.zensato.engine.model.TypeConcours;
import fr.zensato.scoregym.enumeration.Applicability;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeAppareil;

import org.springframework.stereotype.Component;

@Component
public class AlgorithmeAppareilMapperImpl implements AlgorithmeAppareilMapper {

    @Override
    public AlgorithmeAppareilBean toBean(AlgorithmeAppareil target) {
        // A null entity gives a null bean; no partial bean is created.
        if ( target == null ) {
            return null;
        }

        AlgorithmeAppareilBean algorithmeAppareilBean = new AlgorithmeAppareilBean();

        // The id is copied toward the bean only when it is non-null, so a null id leaves the
        // bean's own initial value untouched, whereas toEntity copies the id even when it is null.
        if ( target.getId() != null ) {
            algorithmeAppareilBean.setId( target.getId() );
        }
        algorithmeAppareilBean.setFonction( target.getFonction() );
        // The application enum Applicability maps to the engine's ApplicabilityBean by constant
        // name, for example ODD to ODD.
        algorithmeAppareilBean.setApplicabilite( applicabilityToApplicabilityBean( target.getApplicabilite() ) );
        algorithmeAppareilBean.setExclusionNoteHaute( target.getExclusionNoteHaute() );
        algorithmeAppareilBean.setExclusionNoteBasse( target.getExclusionNoteBasse() );
        // Operators map one to one by name across six constants, GREATER_THAN through NOTEQUAL.
        algorithmeAppareilBean.setOperateurApplicabilite( operatorToOperator( target.getOperateurApplicabilite() ) );
        // Only GENERAL and SAUT are handled; any other value throws.
        algorithmeAppareilBean.setTypeConcours( typeConcoursToTypeConcours( target.getTypeConcours() ) );
        algorithmeAppareilBean.setNbApplicabilite( target.getNbApplicabilite() );

        return algorithmeAppareilBean;
    }

    @Override
    public AlgorithmeAppareil toEntity(AlgorithmeAppareilBean source) {
        if ( source == null ) {
            return null;
        }

        AlgorithmeAppareil algorithmeAppareil = new AlgorithmeAppareil();

        // Unlike toBean, the id is written unconditionally, so a bean without an id produces an
        // entity whose id is null.
        algorithmeAppareil.setId( source.getId() );
        algorithmeAppareil.setFonction( source.getFonction() );
        algorithmeAppareil.setApplicabilite( applicabilityBeanToApplicability( source.getApplicabilite() ) );
        algorithmeAppareil.setExclusionNoteHaute( source.getExclusionNoteHaute() );
        algorithmeAppareil.setExclusionNoteBasse( source.getExclusionNoteBasse() );
        algorithmeAppareil.setOperateurApplicabilite( operatorToOperator1( source.getOperateurApplicabilite() ) );
        algorithmeAppareil.setTypeConcours( typeConcoursToTypeConcours1( source.getTypeConcours() ) );
        algorithmeAppareil.setNbApplicabilite( source.getNbApplicabilite() );

        return algorithmeAppareil;
    }

    /**
     * Forward applicability translation; a null applicability returns null instead of falling
     * through to the default branch.
     */
    protected ApplicabilityBean applicabilityToApplicabilityBean(Applicability applicability) {
        if ( applicability == null ) {
            return null;
        }

        ApplicabilityBean applicabilityBean
                ;
        applicabilityBean = switch ( applicability ) {
            case ALWAYS -> ApplicabilityBean.ALWAYS;
            case EVEN -> ApplicabilityBean.EVEN;
            case ODD -> ApplicabilityBean.ODD;
            case OTHER -> ApplicabilityBean.OTHER;
            // Throws for any Applicability constant not listed, which keeps a newly added value
            // from being dropped silently.
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + applicability );
        };

        return applicabilityBean;
    }

    /**
     * Converts the application Operator to the engine Operator; the constant names, including
     * GREATEREAQUAL_THAN as spelled, must match on both enums.
     */
    protected Operator operatorToOperator(fr.zensato.scoregym.enumeration.Operator operator) {
        if ( operator == null ) {
            return null;
        }

        Operator operator1
                ;
        operator1 = switch ( operator ) {
            case GREATER_THAN -> Operator.GREATER_THAN;
            case LOWER_THAN -> Operator.LOWER_THAN;
            case GREATEREAQUAL_THAN -> Operator.GREATEREAQUAL_THAN;
            case LOWEREQUAL_THAN -> Operator.LOWEREQUAL_THAN;
            case EQUAL -> Operator.EQUAL;
            case NOTEQUAL -> Operator.NOTEQUAL;
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + operator );
        };

        return operator1;
    }

    /**
     * Forward competition type translation with two cases; for example SAUT maps to the engine
     * SAUT and null to null.
     */
    protected TypeConcours typeConcoursToTypeConcours(fr.zensato.scoregym.enumeration.TypeConcours typeConcours) {
        if ( typeConcours == null ) {
            return null;
        }

        TypeConcours typeConcours1
                ;
        typeConcours1 = switch ( typeConcours ) {
            case GENERAL -> TypeConcours.GENERAL;
            case SAUT -> TypeConcours.SAUT;
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + typeConcours );
        };

        return typeConcours1;
    }

    /**
     * Reverse applicability translation used by toEntity; it mirrors the four cases of the forward
     * method.
     */
    protected Applicability applicabilityBeanToApplicability(ApplicabilityBean applicabilityBean) {
        if ( applicabilityBean == null ) {
            return null;
        }

        Applicability applicability
                ;
        applicability = switch ( applicabilityBean ) {
            case ALWAYS -> Applicability.ALWAYS;
            case EVEN -> Applicability.EVEN;
            case ODD -> Applicability.ODD;
            case OTHER -> Applicability.OTHER;
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + applicabilityBean );
        };

        return applicability;
    }

    /**
     * Reverse operator translation used by toEntity; the six cases mirror operatorToOperator.
     */
    protected fr.zensato.scoregym.enumeration.Operator operatorToOperator1(Operator operator) {
        if ( operator == null ) {
            return null;
        }

        fr.zensato.scoregym.enumeration.Operator operator1
                ;
        operator1 = switch ( operator ) {
            case GREATER_THAN -> fr.zensato.scoregym.enumeration.Operator.GREATER_THAN;
            case LOWER_THAN -> fr.zensato.scoregym.enumeration.Operator.LOWER_THAN;
            case GREATEREAQUAL_THAN -> fr.zensato.scoregym.enumeration.Operator.GREATEREAQUAL_THAN;
            case LOWEREQUAL_THAN -> fr.zensato.scoregym.enumeration.Operator.LOWEREQUAL_THAN;
            case EQUAL -> fr.zensato.scoregym.enumeration.Operator.EQUAL;
            case NOTEQUAL -> fr.zensato.scoregym.enumeration.Operator.NOTEQUAL;
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + operator );
        };

        return operator1;
    }

    /**
     * Reverse competition type translation used by toEntity; null returns null.
     */
    protected fr.zensato.scoregym.enumeration.TypeConcours typeConcoursToTypeConcours1(TypeConcours typeConcours) {
        if ( typeConcours == null ) {
            return null;
        }

        fr.zensato.scoregym.enumeration.TypeConcours typeConcours1
                ;
        // Both GENERAL and SAUT must stay listed here and in the forward method for round trips to
        // keep the type.
        typeConcours1 = switch ( typeConcours ) {
            case GENERAL -> fr.zensato.scoregym.enumeration.TypeConcours.GENERAL;
            case SAUT -> fr.zensato.scoregym.enumeration.TypeConcours.SAUT;
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + typeConcours );
        };

        return typeConcours1;
    }
}
