package fr.zensato.engine.business;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.engine.model.NoteBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Sub-total per corps: the apparatus engine cleans listNotes, then corps notes whose matching note
 * ended at zero are removed before the calculation.
 */
@Service
public class NotationSousTotalCorpsEngine{
    @Autowired
    NotationPassageEngine notationPassage;

    @Autowired
    NotationAppareilEngine notationAppareilEngine;

    /**
     * Both lists are modified: kept notes in listNotes are truncated in place, and entries are
     * removed from listNotesCorps.
     */
    public NoteBean executeAlgorithm(List<NoteBean> listNotes, List<NoteBean> listNotesCorps, MethodeNotationBean method, Integer... parametrage) throws GenericException {

        //Récupérer l'algorithme applicable
        AlgorithmeBean algorithme = this.notationAppareilEngine.chooseApplicableAlgorithm(method, listNotes, parametrage);

        //Validation des paramètres d'entrées
        this.notationAppareilEngine.checkNote(listNotes, algorithme);

        //Suppression des notes extrêmes
        List<NoteBean> noteUtilisable = this.notationAppareilEngine.cleanExtremum(listNotes, algorithme);

        //Troncature des notes
        List<NoteBean> notes = this.notationAppareilEngine.truncateNoteBeforeAlgo(noteUtilisable, algorithme);


        //Retire les notes de corps dont la note correspondante vaut zéro (notamment les notes extrêmes exclues)
        for (NoteBean noteBean : new ArrayList<>(listNotesCorps)) {
            // The loop runs over a copy so removal is allowed. A match on any zero note removes
            // the corps note, whether the zero came from exclusion or was the real score.
            if (notes.stream().anyMatch(n -> n.getValeur().compareTo(BigDecimal.ZERO) == 0 && n.getIndiceInconnue().equals(noteBean.getIndiceInconnue()))) {
                listNotesCorps.remove(noteBean);
            }
        }

        //Application de l'algorithme
        NoteBean note = this.notationAppareilEngine.performAlgorithm(listNotesCorps, algorithme, parametrage);

        //Troncature finale
        note = this.notationAppareilEngine.truncateNoteAfterAlgo(note, algorithme);

        //Validation de la note
        return this.notationAppareilEngine.validateNote(note, method);
    }
}
