/*
 * Maps the dossard table, where each row pairs an Acteur with an Evenement and a number for that
 * event. Both foreign key columns are indexed, so lookups by actor or by event can use an index.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "dossard", indexes = {
        @Index(name = "IDX_DSD_ACT", columnList = "DSD_ACT_CLE"),
        @Index(name = "IDX_DSD_EVT", columnList = "DSD_EVT_CLE") })
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Dossard {

    // The database assigns the key on insert, so id stays null until the entity is persisted.
    @Id
    @Column(name = "DSD_CLE")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // This link is lazy, so the Acteur loads only on first access, and that access needs an open
    // persistence context.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "DSD_ACT_CLE")
    private Acteur acteur;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "DSD_EVT_CLE")
    private Evenement evenement;

    @Column(name = "DSD_NUMERO")
    private Integer numero;

}
