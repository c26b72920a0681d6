/*
 * Algorithm variant that adds an applicability operator, a competition type and a count. Lombok's
 * all-args constructor covers only these three fields, not those inherited from AlgorithmeBean.
 */
package fr.zensato.engine.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class AlgorithmeAppareilBean extends AlgorithmeBean {

    /**
     * Opérateur d'applicabilité
     */
    @Getter
    @Setter
    private Operator operateurApplicabilite;

    /**
     * Type de concours
     */
    @Getter
    @Setter
    private TypeConcours typeConcours;

    /**
     * Nombre d'appareils concernés
     */
    @Getter
    @Setter
    private Integer nbApplicabilite;
}
