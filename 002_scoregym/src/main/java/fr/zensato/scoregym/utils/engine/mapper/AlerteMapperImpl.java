/*
 * Converts an Alerte between the application model and the engine's AlerteBean in both directions
 * by copying each property onto a freshly constructed object. Scalar fields are copied as they
 * are. The nested notation model goes through the injected MethodeNotationModeleMapper. The
 * operator goes through two private enum translations, one for each direction, because the two
 * sides use separate OperatorModele enums with matching constant names. A null argument yields
 * null at every level instead of an exception.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteBean;
import fr.zensato.engine.model.OperatorModele;
import fr.zensato.scoregym.model.methodenotation.Alerte;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlerteMapperImpl implements AlerteMapper {

    /**
     * Set once by constructor injection and used by both directions for the methodeNotationModele
     * property.
     */
    private final MethodeNotationModeleMapper methodeNotationModeleMapper;

    @Autowired
    public AlerteMapperImpl(MethodeNotationModeleMapper methodeNotationModeleMapper) {
        this.methodeNotationModeleMapper = methodeNotationModeleMapper;
    }

    @Override
    public AlerteBean toBean(Alerte target) {
        // A null source returns null, so callers mapping optional associations need no guard.
        if ( target == null ) {
            return null;
        }

        AlerteBean alerteBean = new AlerteBean();

        alerteBean.setId( target.getId() );
        alerteBean.setFonction( target.getFonction() );
        alerteBean.setFonctionLabel( target.getFonctionLabel() );
        // Delegating here means any null or conversion rule for the nested model is decided by
        // that mapper, not by this class.
        alerteBean.setMethodeNotationModele( methodeNotationModeleMapper.toBean( target.getMethodeNotationModele() ) );
        alerteBean.setOperatorModele( operatorModeleToOperatorModele( target.getOperatorModele() ) );
        alerteBean.setNoteHaute( target.getNoteHaute() );
        alerteBean.setNoteBasse( target.getNoteBasse() );
        alerteBean.setTexte( target.getTexte() );

        return alerteBean;
    }

    @Override
    public Alerte toEntity(AlerteBean source) {
        if ( source == null ) {
            return null;
        }

        Alerte alerte = new Alerte();

        alerte.setId( source.getId() );
        alerte.setFonction( source.getFonction() );
        alerte.setFonctionLabel( source.getFonctionLabel() );
        alerte.setMethodeNotationModele( methodeNotationModeleMapper.toEntity( source.getMethodeNotationModele() ) );
        alerte.setOperatorModele( operatorModeleToOperatorModele1( source.getOperatorModele() ) );
        alerte.setNoteHaute( source.getNoteHaute() );
        alerte.setNoteBasse( source.getNoteBasse() );
        alerte.setTexte( source.getTexte() );

        return alerte;
    }

    /**
     * Translates the application OperatorModele into the engine enum by constant name, for example
     * BETWEEN becomes the engine BETWEEN; null stays null.
     */
    protected OperatorModele operatorModeleToOperatorModele(fr.zensato.scoregym.enumeration.OperatorModele operatorModele) {
        if ( operatorModele == null ) {
            return null;
        }

        OperatorModele operatorModele1
                ;
        operatorModele1 = switch ( operatorModele ) {
            case EQUAL -> OperatorModele.EQUAL;
            case GREATER_THAN -> OperatorModele.GREATER_THAN;
            case LOWER_THAN -> OperatorModele.LOWER_THAN;
            case BETWEEN -> OperatorModele.BETWEEN;
            // Reached only by a constant not listed above, such as one added to the source enum
            // later, which then fails loudly instead of mapping to null.
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + operatorModele );
        };

        return operatorModele1;
    }

    /**
     * Inverse of the translation above, used by toEntity; any new constant must be added to both
     * switches to keep round trips working.
     */
    protected fr.zensato.scoregym.enumeration.OperatorModele operatorModeleToOperatorModele1(OperatorModele operatorModele) {
        if ( operatorModele == null ) {
            return null;
        }

        fr.zensato.scoregym.enumeration.OperatorModele operatorModele1
                ;
        operatorModele1 = switch ( operatorModele ) {
            case EQUAL -> fr.zensato.scoregym.enumeration.OperatorModele.EQUAL;
            case GREATER_THAN -> fr.zensato.scoregym.enumeration.OperatorModele.GREATER_THAN;
            case LOWER_THAN -> fr.zensato.scoregym.enumeration.OperatorModele.LOWER_THAN;
            case BETWEEN -> fr.zensato.scoregym.enumeration.OperatorModele.BETWEEN;
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + operatorModele );
        };

        return operatorModele1;
    }
}
