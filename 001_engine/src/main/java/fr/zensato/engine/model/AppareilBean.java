/*
 * Plain holder for an appareil's id, label, code and discipline id, which is stored as a Long
 * rather than as a DisciplineBean reference.
 */
package fr.zensato.engine.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class AppareilBean {

    @Getter
    @Setter
    private Long id;

    @Getter
    @Setter
    private String libelle;

    @Getter
    @Setter
    private String code;

    @Getter
    @Setter
    private Long idDiscipline;
}
