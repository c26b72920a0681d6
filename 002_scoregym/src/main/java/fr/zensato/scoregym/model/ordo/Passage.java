/*
 * JPA entity for a row of ordo_passage: one pass on an apparatus, positioned by ordre and index.
 * It is tied to a participant, an actor, a regroupement, a rotation, an apparatus subdivision, a
 * match sheet and a starting note. Each of these links is a lazy many-to-one with no cascade, so
 * the linked rows must already exist when a passage is saved. Every link except noteDepart has a
 * table index.
 */
package fr.zensato.scoregym.model.ordo;

import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.note.NoteDepart;
import fr.zensato.scoregym.model.note.NotePassage;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_passage", indexes = {
        @Index(name = "IDX_PAS_REG", columnList = "pas_regroupement"),
        @Index(name = "IDX_PAS_ACT", columnList = "pas_acteur"),
        @Index(name = "IDX_PAS_PAR", columnList = "pas_participant"),
        @Index(name = "IDX_PAS_ROT", columnList = "pas_rotation_cle"),
        @Index(name = "IDX_PAS_SUBD_APP", columnList = "pas_subd_appareil_cle"),
        @Index(name = "IDX_PAS_FDM", columnList = "pas_feuille_match_cle")
})
@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
public class Passage {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "pas_cle")
    private Long id;
    @Column(name = "pas_ordre")
    private Integer ordre;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pas_regroupement")
    private Regroupement regroupement;

    @Column(name = "pas_index")
    private Integer index;
    // The apparatus is stored as a code, a key and a label, with no link to an entity. The caller
    // must keep the three values consistent.
    @Column(name = "pas_app")
    private String codeAppareil;

    @Column(name = "pas_app_cle")
    private Long idAppareil;

    @Column(name = "pas_app_lib")
    private String libelleApp;
    @Column(name = "pas_is_passed")
    private Boolean isPassed;
    @Column(name = "pas_nb_element")
    private Integer nbElement;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pas_acteur")
    private Acteur acteur;
    // This is the owning side of Participant.passages: this field, not that list, writes
    // pas_participant.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pas_participant")
    private Participant participant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pas_rotation_cle")
    private Rotation rotation;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pas_subd_appareil_cle")
    private SubDivisionAppareil subdAppareil;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pas_feuille_match_cle")
    private FeuilleDeMatch feuilleDeMatch; // feuille de match a laquelle est rattaché le passage

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pas_note_depart")
    private NoteDepart noteDepart;

    // The list is mapped by NotePassage.passageId. With orphanRemoval but no cascade, notes
    // dropped from the list are deleted, while new notes must be saved separately.
    @OneToMany(mappedBy = "passageId", orphanRemoval = true)
    private List<NotePassage> note;
}
