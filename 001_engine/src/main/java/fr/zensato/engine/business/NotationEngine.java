package fr.zensato.engine.business;

import fr.zensato.engine.Constantes;
import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.IExceptionFactory;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.NoteDepartBean;
import fr.zensato.engine.model.TypeMethode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.mathcollection.MathFunctions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Shared scoring pipeline: check the threshold, zero out the extreme notes, floor them to 3
 * decimals, run the algorithm, then floor the result. Subclasses provide the algorithm choice and
 * the calculation.
 */
public abstract class NotationEngine implements INotationEngine {
    @Autowired
    IExceptionFactory exceptionFactory;

    @Autowired
    NotationCorpsJuryEngine notationCorpsJury;

    /**
     * Uses the given algorithm directly and skips validateNote, so a negative result is returned
     * as it is.
     */
    @Override
    public NoteBean testAlgorithm(List<NoteBean> listNotes, AlgorithmeBean algorithme) throws GenericException {
        //Validation des paramètres d'entrées
        this.checkNote(listNotes, algorithme);

        //Suppression des notes extrêmes
        List<NoteBean> noteUtilisable = this.cleanExtremum(listNotes, algorithme);

        //Troncature des notes
        List<NoteBean> notes = this.truncateNoteBeforeAlgo(noteUtilisable, algorithme);

        //Application de l'algorithme
        NoteBean note = performAlgorithm(notes, algorithme);

        //Troncature finale
        return this.truncateNoteAfterAlgo(note, algorithme);
    }

    /**
     * Same steps as the overload below, but the calculation goes to the corps-jury engine with the
     * starting note instead of this class's performAlgorithm.
     */
    @Override
    public NoteBean executeAlgorithm(List<NoteBean> listNotes, MethodeNotationBean method, NoteDepartBean noteDepart, Integer... parametrages) throws GenericException {

        //Récupérer l'algorithme applicable
        AlgorithmeBean algorithme = chooseApplicableAlgorithm(method, listNotes);

        //Validation des paramètres d'entrées
        this.checkNote(listNotes, algorithme);

        //Suppression des notes extrêmes
        List<NoteBean> noteUtilisable = this.cleanExtremum(listNotes, algorithme);

        //Troncature des notes
        List<NoteBean> notes = this.truncateNoteBeforeAlgo(noteUtilisable, algorithme);

        //Application de l'algorithme
        NoteBean note = notationCorpsJury.performAlgorithm(notes, algorithme, noteDepart, parametrages);

        //Troncature finale
        note = this.truncateNoteAfterAlgo(note, algorithme);

        //Validation de la note
        return this.validateNote(note, method);
    }

    @Override
    public NoteBean executeAlgorithm(List<NoteBean> listNotes, MethodeNotationBean method, Integer... parametrages) throws GenericException {

        //Récupérer l'algorithme applicable
        AlgorithmeBean algorithme = chooseApplicableAlgorithm(method, listNotes);

        //Validation des paramètres d'entrées
        this.checkNote(listNotes, algorithme);

        //Suppression des notes extrêmes
        List<NoteBean> noteUtilisable = this.cleanExtremum(listNotes, algorithme);

        //Troncature des notes
        List<NoteBean> notes = this.truncateNoteBeforeAlgo(noteUtilisable, algorithme);

        //Application de l'algorithme
        NoteBean note = performAlgorithm(notes, algorithme, parametrages);

        //Troncature finale

        note = this.truncateNoteAfterAlgo(note, algorithme);

        //Validation de la note
        return this.validateNote(note, method);
    }


    /**
     * @param methodeNotation MethodeNotationBean
     * @param listNote        List<NoteBean>
     * @return AlgorithmeBean
     * Récupérer l'algorithme applicable
     */
    @Override
    public AlgorithmeBean chooseApplicableAlgorithm(MethodeNotationBean methodeNotation, List<NoteBean> listNote) throws GenericException {
        return null;
    }

    @Override
    public List<NoteBean> truncateNoteBeforeAlgo(List<NoteBean> listNote, AlgorithmeBean algorithme) throws GenericException {
        if (algorithme == null) {
            throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
        }

        // FLOOR truncates toward negative infinity and does not round: 8.4567 becomes 8.456, and
        // -1.2341 becomes -1.235.
        int nbDecimal = Constantes.DECIMAL_TRUNCATE;
        // The notes are changed in place and the same list is returned, so the caller's NoteBean
        // objects are truncated too.
        listNote.stream().forEach(x -> {
            x.setValeur(x.getValeur().setScale(nbDecimal, RoundingMode.FLOOR));
        });

        return listNote;
    }

