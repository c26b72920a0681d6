/*
 * Copies fields by hand between NoteAppareil and NoteBean, converting alerts one by one through
 * the injected AlerteMessageMapper. Only the forward direction carries alerts and the unknown
 * index; the backward direction returns identifiers, value and scale only.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;
import fr.zensato.scoregym.model.note.NoteAppareil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NoteAppareilMapperImpl implements NoteAppareilMapper {

    private final AlerteMessageMapper alerteMessageMapper;

    @Autowired
    public NoteAppareilMapperImpl(AlerteMessageMapper alerteMessageMapper) {
        this.alerteMessageMapper = alerteMessageMapper;
    }

    @Override
    public NoteBean toNoteBean(NoteAppareil note) {
        if ( note == null ) {
            return null;
        }

        NoteBean noteBean = new NoteBean();

        noteBean.setIdAppareil( note.getAppareilId() );
        noteBean.setIndexPassage( note.getPassageIndex() );
        noteBean.setIdCorps( note.getCorpId() );
        noteBean.setValeur( note.getValeur() );
        noteBean.setIndiceInconnue( note.getIndiceInconnue() );
        noteBean.setAlertes( alerteMessageListToAlerteMessageBeanList( note.getAlertes() ) );
        noteBean.setScale( note.getScale() );

        return noteBean;
    }

    @Override
    public NoteAppareil toNoteAppareil(NoteBean note) {
        if ( note == null ) {
            return null;
        }

        NoteAppareil noteAppareil = new NoteAppareil();

        noteAppareil.setAppareilId( note.getIdAppareil() );
        noteAppareil.setPassageIndex( note.getIndexPassage() );
        noteAppareil.setCorpId( note.getIdCorps() );
        noteAppareil.setValeur( note.getValeur() );
        noteAppareil.setScale( note.getScale() );
        // The identifiers are written twice, first through appareilId and corpId and then through
        // idAppareil and idCorps, so both property pairs of NoteAppareil hold the bean's values.
        noteAppareil.setIdAppareil( note.getIdAppareil() );
        noteAppareil.setIdCorps( note.getIdCorps() );

        return noteAppareil;
    }

    /**
     * A null list gives null, and otherwise each alert is converted in order into a list of the
     * same size.
     */
    protected List<AlerteMessageBean> alerteMessageListToAlerteMessageBeanList(List<AlerteMessage> list) {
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
