/*
 * Groups corps-jury methods and appareil-passage entries; only a no-argument constructor exists,
 * so fields are set through setters.
 */
package fr.zensato.engine.model;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class MethodeNotationPassageBean extends MethodeNotationBean {
    private List<MethodeNotationCorpsJuryBean> listeMethodeCorpsJury;
    private List<MethodeAppareilPassageBean> listeMethodeAppareilPassage;
}
