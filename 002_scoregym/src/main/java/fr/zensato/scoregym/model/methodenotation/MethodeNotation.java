/*
 * Maps every scoring-method variant onto the single methode table, where met_type tells which
 * subclass a row becomes. Subclass columns live in the same table, which is why the indexes
 * include columns such as met_cor_cle and met_tab_cle. Rows are keyed by the pair (id, eventId)
 * through MethodeNotationId, so the same id may exist once per event.
 */
package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.enumeration.TypeMethode;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.Evenement;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Index;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Méthode de notation
 */
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Getter
@Setter
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
// mapping par défaut sur la table qui a l'annotation @Inheritance
@DiscriminatorColumn(name = "met_type")
@Table(
        name = "methode",
        indexes = {
            @Index(name = "IDX_METHODE_PASSAGE_DEFAULT", columnList = "methode_passage_defaut_met_cle_ffg, methode_passage_defaut_met_evt_cle"),
            @Index(name = "IDX_METHODE_EVT", columnList = "met_evt_cle"),
            @Index(name = "IDX_METHODE_DISC", columnList = "met_discipline_cle"),
            @Index(name = "IDX_METHODE_TABLE_CORRESPONDANCE", columnList = "met_tab_cle"),
            @Index(name = "IDX_METHODE_CORPS", columnList = "met_cor_cle"),
            @Index(name = "IDX_METHODE_CORPS_PASSAGE", columnList = "met_cor_cle_evt, met_cor_cle_pas")
        })
@IdClass(MethodeNotationId.class)
public class MethodeNotation {
    // ---------------------------------------------------
    // Attributs de classe
    // ---------------------------------------------------

    @Id
    @Column(name = "met_cle_ffg")
    private Long id;

    // Second half of the key; it is also the column behind evenement, and only this field writes
    // it.
    @Id
    @Column(name = "met_evt_cle")
    private Long eventId;

    // Read-only view of the discriminator: the value is written from the subclass
    // @DiscriminatorValue (APPAREIL, CORPSCALCULE) and read back here as a TypeMethode constant by
    // name.
    @Column(name = "met_type", insertable = false, updatable = false)
    @Enumerated(EnumType.STRING)
    TypeMethode type;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "met_discipline_cle")
    private Discipline discipline;

    // Boolean wrapper, so a row with no value reads as null rather than false.
    @Column(name = "met_active")
    private Boolean isActive;

    @Column(name = "met_libelle")
    private String libelle;

    @Column(name = "met_libelle_court")
    private String libelleCourt;

    @Column(name = "met_commentaire")
    private String commentaire;

    // Algorithme.methodeNotation owns the link; every operation cascades, and removing an entry
    // from this list deletes that Algorithme row.
    @OneToMany(mappedBy = "methodeNotation", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Algorithme> algorithmes;

    // Shares met_evt_cle with eventId, so setting this reference alone changes nothing in the
    // database; change eventId instead.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "met_evt_cle", insertable = false, updatable = false)
    private Evenement evenement;
}
