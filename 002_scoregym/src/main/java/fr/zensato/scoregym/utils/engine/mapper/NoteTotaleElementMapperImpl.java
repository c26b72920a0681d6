/*
 * Copies the index and value between a NoteTotaleElement and a NoteTotaleElementBean in either
 * direction, creating a fresh object on each call; it needs no other mapper, so Spring can build
 * it with no arguments.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteTotaleElementBean;
import fr.zensato.scoregym.model.note.NoteTotaleElement;

import org.springframework.stereotype.Component;

@Component
public class NoteTotaleElementMapperImpl implements NoteTotaleElementMapper {

    @Override
    public NoteTotaleElementBean toBean(NoteTotaleElement source) {
        // Null in gives null out, here and in toEntity, so a missing element stays missing rather
        // than becoming an empty one.
        if ( source == null ) {
            return null;
        }

        NoteTotaleElementBean noteTotaleElementBean = new NoteTotaleElementBean();

        noteTotaleElementBean.setIndex( source.getIndex() );
        noteTotaleElementBean.setValue( source.getValue() );

        return noteTotaleElementBean;
    }

    @Override
    public NoteTotaleElement toEntity(NoteTotaleElementBean element) {
        if ( element == null ) {
            return null;
        }

        NoteTotaleElement noteTotaleElement = new NoteTotaleElement();

        noteTotaleElement.setIndex( element.getIndex() );
        noteTotaleElement.setValue( element.getValue() );

        return noteTotaleElement;
    }
}
