/*
 * Abstract base giving every notation method variant an id, type, discipline, active flag, labels,
 * comment and algorithm list, with Lombok accessors.
 */
package fr.zensato.engine.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class MethodeNotationBean {
    private long id;
    private TypeMethode type;
    private DisciplineBean discipline;
    private Boolean isActive;
    private String libelle;
    private String libelleCourt;
    private String commentaire;
    private List<AlgorithmeBean> algorithmes;
}
