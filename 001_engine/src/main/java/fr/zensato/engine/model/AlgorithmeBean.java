/*
 * Abstract base for the appareil, corps-jury and passage algorithm beans: an id, a bracketed
 * function expression, a notation method, an applicability case, two exclusion values and a
 * competition type.
 */
package fr.zensato.engine.model;

import lombok.Getter;
import lombok.Setter;

import org.springframework.util.StringUtils;

public abstract class AlgorithmeBean {

    @Getter
    @Setter
    private long id;

    @Getter
    @Setter
    private String fonction;

    @Getter
    @Setter
    private MethodeNotationBean methodeNotation;

    @Getter
    @Setter
    private ApplicabilityBean applicabilite;

    @Getter
    @Setter
    private int exclusionNoteHaute;

    @Getter
    @Setter
    private int exclusionNoteBasse;

    @Getter
    @Setter
    private TypeConcours typeConcours;

    /**
     * @return la fonction sans les crochets
     */
    public String getClearFonction() {
        // A null or empty fonction yields null; otherwise every bracket is removed, so "[A]+[B]"
        // becomes "A+B".
        String ret = null;
        if (!StringUtils.isEmpty(this.fonction)) {
            ret = this.fonction.replace("[", "").replace("]", "");
        }
        return ret;
    }
}
