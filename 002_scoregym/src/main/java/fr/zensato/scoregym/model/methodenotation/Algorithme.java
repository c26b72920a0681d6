/*
 * Is the abstract root of the algorithm entities. Without @Inheritance, the default single-table
 * strategy puts every subclass in the algorithme table, told apart by alg_type. Each row is keyed
 * by the pair (id, eventId) through MethodeNotationId.
 */
package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.enumeration.Applicability;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Index;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Représente un algorithme rattaché à une méthode de notation, décrivant comment une note
 * doit être calculée.
 */
@Entity
@DiscriminatorColumn(name = "alg_type")
@Table(name = "algorithme", indexes = {
        @Index(name = "IDX_ALGO_METHODE", columnList = "methode_notation_met_evt_cle, methode_notation_met_cle_ffg"),
        @Index(name = "IDX_ALGO_METHODE_ECART", columnList = "methode_ecart_met_cle") })
@IdClass(MethodeNotationId.class)
@Getter
@Setter
public abstract class Algorithme {
    // Neither key part is generated, so both id and eventId must be set before persisting, and
    // their names and types must match MethodeNotationId.
    @Id
    @Column(name = "alg_cle_ffg")
    private Long id;

    @Id
    @Column(name = "alg_cle_event")
    private Long eventId;

    @Column(name = "alg_fonction")
    private String fonction;

    // It has no join column, so the default names give the two methode_notation columns listed in
    // IDX_ALGO_METHODE.
    @ManyToOne
    private MethodeNotation methodeNotation;

    // si l'algorithme est applicable
    @Column(name = "alg_applicabilite")
    @Enumerated(EnumType.STRING)
    private Applicability applicabilite;

    @Column(name = "alg_exclusion_note_haute")
    private int exclusionNoteHaute;

    @Column(name = "alg_exclusion_note_basse")
    private int exclusionNoteBasse;
}
