/*
 * Is the total-note variant of Algorithme, stored in the shared algorithme table under
 * discriminator "total", and adds the TypeAlerte it concerns.
 */
package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.enumeration.TypeAlerte;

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
 * Algorithme pour le calcul d'une note totale.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@DiscriminatorValue("total")
public class AlgorithmeTotal extends Algorithme {
    /**
     * Stored by constant name, so renaming a TypeAlerte constant stops existing rows from mapping.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "alg_type_alerte")
    private TypeAlerte typeAlerte;
}
