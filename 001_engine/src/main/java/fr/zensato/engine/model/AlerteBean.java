package fr.zensato.engine.model;

import lombok.Getter;
import lombok.Setter;

import org.springframework.util.StringUtils;

/**
 * Alert definition tied to a scoring method. noteBasse and noteHaute bound the notes for which
 * texte is shown.
 */
public class AlerteBean {

    /** Id de l'alerte */
    @Getter
    @Setter
    private Long id;

    /** fonction de l'alerte */
    @Getter
    @Setter
    private String fonction;

    /** label de la fonction */
    @Getter
    @Setter
    private String fonctionLabel;

    /** Methode de notation liée à l'alerte */
    @Getter
    @Setter
    private MethodeNotationModeleBean methodeNotationModele;

    /** Opérateur à appliquer aux alertes */
    @Getter
    @Setter
    private OperatorModele operatorModele;

    /** note haute pour afficher l'alerte */
    @Getter
    @Setter
    private double noteHaute;

    /** note basse pour afficher l'alerte */
    @Getter
    @Setter
    private double noteBasse;

    /** texte de l'alerte */
    @Getter
    @Setter
    private String texte;

    /**
     * @return la fonction sans les crochets
     */
    public String getClearFonction() {
        String ret = null;
        // A null or empty fonction yields null, not an empty string.
        if (!StringUtils.isEmpty(this.fonction)) {
            // Every bracket is removed wherever it appears, e.g. "[A]+[B]" becomes "A+B".
            ret = this.fonction.replace("[", "").replace("]", "");
        }
        return ret;
    }
}
