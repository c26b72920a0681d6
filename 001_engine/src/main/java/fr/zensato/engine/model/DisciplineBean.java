/*
 * Discipline with a label, an abbreviation and its corps; CorpsBean in turn lists disciplines.
 */
package fr.zensato.engine.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class DisciplineBean {

    @Getter
    @Setter
    private String libelle;

    @Getter
    @Setter
    private String abreviation;

    @Getter
    @Setter
    private List<CorpsBean> corps;

}
