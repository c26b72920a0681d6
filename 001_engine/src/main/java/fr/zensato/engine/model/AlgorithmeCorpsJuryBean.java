/*
 * Algorithm variant with an applicability operator and count, analysis and conformity flags, an
 * alert message, and a MethodeEcartBean whose listAlgos can point back to it. Its all-args
 * constructor sets only these six fields.
 */
package fr.zensato.engine.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class AlgorithmeCorpsJuryBean extends AlgorithmeBean {

    /**
     * Opérateur d'applicabilité
     */
    @Getter
    @Setter
    private Operator operateurApplicabilite;

    /**
     * Nombre d'appareils concernés
     */
    @Getter
    @Setter
    private Integer nbApplicabilite;

    /**
     * Analysé
     */
    @Getter
    @Setter
    private boolean isAnalyse;

    /**
     * Déclaré conforme
     */
    @Getter
    @Setter
    private Boolean isConform;

    /**
     * Message alerte à afficher
     */
    @Getter
    @Setter
    private String alerte;

    /**
     * Methode d'écart appliquée
     */
    @Getter
    @Setter
    private MethodeEcartBean methodeEcart;
}
