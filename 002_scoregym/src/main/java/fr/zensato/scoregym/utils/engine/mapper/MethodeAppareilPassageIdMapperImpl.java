/*
 * Copies the position between the id entity and its bean in both directions, and returns null for
 * null input. Position is the only field either method carries over, and each call builds a new
 * object.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeAppareilPassageIdBean;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassageId;

import org.springframework.stereotype.Component;

@Component
public class MethodeAppareilPassageIdMapperImpl implements MethodeAppareilPassageIdMapper {

    @Override
    public MethodeAppareilPassageIdBean toBean(MethodeAppareilPassageId target) {
        if ( target == null ) {
            return null;
        }

        MethodeAppareilPassageIdBean methodeAppareilPassageIdBean = new MethodeAppareilPassageIdBean();

        // Nothing but the position is read from the entity.
        methodeAppareilPassageIdBean.setPosition( target.getPosition() );

        return methodeAppareilPassageIdBean;
    }

    @Override
    public MethodeAppareilPassageId toEntity(MethodeAppareilPassageIdBean source) {
        if ( source == null ) {
            return null;
        }

        MethodeAppareilPassageId methodeAppareilPassageId = new MethodeAppareilPassageId();

        // The new entity's methodeNotationAppareil and methodeNotationPassage keep their
        // constructor defaults, as the interface's ignore rules ask.
        methodeAppareilPassageId.setPosition( source.getPosition() );

        return methodeAppareilPassageId;
    }
}
