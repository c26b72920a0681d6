/*
 * Converts between NotePassage entities and engine NoteBean objects by copying fields one by one,
 * and returns null for null input in both directions. Alert lists go only toward the bean, with
 * each element passed to the injected AlerteMessageMapper. toNotePassage leaves alerts and the
 * other entity-only fields unset.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;
import fr.zensato.scoregym.model.note.NotePassage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NotePassageMapperImpl implements NotePassageMapper {

    /**
     * Spring supplies the alert mapper here, and the interface's INSTANCE field calls this
     * constructor directly with AlerteMessageMapper.INSTANCE.
     */
    @Autowired
    public NotePassageMapperImpl(final AlerteMessageMapper alerteMessageMapper) {
        this.alerteMessageMapper = alerteMessageMapper;
    }

    private final AlerteMessageMapper alerteMessageMapper;

    @Override
    public NoteBean toNoteBean(NotePassage source) {
        if ( source == null ) {
            return null;
        }

        NoteBean noteBean = new NoteBean();

        noteBean.setIdAppareil( source.getAppareilId() );
        noteBean.setIndexPassage( source.getPassageIndex() );
        noteBean.setIdCorps( source.getCorpId() );
        noteBean.setValeur( source.getValeur() );
        noteBean.setIndiceInconnue( source.getIndiceInconnue() );
        // A null alert list stays null on the bean; otherwise a new list is built, so the bean
        // never holds the entity's own list object.
        noteBean.setAlertes( alerteMessageListToAlerteMessageBeanList( source.getAlertes() ) );
        noteBean.setScale( source.getScale() );

        return noteBean;
    }

    @Override
    public NotePassage toNotePassage(NoteBean source) {
        if ( source == null ) {
            return null;
        }

        NotePassage notePassage = new NotePassage();

        notePassage.setAppareilId( source.getIdAppareil() );
        notePassage.setPassageIndex( source.getIndexPassage() );
        notePassage.setCorpId( source.getIdCorps() );
        notePassage.setValeur( source.getValeur() );
        notePassage.setScale( source.getScale() );
        notePassage.setIndiceInconnue( source.getIndiceInconnue() );

        return notePassage;
    }

    /**
     * Keeps the size and order of the source list: for three alerts it sizes a new list at 3 and
     * appends each converted alert in turn.
     */
    protected List<AlerteMessageBean> alerteMessageListToAlerteMessageBeanList(List<fr.zensato.scoregym.model.methodenotation.AlerteMessage> list) {
        if ( list == null ) {
            return null;
        }

        List<AlerteMessageBean> list1 = new ArrayList<AlerteMessageBean>( list.size() );
        for ( AlerteMessage alerteMessage : list ) {
            list1.add( alerteMessageMapper.toBean( alerteMessage ) );
        }

        return list1;
    }
}
