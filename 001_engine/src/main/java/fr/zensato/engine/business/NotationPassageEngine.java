/*
 * Computes a passage score by binding each corps note to a variable named nc followed by its
 * indiceInconnue, then evaluating the algorithm's formula with mXparser. It supplies the two steps
 * NotationEngine leaves open: choosing the algorithm and calculating. The inherited pipeline then
 * checks thresholds, zeroes the extreme notes, truncates before and after, and validates the
 * result.
 */
package fr.zensato.engine.business;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.engine.model.NoteBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NotationPassageEngine extends NotationEngine {
    @Autowired
    NotationCorpsJuryEngine notationCorpsJuryEngine;

    /**
     * @param listNotesCorps List<NoteBean>
     * @param algorithme     AlgorithmeBean
     * @param param          Integer ... parametrage
     * @return NoteBean
     * @throws GenericException bad calculate
     */
    @Override
    public NoteBean performAlgorithm(List<NoteBean> listNotesCorps, AlgorithmeBean algorithme, Integer... param) throws GenericException {

        List<PrimitiveElement> arguments = new ArrayList<>();
        for (NoteBean noteCorps : listNotesCorps) {
            // For example, indiceInconnue 3 with value 14.500 gives the variable definition "nc3 =
            // 14.500". Excluded extreme notes are still bound, with the value 0 set by
            // cleanExtremum.
            String argumentCourant = String.join("", "nc", String.valueOf(noteCorps.getIndiceInconnue()), " = ", String.valueOf(noteCorps.getValeur()));
            arguments.add(new Argument(argumentCourant));
        }
        PrimitiveElement[] variablesTab = new PrimitiveElement[arguments.size()];
        Expression e = new Expression(algorithme.getClearFonction(), arguments.toArray(variablesTab));

        double result = calculateHalfUpRounding(e);

        // NaN means the formula could not be computed, for instance when it references an unbound
        // nc5. This raises a business error rather than returning a score.
        if (Double.isNaN(result)) {
            throw exceptionFactory.createBusinessException("error.notation.algo.calcul");
        }
        NoteBean note = new NoteBean();

        // BigDecimal.valueOf goes through the double's decimal string. The scale is reduced
        // afterwards by truncateNoteAfterAlgo in the NotationEngine pipeline.
        note.setValeur(BigDecimal.valueOf(result));  //value contain a decimal part.
        return note;
    }

    /**
     * @param methodeNotation MethodeNotationBean
     * @param listNote        List<NoteBean>
     * @return AlgorithmeBean
     * Récupérer l'algorithme applicable
     */
    @Override
    public AlgorithmeBean chooseApplicableAlgorithm(MethodeNotationBean methodeNotation, List<NoteBean> listNote) throws GenericException {
        // The first configured algorithm is always used. A null or empty algorithm list raises a
        // technical exception.
        if (CollectionUtils.isEmpty(methodeNotation.getAlgorithmes())) {
            throw exceptionFactory.createTechniqueException("error.algo.undefined");
        }
        return methodeNotation.getAlgorithmes().get(0);
    }

}
