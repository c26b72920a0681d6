package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.enumeration.OperatorModele;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Représente une alerte rattachée à une méthode de notation, affichée en fonction des notes.
 */
@Entity
@DiscriminatorColumn(name = "alr_type")
@Table(name = "alerte")
@Getter
@Setter
public class Alerte {
    /**
     * The key comes from the database identity column. It stays null until the insert runs at
     * persist. The primitive note bounds below are never null; they read 0.0 when unset.
     */
    @Id
    @Column(name = "alr_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Le nom de fonction de la note
     */
    @Column(name = "alr_fonction")
    private String fonction;

    /**
     * Le libellé de la fonction de la note (à ne pas confondre avec le libellé de la méthode de notation)
     */
    @Column(name = "alr_fonction_label")
    private String fonctionLabel;

    /**
     * La méthode de notation à laquelle l'alerte est rattachée
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private MethodeNotationModele methodeNotationModele;

    /**
     * Type d'opérateur utilisé pour déterminer l'applicabilité de l'alerte,
     * en lien avec les deux notes ci-dessous qui vont donc servir comme termes de comparaison.
     */
    @Column(name = "alr_applicabilite")
    private OperatorModele operatorModele;

    /**
     * Note haute de la fenêtre d'affichage pour laquelle le message sera affiché
     */
    @Column(name = "alr_note_haute")
    private double noteHaute;

    /**
     * Note basse de la fenêtre d'affichage pour laquelle le message sera affiché
     */
    @Column(name = "alr_note_basse")
    private double noteBasse;

    /**
     * Le texte du message à afficher pour l'utilisateur
     */
    @Column(name = "alr_texte")
    private String texte;
}
