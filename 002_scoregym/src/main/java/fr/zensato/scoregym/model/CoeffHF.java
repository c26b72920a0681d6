/*
 * Entity for a coefficient value tied to one event and one discipline, with man and woman counts.
 * Its primary key is the pair (id, eventId), declared through CoeffHFId.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "coeff_hf")
@IdClass(CoeffHFId.class)
public class CoeffHF {

    @Id
    @Column(name = "COEFF_idffg")
    private Long id;

    /**
     * Part of the composite key and the only writable mapping of the column COEFF_evt_cle.
     */
    @Id
    @Column(name = "COEFF_evt_cle")
    private Long eventId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "COEFF_dis_cle")
    private Discipline discipline;

    @Column(name = "COEFF_nb_h")
    private Long nbHommes;

    @Column(name = "COEFF_nb_f")
    private Long nbFemmes;

    @Column(name = "COEFF_value")
    private Double value;

    /**
     * Maps the same column as eventId read-only, so changing this reference has no effect on save;
     * eventId must be set instead.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "COEFF_evt_cle", insertable = false, updatable = false)
    private Evenement evenement;
}