    @Override
    public NoteBean truncateNoteAfterAlgo(NoteBean note, AlgorithmeBean algorithme) throws GenericException {
        if (algorithme == null) {
            throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
        }

        int nbDecimal = Constantes.DECIMAL_TRUNCATE;
        note.setValeur(note.getValeur().setScale(nbDecimal, RoundingMode.FLOOR));

        return note;
    }

    /**
     * @param listNotes   Liste des notes d'entrées
     * @param algorithme  AlgorithmeBean
     * @throws BusinessException si l'une des notes dépasse le seuil de la méthode corps jury
     */
    public void checkNote(List<NoteBean> listNotes, AlgorithmeBean algorithme) throws BusinessException {
        // Only corps-jury methods have a threshold. Notes without a value are ignored, and a note
        // equal to the threshold passes because the test is strictly greater.
        if (algorithme.getMethodeNotation() instanceof MethodeNotationCorpsJuryBean) {
            Optional<NoteBean> noteTooHigh = listNotes.stream()
                    .filter(x -> x.getValeur() != null)
                    .filter(x -> x.getValeur().doubleValue() > ((MethodeNotationCorpsJuryBean) algorithme.getMethodeNotation()).getSeuil()).findFirst();
            if (noteTooHigh.isPresent()) {
                throw exceptionFactory.createBusinessException("error.executealgo.threshold.reached");
            }
        }
    }

    /**
     * @param listNote   Liste des notes d'entrées
     * @param algorithme AlgorithmeBean
     * @return List<NoteBean> liste des notes valides
     * Suppression des notes extrêmes.<br/>
     * Ordonner List<NoteBean> listNote par ordre croissant<br/>
     * les nbLowest premières et nbHighest dernières notes sont remplacées par zéro
     * <br/>
     * <code>nbHighest</code> : Nombre de notes hautes exclues <br/>
     * <code>nbLowest</code> : Nombre de notes basses exclues
     */
    @Override
    public List<NoteBean> cleanExtremum(List<NoteBean> listNote, AlgorithmeBean algorithme) throws TechnicException {

        if (algorithme == null) {
            throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
        }

        int nbLowest = algorithme.getExclusionNoteBasse();
        int nbHighest = algorithme.getExclusionNoteHaute();

        // Sorting relies on NoteBean's natural ordering.
        List<NoteBean> orderNotes = listNote.stream().sorted().collect(Collectors.toList());
        List<NoteBean> resultNote = new ArrayList<>();

        // The note at 1-based position i is kept only when nbLowest < i <= size - nbHighest. With
        // 5 notes, 1 low and 1 high excluded, positions 2 to 4 are kept and 1 and 5 become zero.
        // The list never shrinks. If nbLowest + nbHighest >= size, every note becomes zero.
        for (int i = 1; i <= orderNotes.size(); i++) {
            if (!(i > nbLowest && i <= orderNotes.size() - nbHighest)) {
                // The zero placeholder keeps indiceInconnue so callers can still match it to its
                // source note.
                resultNote.add(new NoteBean(BigDecimal.valueOf(0), orderNotes.get(i - 1).getIndiceInconnue()));
            } else {
                resultNote.add(orderNotes.get(i - 1));
            }
        }

        return resultNote;
    }

    /**
     * @param note      NoteBean
     * @param method    MethodeNotationBean
     * @return NoteBean
     * Remplace par zéro une note négative lorsque la méthode n'est pas de type appareil
     */
    @Override
    public NoteBean validateNote(NoteBean note, MethodeNotationBean method) {

        NoteBean noteBean = note;

        // A negative result is forced to zero except for APPAREIL methods, which keep negative
        // values.
        if (noteBean == null || (!method.getType().equals(TypeMethode.APPAREIL) && noteBean.getValeur().doubleValue() < 0)) {
            noteBean.setValeur(BigDecimal.valueOf(0));
        }

        return noteBean;
    }

    /**
     * @param e Expression
     * @return double
     * Calcule l'expression et arrondit le résultat au demi supérieur à 10 décimales
     */
    public double calculateHalfUpRounding(Expression e) {
        // Rounding at 10 decimals clears binary noise before the later FLOOR truncation. For
        // example, 8.4999999999997 becomes 8.5 instead of being floored to 8.499.
        double result = e.calculate();
        return MathFunctions.roundHalfUp(result, 10);
    }
}
