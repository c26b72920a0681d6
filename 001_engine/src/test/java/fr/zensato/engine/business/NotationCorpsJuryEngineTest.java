/*
 * Checks the jury-body engine from start to finish on a scoring method built in memory. jury()
 * assembles a method with one algorithm that always applies. notes() numbers the marks in the
 * order given. Each test passes both to executeAlgorithm and reads the resulting mark.
 */
package fr.zensato.engine.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.IExceptionFactory;
import fr.zensato.engine.model.AlgorithmeCorpsJuryBean;
import fr.zensato.engine.model.ApplicabilityBean;
import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.TypeMethode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A jury body as NotationBusiness hands it to the engine: five judges, the lowest and the highest
 * mark left out, the mean of the three others.
 */
class NotationCorpsJuryEngineTest {

    private final NotationCorpsJuryEngine engine = new NotationCorpsJuryEngine();

    private MethodeNotationCorpsJuryBean jury() {
        // The anonymous IExceptionFactory overrides nothing, so the engine builds the
        // BusinessException checked below with only the interface's default behaviour. It is set
        // on every call because the field belongs to the engine, not to the method.
        engine.exceptionFactory = new IExceptionFactory() { };
        MethodeNotationCorpsJuryBean method = new MethodeNotationCorpsJuryBean();
        method.setId(7L);
        method.setType(TypeMethode.CORPS);
        // Judge marks keep one decimal and the body result two, with at most five judges and a
        // threshold of 10; the tests below rely on each of these values.
        method.setNbDecimalNoteJuge(1);
        method.setNbDecimalNoteCorps(2);
        method.setNbJugeMax(5);
        method.setSeuil(10d);
        AlgorithmeCorpsJuryBean algorithme = new AlgorithmeCorpsJuryBean();
        algorithme.setFonction("[(nx1+nx2+nx3+nx4+nx5)/nex]");
        algorithme.setApplicabilite(ApplicabilityBean.ALWAYS);
        algorithme.setExclusionNoteBasse(1);
        algorithme.setExclusionNoteHaute(1);
        // The link back from the algorithm to its method is set by hand here.
        algorithme.setMethodeNotation(method);
        method.setAlgorithmes(List.of(algorithme));
        return method;
    }

    private static List<NoteBean> notes(String... values) {
        List<NoteBean> notes = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // The second argument is i + 1, so the marks are numbered from 1 in the order the
            // values are listed.
            notes.add(new NoteBean(new BigDecimal(values[i]), (long) i + 1));
        }
        return notes;
    }

    @Test
    void meanOfTheMarksLeftAfterTheExtremesAreExcluded() throws Exception {
        // 8.57 is floored to 8.5 first; (8.5 + 9.0 + 9.2) / 3 = 8.9 with the two extremes at 0.
        NoteBean note = engine.executeAlgorithm(notes("9.6", "8.57", "9.0", "8.0", "9.2"), jury());
        // BigDecimal.equals compares the scale too, so "8.90" also checks that the result carries
        // the two decimals of setNbDecimalNoteCorps(2).
        assertEquals(new BigDecimal("8.90"), note.getValeur());
        // 7 is the id given to the method in jury(), so the result is expected to carry the method
        // id.
        assertEquals(7L, note.getIndiceInconnue());
    }

    @Test
    void missingJudgesCountAsZeroAndAMarkOverTheThresholdIsRefused() throws Exception {
        // Three marks on a five-judge body: the extremes of the three received are excluded, two
        // zero marks pad the body, and nex counts the marks received: 9.0 / (3 - 2).
        assertEquals(new BigDecimal("9.00"), engine.executeAlgorithm(notes("8.0", "9.0", "9.5"), jury()).getValeur());
        // 10.5 is over the threshold of 10 set by setSeuil, so the test expects the refusal and
        // its message code.
        BusinessException refused = assertThrows(BusinessException.class,
                () -> engine.executeAlgorithm(notes("8.0", "10.5", "9.0"), jury()));
        assertEquals("error.executealgo.threshold.reached", refused.getCodeMsg());
    }
}
