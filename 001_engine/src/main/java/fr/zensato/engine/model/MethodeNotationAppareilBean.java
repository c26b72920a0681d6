/*
 * Adds passage counts, an equality flag, an appareil and per-passage entries to the shared
 * notation method fields.
 */
package fr.zensato.engine.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The generated all-arguments constructor covers only these six fields, so inherited fields need
 * setters.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MethodeNotationAppareilBean extends MethodeNotationBean {
    private Integer nbPassageMin;
    private Integer nbPassageMax;
    private Integer nbPassageMed;
    private Boolean isPassagesEqual;
    private AppareilBean appareil;
    private List<MethodeAppareilPassageBean> listeMethodeAppareilPassage;
}
