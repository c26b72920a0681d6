/*
 * Persists an appareil note in table Note_Appareil, alongside the columns inherited from Note. It
 * links to two NoteTotale rows and to a RegroupementAppareil, and it owns its ordered NotePassage
 * children and its own alert messages. Rows can form a tree: a child points to its parent through
 * noteApp, and the parent holds its children in notesSousTotal. All child lists cascade, so
 * persisting or removing a parent carries its passages, alerts and sub-total children with it.
 */
package fr.zensato.scoregym.model.note;

import fr.zensato.scoregym.model.RegroupementAppareil;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * With callSuper false, equality and hash use only the fields declared in this class, so the id
 * and valeur inherited from Note are ignored and two rows with matching fields here compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Entity
@Table(name = "Note_Appareil", indexes = @Index(name = "IDX_NOTE_APPAREIL_NOTE_TOTAL", columnList = ("not_app_note")))
public class NoteAppareil extends Note {

    @Column(name = "not_app_code")
    private String codeAppareil;

    @Column(name = "not_app_idapp")
    private Long idAppareil;

    @Column(name = "not_app_regroupement_id")
    private Long idRegroupement;

    @Column(name = "not_app_not_sous_tot_corps")
    private Long idCorps;

    @ManyToOne
    @JoinColumn(name = "not_app_rga_cle")
    private RegroupementAppareil regroupementAppareil;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_app_note")
    private NoteTotale noteTotale;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_app_note_entite")
    private NoteTotale noteTotaleEntite;

    // SUBSELECT loads the passages of every NoteAppareil returned by one query in a single second
    // query; the list is sorted by NotePassage.passage and is null on a new instance until it is
    // set.
    @OneToMany(mappedBy = "noteAppareil", cascade = CascadeType.ALL, orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @OrderBy("passage")
    private List<NotePassage> notesPassage;

    // This list shadows the one in Note and is owned by AlerteMessage.noteAppareil, so the link is
    // written from the alert side.
    @OneToMany(mappedBy = "noteAppareil", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<AlerteMessage> alertes = new ArrayList<AlerteMessage>();

    @Column(name = "not_app_rang")
    private Integer rang;

    /**
     * Ordre des regroupements
     */
    @Column(name = "not_app_ordre")
    private Integer ordreRegroupement;

    // This field is left out of equality because the parent's hash includes notesSousTotal;
    // including the parent here would recurse endlessly between parent and child.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_sousTotal")
    @EqualsAndHashCode.Exclude
    private NoteAppareil noteApp;
    
    // Inverse side of noteApp: removing a child from this list deletes its row, and cascade ALL
    // saves or deletes the children together with the parent.
    @OneToMany(mappedBy = "noteApp", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<NoteAppareil> notesSousTotal;

    /**
     * Le nom du Corps calcule
     */
    @Column(name = "not_st_corps_corps_calcule_name")
    private String corpsCalculeName;

}
