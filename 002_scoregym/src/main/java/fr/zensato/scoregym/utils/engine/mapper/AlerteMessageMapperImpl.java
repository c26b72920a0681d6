/*
 * Converts alert messages between the application model and the engine's AlerteMessageBean. Toward
 * the bean, message, index and type are read first and passed to the bean's three-argument
 * constructor. Toward the entity, a no-argument constructor is used, then only message, type and
 * index are set, so identifier and score fields stay unset. Each direction has its own TypeAlerte
 * translation, because the two sides use distinct enums that share constant names.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.engine.model.TypeAlerte;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;

import org.springframework.stereotype.Component;

@Component
public class AlerteMessageMapperImpl implements AlerteMessageMapper {

    @Override
    public AlerteMessageBean toBean(AlerteMessage target) {
        if ( target == null ) {
            return null;
        }

        // The values are gathered into locals first because the bean is built through its
        // constructor, not through setters.
        String message = null;
        Long index = null;
        TypeAlerte type = null;

        message = target.getMessage();
        index = target.getIndex();
        type = typeAlerteToTypeAlerte( target.getType() );

        // Argument order must match the constructor: message, then index, then type.
        AlerteMessageBean alerteMessageBean = new AlerteMessageBean( message, index, type );

        return alerteMessageBean;
    }

    @Override
    public AlerteMessage toEntity(AlerteMessageBean source) {
        if ( source == null ) {
            return null;
        }

        // The entity is filled through setters; properties not set below keep whatever the
        // no-argument constructor gives them.
        AlerteMessage alerteMessage = new AlerteMessage();

        alerteMessage.setMessage( source.getMessage() );
        alerteMessage.setType( typeAlerteToTypeAlerte1( source.getType() ) );
        alerteMessage.setIndex( source.getIndex() );

        return alerteMessage;
    }

    /**
     * Maps each application TypeAlerte to the engine constant of the same name, for example ECART
     * to ECART; null returns null.
     */
    protected TypeAlerte typeAlerteToTypeAlerte(fr.zensato.scoregym.enumeration.TypeAlerte typeAlerte) {
        if ( typeAlerte == null ) {
            return null;
        }

        TypeAlerte typeAlerte1
                ;
        typeAlerte1 = switch ( typeAlerte ) {
            case PLAFOND -> TypeAlerte.PLAFOND;
            case ECART -> TypeAlerte.ECART;
            case GENERIC -> TypeAlerte.GENERIC;
            case PENALITE -> TypeAlerte.PENALITE;
            case NOTEPLAFONNEE -> TypeAlerte.NOTEPLAFONNEE;
            // An unlisted constant throws here, so an enum extended on one side fails at
            // conversion time instead of silently losing the type.
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + typeAlerte );
        };

        return typeAlerte1;
    }

    /**
     * Inverse translation used by toEntity; it must list the same five constants as the forward
     * switch.
     */
    protected fr.zensato.scoregym.enumeration.TypeAlerte typeAlerteToTypeAlerte1(TypeAlerte typeAlerte) {
        if ( typeAlerte == null ) {
            return null;
        }

        fr.zensato.scoregym.enumeration.TypeAlerte typeAlerte1
                ;
        typeAlerte1 = switch ( typeAlerte ) {
            case PLAFOND -> fr.zensato.scoregym.enumeration.TypeAlerte.PLAFOND;
            case ECART -> fr.zensato.scoregym.enumeration.TypeAlerte.ECART;
            case GENERIC -> fr.zensato.scoregym.enumeration.TypeAlerte.GENERIC;
            case PENALITE -> fr.zensato.scoregym.enumeration.TypeAlerte.PENALITE;
            case NOTEPLAFONNEE -> fr.zensato.scoregym.enumeration.TypeAlerte.NOTEPLAFONNEE;
            default -> throw new IllegalArgumentException( "Unexpected enum constant: " + typeAlerte );
        };

        return typeAlerte1;
    }
}
