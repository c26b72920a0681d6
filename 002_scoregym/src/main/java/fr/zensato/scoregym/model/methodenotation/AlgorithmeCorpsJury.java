package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.enumeration.Operator;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Algorithme pour le calcul d'une note par juge du corps de jury.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@DiscriminatorValue("corps_jury")
public class AlgorithmeCorpsJury extends Algorithme {
    /**
     * Opérateur pour la condition d'application d'un algorithme Juge à une note
     */
    @Column(name = "alg_symbole_applicabilite")
    @Enumerated(EnumType.STRING)
    private Operator operateurApplicabilite;

    /**
     * La condition d'application d'un algorithme Juge à une note
     */
    @Column(name = "alg_nb_applicabilite")
    private Integer nbApplicabilite;

    @Column(name = "alg_element")
    private boolean elementParElement;

    /**
     * For this primitive boolean, Lombok generates isAnalyse() and setAnalyse(). The Boolean
     * isConform below gets getIsConform() instead and may be null, which is distinct from false.
     */
    @Column(name = "alg_is_analyse")
    private boolean isAnalyse;

    @Column(name = "alg_is_conform")
    private Boolean isConform;

    @Column(name = "alg_alerte")
    private String alerte;

    /**
     * Persisting or merging this algorithm also persists or merges its MethodeEcart. Removal does
     * not cascade.
     */
    @ManyToOne(cascade = { CascadeType.MERGE, CascadeType.PERSIST })
    private MethodeEcart methodeEcart;

    /**
     * This sets only the FFG part of the key; eventId stays null until set.
     */
    public AlgorithmeCorpsJury(Long id) {
        this.setId(id);
    }
}
