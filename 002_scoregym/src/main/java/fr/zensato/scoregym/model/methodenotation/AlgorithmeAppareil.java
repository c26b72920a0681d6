package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.enumeration.Operator;
import fr.zensato.scoregym.enumeration.TypeConcours;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Algorithme pour le calcul d'une note par appareil.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@DiscriminatorValue("appareil")
public class AlgorithmeAppareil extends Algorithme {
    /**
     * Opérateur pour la condition d'application d'un algorithme appareil à une note
     */
    @Column(name = "alg_symbole_applicabilite")
    @Enumerated(EnumType.STRING)
    private Operator operateurApplicabilite;

    /**
     * Pour connaitre le type de concours associé au calcul
     */
    @Column(name = "alg_type_concours")
    @Enumerated(EnumType.STRING)
    private TypeConcours typeConcours;

    /**
     * La condition d'application d'un algorithme appareil à une note
     */
    @Column(name = "alg_nb_applicabilite")
    private Integer nbApplicabilite;
}
