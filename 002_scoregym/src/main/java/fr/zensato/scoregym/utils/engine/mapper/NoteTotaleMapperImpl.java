/*
 * Converts between NoteTotale entities and engine NoteBean objects by copying fields one by one,
 * with null input giving null output. Unlike NotePassageMapperImpl, it converts alerts itself.
 * alerteMessageListToAlerteMessageBeanList walks the list, alerteMessageToAlerteMessageBean builds
 * each bean, and typeAlerteToTypeAlerte translates the type from the application enum to the
 * engine enum of the same name.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.TypeAlerte;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;
import fr.zensato.scoregym.model.note.NoteTotale;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NoteTotaleMapperImpl implements NoteTotaleMapper {

    @Override
    public NoteBean toNoteBean(NoteTotale source) {
        if ( source == null ) {
            return null;
        }

        NoteBean noteBean = new NoteBean();

        noteBean.setIdAppareil( source.getAppareilId() );
        noteBean.setIndexPassage( source.getPassageIndex() );
        noteBean.setIdCorps( source.getCorpId() );
        noteBean.setValeur( source.getValeur() );
        noteBean.setIndiceInconnue( source.getIndiceInconnue() );
        noteBean.setAlertes( alerteMessageListToAlerteMessageBeanList( source.getAlertes() ) );
        noteBean.setScale( source.getScale() );

        return noteBean;
    }

    @Override
    public NoteTotale toNoteTotale(NoteBean source) {
        if ( source == null ) {
            return null;
        }

        // Alerts are not copied back, so a NoteTotale rebuilt from a bean has no alerts.
        NoteTotale noteTotale = new NoteTotale();

        noteTotale.setAppareilId( source.getIdAppareil() );
        noteTotale.setPassageIndex( source.getIndexPassage() );
        noteTotale.setCorpId( source.getIdCorps() );
        noteTotale.setValeur( source.getValeur() );
        noteTotale.setScale( source.getScale() );
        noteTotale.setIndiceInconnue( source.getIndiceInconnue() );

        return noteTotale;
    }

    /**
     * Translates by constant name: PLAFOND, ECART, GENERIC, PENALITE and NOTEPLAFONNEE each go to
     * their engine twin, so ECART becomes TypeAlerte.ECART; null stays null.
     */
    protected TypeAlerte typeAlerteToTypeAlerte(fr.zensato.scoregym.enumeration.TypeAlerte typeAlerte) {
        if ( typeAlerte == null ) {
            return null;
        }

        TypeAlerte typeAlerte1;

        switch ( typeAlerte ) {
            case PLAFOND: typeAlerte1 = TypeAlerte.PLAFOND;
            break;
            case ECART: typeAlerte1 = TypeAlerte.ECART;
            break;
            case GENERIC: typeAlerte1 = TypeAlerte.GENERIC;
            break;
            case PENALITE: typeAlerte1 = TypeAlerte.PENALITE;
            break;
            case NOTEPLAFONNEE: typeAlerte1 = TypeAlerte.NOTEPLAFONNEE;
            break;
            // Any application constant without an engine twin stops the whole note conversion with
            // IllegalArgumentException, so a constant added to the application enum needs its own
            // case here.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + typeAlerte );
        }

        return typeAlerte1;
    }

    protected AlerteMessageBean alerteMessageToAlerteMessageBean(AlerteMessage alerteMessage) {
        if ( alerteMessage == null ) {
            return null;
        }

        // The bean is built through its three-argument constructor, so the message, index and
        // translated type are gathered first; a null type stays null.
        String message = null;
        Long index = null;
        TypeAlerte type = null;

        message = alerteMessage.getMessage();
        index = alerteMessage.getIndex();
        type = typeAlerteToTypeAlerte( alerteMessage.getType() );

        AlerteMessageBean alerteMessageBean = new AlerteMessageBean( message, index, type );

        return alerteMessageBean;
    }

    /**
     * Each element keeps its position: a list of two alerts whose second is null yields a
     * two-element list ending in null.
     */
    protected List<AlerteMessageBean> alerteMessageListToAlerteMessageBeanList(List<AlerteMessage> list) {
        if ( list == null ) {
            return null;
        }

        List<AlerteMessageBean> list1 = new ArrayList<AlerteMessageBean>( list.size() );
        for ( AlerteMessage alerteMessage : list ) {
            list1.add( alerteMessageToAlerteMessageBean( alerteMessage ) );
        }

        return list1;
    }
}
