/*
 * Is the Passage variant of Algorithme, stored in the shared algorithme table under discriminator
 * "passage".
 */
package fr.zensato.scoregym.model.methodenotation;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Algorithme pour le calcul d'une note "Passage".
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@DiscriminatorValue("passage")
public class AlgorithmePassage extends Algorithme {
    /**
     * A boxed Boolean, so a row without a value loads as null rather than false.
     */
    @Column(name = "alg_penalite_depart")
    private Boolean isPenaliteDepart;
}
