/*
 * Copies value, label and active flag between NoteDepart and NoteDepartBean; neither direction
 * touches the entity's id or its jury-body method link.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteDepartBean;
import fr.zensato.scoregym.model.note.NoteDepart;

import org.springframework.stereotype.Component;

@Component
public class NoteDepartMapperImpl implements NoteDepartMapper {

    @Override
    public NoteDepartBean toBean(NoteDepart noteDepart) {
        if ( noteDepart == null ) {
            return null;
        }

        NoteDepartBean noteDepartBean = new NoteDepartBean();

        noteDepartBean.setValeur( noteDepart.getValeur() );
        noteDepartBean.setLibelle( noteDepart.getLibelle() );
        noteDepartBean.setActive( noteDepart.isActive() );

        return noteDepartBean;
    }

    @Override
    public NoteDepart toEntity(NoteDepartBean noteDepartBean) {
        if ( noteDepartBean == null ) {
            return null;
        }

        NoteDepart noteDepart = new NoteDepart();

        noteDepart.setLibelle( noteDepartBean.getLibelle() );
        noteDepart.setValeur( noteDepartBean.getValeur() );
        noteDepart.setActive( noteDepartBean.isActive() );

        return noteDepart;
    }
}
