/*
 * Notation method variant holding a corps type, an optional correspondence table with its use
 * flag, a ceiling flag and one linked passage method.
 */
package fr.zensato.engine.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MethodeNotationCorpsCalculeBean extends MethodeNotationBean {
    private CorpsBean typeCorps;
    private TableCorrespondanceBean tableCorrespondance;
    private Boolean isTableCorrespondance;
    private Boolean isPlafonnee;
    private MethodeNotationPassageBean methodeNotationPassage;
}
