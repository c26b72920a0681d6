/*
 * Jury-scored variant: note decimal counts, judge count bounds and default, a threshold, several
 * flags, starting notes and nested passage methods.
 */
package fr.zensato.engine.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MethodeNotationCorpsJuryBean extends MethodeNotationBean {
    private CorpsBean typeCorps;
    private Integer nbDecimalNoteCorps;
    private Integer nbDecimalNoteJuge;
    private Integer nbJugeMin;
    private Integer nbJugeMed;
    private Integer nbJugeMax;
    private Integer nbJugeDefaut;
    /**
     * Primitive, so when unset it reads 0.0 rather than null, unlike the boxed fields.
     */
    private double seuil;
    private Boolean isPlafonnee;
    private Boolean isEqual;
    private boolean elementParElement;
    private Integer nbElement;
    private Boolean isPen;
    private Boolean isStab;
    private List<NoteDepartBean> notesDepart;
    /**
     * Passage beans list corps-jury beans in turn, so the two types nest each other.
     */
    private List<MethodeNotationPassageBean> listeMethodePassage;
}
