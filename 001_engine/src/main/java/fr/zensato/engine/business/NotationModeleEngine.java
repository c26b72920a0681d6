/*
 * Computes the final score of the Modèle method and the alerts attached to it. executeAlgorithm
 * keeps only the apparatus-level notes and sums them in calculateNoteFinal. It then passes the
 * full note list, with that total, to performAlerte. performAlerte evaluates each alert formula
 * with mXparser: variables are built from the notes, the total (tf) and the optional bounds (mic,
 * mxc, mnt, mxt), and the result is tested with isApplicable. The alert messages that match are
 * stored on the returned NoteBean.
 */
package fr.zensato.engine.business;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.IExceptionFactory;
import fr.zensato.engine.model.AlerteBean;
import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.MethodeNotationModeleBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.TypeAlerte;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NotationModeleEngine extends NotationEngine {
    /**
     * This field hides the exceptionFactory of NotationEngine, so the methods of this class throw
     * through this injected instance.
     */
    @Autowired
    IExceptionFactory exceptionFactory;

    /**
     * Execution de  la méthode Modèle
     *
     * @param listNotes List[NoteBean]
     * @param methode   Method {@link MethodeNotationModeleBean}
     * @return NoteBeam {@link NoteBean}
     * @throws GenericException Erreur lors du calcul des alertes et de la note finale
     */
    public NoteBean executeAlgorithm(List<NoteBean> listNotes, MethodeNotationModeleBean methode) throws GenericException {
        // Only the notes with an apparatus id and no corps or passage id count toward the total.
        // Alerts still receive the whole list, so their formulas can reference corps or passage
        // notes. noteFinale is never null here, because calculateNoteFinal either throws or builds
        // a new bean.
        NoteBean noteFinale = calculateNoteFinal(listNotes.stream().filter(isNoteAppareil()).collect(Collectors.toList()), methode.getId());
        List<AlerteMessageBean> textAlertes = performAlerte(listNotes, methode, noteFinale.getValeur());
        noteFinale.setAlertes(textAlertes);
        return noteFinale;
    }

    /**
     * Calcul des alertes
     *
     * @param listNotes   Liste des notes du Modèle {@link NoteBean}
     * @param methode     Methode MethodeNotationModeleBean
     * @param totalFinal  BigDecimal
     * @param parametrage variable number of parameter
     * @return Liste de message d'alertes {@link AlerteMessageBean}
     * @throws GenericException si la liste des notes est vide
     */
    public List<AlerteMessageBean> performAlerte(List<NoteBean> listNotes, MethodeNotationModeleBean methode, BigDecimal totalFinal, BigDecimal... parametrage) throws GenericException {
        List<AlerteMessageBean> textAlertes = new ArrayList<>();

        if (CollectionUtils.isEmpty(listNotes)) {
            throw exceptionFactory.createTechniqueException("error.notation.test.notes.invalid");
        }

        // The argument list is rebuilt for each alert, so the variables bound for one formula
        // never leak into the next.
        for (AlerteBean alerte : methode.getAlertes()) {
            String function = alerte.getClearFonction();
            List<PrimitiveElement> arguments = new ArrayList<>();
            for (NoteBean note : listNotes) {
                // A note is considered when the formula uses tf, or when it contains the prefix of
                // an id the note actually carries. With tf present, every note is examined.
                if (function.contains("tf") || ((note.getIdCorps() != null && function.contains("nc")) || (note.getIndexPassage() != null && function.contains("np")) || (note.getIdAppareil() != null && function.contains("apl")))) {
                    StringBuilder builder = new StringBuilder();

                    // The variable name joins the present ids in the fixed order nc, np, apl. For
                    // example, idCorps 4 with indexPassage 2 gives "nc4np2", and an apparatus-only
                    // note with id 7 gives "apl7".
                    if (note.getIdCorps() != null) {
                        builder.append(String.join("", "nc", String.valueOf(note.getIdCorps())));
                    }
                    if (note.getIndexPassage() != null) {
                        builder.append(String.join("", "np", String.valueOf(note.getIndexPassage())));
                    }
                    if (note.getIdAppareil() != null) {
                        builder.append(String.join("", "apl", String.valueOf(note.getIdAppareil())));
                    }
                    String argumentCourant = builder.toString();
                    // The name is bound only if the formula text contains it. A note with no ids
                    // produces an empty name and is skipped.
                    if (!argumentCourant.isEmpty() && function.contains(argumentCourant)) {
                        String name = builder.toString();
                        builder.append(String.join("", "=", String.valueOf(note.getValeur())));
                        // When several notes produce the same name, the first note's value is
                        // kept. The cast holds because only Argument instances are added to this
                        // list.
                        if (arguments.stream().noneMatch(a -> ((Argument) a).getArgumentName().equals(name))) {
                            arguments.add(new Argument(builder.toString()));
                        }
                    }
                }
            }

            // The parametrage positions are fixed: index 0 is mic, 1 is mxc, 2 is mnt and 3 is
            // mxt. A null entry leaves its variable unbound.
            if (parametrage != null && parametrage.length > 0) {
                if (function.contains("mic") && parametrage[0] != null) {
                    String argumentCourant = String.join("", "mic", "=", String.valueOf(parametrage[0]));
                    arguments.add(new Argument(argumentCourant));
                }
                if (function.contains("mxc") && parametrage[1] != null) {
                    String argumentCourant = String.join("", "mxc", "=", String.valueOf(parametrage[1]));
                    arguments.add(new Argument(argumentCourant));
                }
                if (function.contains("mnt") && parametrage[2] != null) {
                    String argumentCourant = String.join("", "mnt", "=", String.valueOf(parametrage[2]));
                    arguments.add(new Argument(argumentCourant));
                }
                if (function.contains("mxt") && parametrage[3] != null) {
                    String argumentCourant = String.join("", "mxt", "=", String.valueOf(parametrage[3]));
                    arguments.add(new Argument(argumentCourant));
                }
            }


            // tf is bound to the total computed by the caller. A null total leaves tf unbound.
            if ((function.contains("tf") && totalFinal != null)) {
                String argumentCourant = String.join("", "tf", "=", String.valueOf(totalFinal));
                arguments.add(new Argument(argumentCourant));
            }


            // An alert whose formula binds no variable at all is skipped without being evaluated.
            if (!CollectionUtils.isEmpty(arguments)) {
                PrimitiveElement[] variablesTab = new PrimitiveElement[arguments.size()];
                Expression e = new Expression(function, arguments.toArray(variablesTab));

                // mXparser yields NaN for syntax errors or unbound names, and such an alert is
                // simply not raised. For example, a formula "tf-mxt" with no mxt supplied gives
                // NaN.
                double result = calculateHalfUpRounding(e);
                if (!Double.isNaN(result) && isApplicable(result).test(alerte)) {
                    textAlertes.add(new AlerteMessageBean(alerte.getTexte(), alerte.getId(), TypeAlerte.GENERIC));
                }
            }
        }
        return textAlertes;
    }

    /**
     * Calcule de la note final en sommant les différentes composantes de la note
     *
     * @param listNotes         List[NoteBean]
     * @param idMethodeNotation Id of the method
     * @return NoteBean {@link NoteBean}
     * @throws GenericException message can be NoteBean null or empty
     */
    public NoteBean calculateNoteFinal(List<NoteBean> listNotes, Long idMethodeNotation) throws GenericException {

        // A null or empty list gets a technical exception instead of a zero total.
        if (CollectionUtils.isEmpty(listNotes)) {
            throw exceptionFactory.createTechniqueException("error.notation.test.notes.invalid");
        }

        // The BigDecimal sum keeps the largest scale among its terms. The declared scale starts at
        // 3 and only grows: note scales 2 and 5 give 5, and scales 1 and 2 stay 3.
        BigDecimal valeurNoteFinale = BigDecimal.valueOf(0.0);
        Integer scale = 3;
        for (NoteBean note : listNotes) {
            valeurNoteFinale = valeurNoteFinale.add(note.getValeur());

            if (note.getScale() != null && scale < note.getScale()) {
                scale = note.getScale();
            }
        }

        NoteBean noteFinale = new NoteBean();
        noteFinale.setValeur(valeurNoteFinale);
        // The method id is carried in indiceInconnue of the result, not the id of a note.
        noteFinale.setIndiceInconnue(idMethodeNotation);
        noteFinale.setScale(scale);

        return noteFinale;
    }

    /**
     * @param result double
     * @return Predicate<AlerteBean>
     */
    public static Predicate<AlerteBean> isApplicable(double result) {
        return (alert) -> {
            // EQUAL compares exact double equality with noteBasse. GREATER_THAN and LOWER_THAN are
            // strict. BETWEEN is inclusive on both ends, so noteBasse 10, noteHaute 12 and result
            // 12 applies. Any other operator never applies.
            switch (alert.getOperatorModele()) {
                case EQUAL:
                    return alert.getNoteBasse() == result;
                case GREATER_THAN:
                    return result > alert.getNoteBasse();
                case LOWER_THAN:
                    return result < alert.getNoteBasse();
                case BETWEEN:
                    return result >= alert.getNoteBasse() && result <= alert.getNoteHaute();
                default:
                    return false;
            }
        };

    }

    /**
     * @return Predicate<NoteBean>
     */
    public static Predicate<NoteBean> isNoteAppareil() {
        // Example: a note with idAppareil 7 and no corps or passage id matches. If it also has
        // indexPassage 1, it is excluded from the total.
        return (note) -> note.getIdCorps() == null && note.getIndexPassage() == null && note.getIdAppareil() != null;
    }

    /**
     * The Modèle result comes from executeAlgorithm(List, MethodeNotationModeleBean) above, and
     * this inherited step returns null.
     */
    @Override
    public NoteBean performAlgorithm(List<NoteBean> listNotes, AlgorithmeBean algorithme, Integer... parametrage) throws GenericException {
        /* Non implémenté dans cette classe */
        return null;
    }
}
