/*
 * Copies fields by hand between NoteCorps and NoteBean. Alerts are converted through
 * AlerteMessageMapper and per-element totals through NoteTotaleElementMapper, both received
 * through the constructor. Going to the engine, the bean receives identifiers, value, unknown
 * index, alerts, totals and scale. Coming back, everything except alerts is restored, so values
 * the engine computes for totals and the unknown index survive the round trip.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.NoteTotaleElementBean;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;
import fr.zensato.scoregym.model.note.NoteCorps;
import fr.zensato.scoregym.model.note.NoteTotaleElement;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NoteCorpsMapperImpl implements NoteCorpsMapper {

    /**
     * Used only toward the bean, because alerts are not mapped back onto NoteCorps.
     */
    private final AlerteMessageMapper alerteMessageMapper;

    /**
     * Used in both directions: toBean for totals going to the engine and toEntity for totals
     * coming back.
     */
    private final NoteTotaleElementMapper noteTotaleElementMapper;

    @Autowired
    public NoteCorpsMapperImpl(AlerteMessageMapper alerteMessageMapper,
            NoteTotaleElementMapper noteTotaleElementMapper) {
        this.alerteMessageMapper = alerteMessageMapper;
        this.noteTotaleElementMapper = noteTotaleElementMapper;
    }

    @Override
    public NoteBean toNoteBean(NoteCorps note) {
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
        // Each NoteTotaleElement becomes a NoteTotaleElementBean in the same order, so positions
        // in the list still line up after conversion.
        noteBean.setNotesTotalesElement(
                noteTotaleElementListToNoteTotaleElementBeanList( note.getNotesTotalesElement() ) );
        noteBean.setScale( note.getScale() );

        return noteBean;
    }

    @Override
    public NoteCorps toNoteCorps(NoteBean note) {
        if ( note == null ) {
            return null;
        }

        NoteCorps noteCorps = new NoteCorps();

        noteCorps.setAppareilId( note.getIdAppareil() );
        noteCorps.setPassageIndex( note.getIndexPassage() );
        noteCorps.setCorpId( note.getIdCorps() );
        noteCorps.setValeur( note.getValeur() );
        noteCorps.setScale( note.getScale() );
        // Here the unknown index flows back, unlike in NoteAppareilMapperImpl.toNoteAppareil,
        // which drops it.
        noteCorps.setIndiceInconnue( note.getIndiceInconnue() );
        noteCorps.setNotesTotalesElement(
                noteTotaleElementBeanListToNoteTotaleElementList( note.getNotesTotalesElement() ) );

        return noteCorps;
    }

    /**
     * Converts alerts in order into a new list of the same size, or returns null for a null list.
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

    /**
     * Converts each total with noteTotaleElementMapper.toBean into a new list sized to the source,
     * or returns null for a null list.
     */
    protected List<NoteTotaleElementBean> noteTotaleElementListToNoteTotaleElementBeanList(
            List<NoteTotaleElement> list) {
        if ( list == null ) {
            return null;
        }

        List<NoteTotaleElementBean> list1 = new ArrayList<NoteTotaleElementBean>( list.size() );
        for ( NoteTotaleElement noteTotaleElement : list ) {
            list1.add( noteTotaleElementMapper.toBean( noteTotaleElement ) );
        }

        return list1;
    }

    /**
     * Reverse of the helper above, through noteTotaleElementMapper.toEntity; an empty list gives
     * an empty list.
     */
    protected List<NoteTotaleElement> noteTotaleElementBeanListToNoteTotaleElementList(
            List<NoteTotaleElementBean> list) {
        if ( list == null ) {
            return null;
        }

        List<NoteTotaleElement> list1 = new ArrayList<NoteTotaleElement>( list.size() );
        for ( NoteTotaleElementBean noteTotaleElementBean : list ) {
            list1.add( noteTotaleElementMapper.toEntity( noteTotaleElementBean ) );
        }

        return list1;
    }
}
