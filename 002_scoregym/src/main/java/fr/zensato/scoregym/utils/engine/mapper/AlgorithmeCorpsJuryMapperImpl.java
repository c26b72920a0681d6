/*
 * Converts a jury-body algorithm between the scoregym entity and the engine bean, in both
 * directions, copying the scalar settings field by field. The applicability and
 * comparison-operator enums are translated constant by constant through four switch helpers, one
 * per enum per direction. The nested methodeEcart is handed to the injected
 * MethodeEcartBeanToMethodeEcartMapper. Spring builds the component with that delegate passed to
 * the constructor. A null argument yields null rather than an exception.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlgorithmeCorpsJuryBean;
import fr.zensato.engine.model.ApplicabilityBean;
import fr.zensato.engine.model.Operator;
import fr.zensato.scoregym.enumeration.Applicability;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeCorpsJury;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlgorithmeCorpsJuryMapperImpl implements AlgorithmeCorpsJuryMapper {

    /**
     * Delegate for the nested methodeEcart property; it is set once in the constructor and shared
     * by toBean and toEntity.
     */
    private final MethodeEcartBeanToMethodeEcartMapper methodeEcartBeanToMethodeEcartMapper;

    /**
     * Spring supplies the delegate here, so the final field is set before either conversion can
     * run.
     */
    @Autowired
    public AlgorithmeCorpsJuryMapperImpl(
            MethodeEcartBeanToMethodeEcartMapper methodeEcartBeanToMethodeEcartMapper) {
        this.methodeEcartBeanToMethodeEcartMapper = methodeEcartBeanToMethodeEcartMapper;
    }

    @Override
    public AlgorithmeCorpsJuryBean toBean(AlgorithmeCorpsJury target) {
        // A null entity maps to a null bean, so callers mapping optional associations need no
        // guard of their own.
        if ( target == null ) {
            return null;
        }

        AlgorithmeCorpsJuryBean algorithmeCorpsJuryBean = new AlgorithmeCorpsJuryBean();

        // The id is copied only when present, so a null id leaves the new bean's own default in
        // place; toEntity instead copies the id unconditionally.
        if ( target.getId() != null ) {
            algorithmeCorpsJuryBean.setId( target.getId() );
        }
        algorithmeCorpsJuryBean.setFonction( target.getFonction() );
        // Applicability and the operator need translation because the two sides use distinct enum
        // types that share constant names.
        algorithmeCorpsJuryBean.setApplicabilite( applicabilityToApplicabilityBean( target.getApplicabilite() ) );
        algorithmeCorpsJuryBean.setExclusionNoteHaute( target.getExclusionNoteHaute() );
        algorithmeCorpsJuryBean.setExclusionNoteBasse( target.getExclusionNoteBasse() );
        algorithmeCorpsJuryBean.setOperateurApplicabilite( operatorToOperator( target.getOperateurApplicabilite() ) );
        algorithmeCorpsJuryBean.setNbApplicabilite( target.getNbApplicabilite() );
        algorithmeCorpsJuryBean.setAnalyse( target.isAnalyse() );
        algorithmeCorpsJuryBean.setIsConform( target.getIsConform() );
        algorithmeCorpsJuryBean.setAlerte( target.getAlerte() );
        // The nested method is converted by the delegate, not passed by reference, so the bean
        // holds an engine-side object.
        algorithmeCorpsJuryBean.setMethodeEcart( methodeEcartBeanToMethodeEcartMapper.toBean( target.getMethodeEcart() ) );

        return algorithmeCorpsJuryBean;
    }

    @Override
    public AlgorithmeCorpsJury toEntity(AlgorithmeCorpsJuryBean source) {
        if ( source == null ) {
            return null;
        }

        AlgorithmeCorpsJury algorithmeCorpsJury = new AlgorithmeCorpsJury();

        // Unlike toBean, the id is set even when null, so a bean without an id yields an entity
        // with a null id.
        algorithmeCorpsJury.setId( source.getId() );
        algorithmeCorpsJury.setFonction( source.getFonction() );
        algorithmeCorpsJury.setApplicabilite( applicabilityBeanToApplicability( source.getApplicabilite() ) );
        algorithmeCorpsJury.setExclusionNoteHaute( source.getExclusionNoteHaute() );
        algorithmeCorpsJury.setExclusionNoteBasse( source.getExclusionNoteBasse() );
        algorithmeCorpsJury.setOperateurApplicabilite( operatorToOperator1( source.getOperateurApplicabilite() ) );
        algorithmeCorpsJury.setNbApplicabilite( source.getNbApplicabilite() );
        algorithmeCorpsJury.setAnalyse( source.isAnalyse() );
        algorithmeCorpsJury.setIsConform( source.getIsConform() );
        algorithmeCorpsJury.setAlerte( source.getAlerte() );
        algorithmeCorpsJury.setMethodeEcart( methodeEcartBeanToMethodeEcartMapper.toEntity( source.getMethodeEcart() ) );

        return algorithmeCorpsJury;
    }

    /**
     * Maps scoregym Applicability to the engine's ApplicabilityBean by constant name; for example
     * EVEN becomes ApplicabilityBean.EVEN, and null stays null.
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
            // Reached only for an Applicability constant not listed above; a new constant needs a
            // case here and in applicabilityBeanToApplicability.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + applicability );
        }

        return applicabilityBean;
    }

    /**
     * Maps the scoregym comparison operator to the engine Operator by name; for example
     * LOWEREQUAL_THAN becomes Operator.LOWEREQUAL_THAN, and null yields null.
     */
    protected Operator operatorToOperator(fr.zensato.scoregym.enumeration.Operator operator) {
        if ( operator == null ) {
            return null;
        }

        Operator operator1;

        switch ( operator ) {
            case GREATER_THAN: operator1 = Operator.GREATER_THAN;
            break;
            case LOWER_THAN: operator1 = Operator.LOWER_THAN;
            break;
            case GREATEREAQUAL_THAN: operator1 = Operator.GREATEREAQUAL_THAN;
            break;
            case LOWEREQUAL_THAN: operator1 = Operator.LOWEREQUAL_THAN;
            break;
            case EQUAL: operator1 = Operator.EQUAL;
            break;
            case NOTEQUAL: operator1 = Operator.NOTEQUAL;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + operator );
        }

        return operator1;
    }

    /**
     * Reverse of applicabilityToApplicabilityBean, used by toEntity; both switches list the same
     * four constants, so ALWAYS, EVEN, ODD and OTHER survive a round trip.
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

    /**
     * Reverse of operatorToOperator, used by toEntity; an unlisted engine constant throws
     * IllegalArgumentException rather than mapping to null.
     */
    protected fr.zensato.scoregym.enumeration.Operator operatorToOperator1(Operator operator) {
        if ( operator == null ) {
            return null;
        }

        fr.zensato.scoregym.enumeration.Operator operator1;

        switch ( operator ) {
            case GREATER_THAN: operator1 = fr.zensato.scoregym.enumeration.Operator.GREATER_THAN;
            break;
            case LOWER_THAN: operator1 = fr.zensato.scoregym.enumeration.Operator.LOWER_THAN;
            break;
            case GREATEREAQUAL_THAN: operator1 = fr.zensato.scoregym.enumeration.Operator.GREATEREAQUAL_THAN;
            break;
            case LOWEREQUAL_THAN: operator1 = fr.zensato.scoregym.enumeration.Operator.LOWEREQUAL_THAN;
            break;
            case EQUAL: operator1 = fr.zensato.scoregym.enumeration.Operator.EQUAL;
            break;
            case NOTEQUAL: operator1 = fr.zensato.scoregym.enumeration.Operator.NOTEQUAL;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + operator );
        }

        return operator1;
    }
}
