/*
 * JPA entity mapping the departement table, each department linked to its region through the
 * reg_cle column.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Leaving region out of equals and hashCode means comparing two departments never loads the lazy
 * region.
 */
@Getter
@Setter
@EqualsAndHashCode(exclude = "region")
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "departement")
public class Departement {
    /**
     * There is no generator, so the key must be assigned before persisting.
     */
    @Id
    @Column(name = "dep_cle")
    private Long id;

    @Column(name = "dep_lib")
    private String libelle;

    /**
     * The region is fetched on first access, which needs an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "reg_cle")
    private Region region;
}
