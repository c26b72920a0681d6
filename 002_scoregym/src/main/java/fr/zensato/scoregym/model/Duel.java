/*
 * Maps the top12_duel table. Each row is one pairing on an Appareil within a Match, between a
 * local and a visiting EngagementIndividuel, and each side has its own NotePassage. For each side
 * the row stores a points total next to separate win, draw, loss, gap-bonus and note-bonus point
 * columns, plus a penalty flag and penalty points.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.model.note.NotePassage;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

//@formatter:off
@Entity
@Table(name = "top12_duel")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Duel {

    @Id
    @Column(name = "duel_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * All six relations are lazy. Reading them after the persistence context has closed fails, so
     * fetch them first if a Duel is used outside its transaction.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "duel_match_cle")
    private Match match;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "duel_eng_loc_cle")
    private EngagementIndividuel engLocal;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "duel_app_cle")
    private Appareil appareil;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "duel_eng_vis_cle")
    private EngagementIndividuel engVisiteur;

    /**
     * Each side's note is its own NotePassage row, referenced by duel_note_loc or duel_note_vis.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "duel_note_loc")
    private NotePassage noteLocal;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "duel_note_vis")
    private NotePassage noteVisiteur;

    @Column(name = "duel_index")
    private Integer index;

    @Column(name = "duel_ordre")
    private Integer ordre;

    /**
     * This is a Boolean wrapper, so a null column reads as null rather than false; check for null
     * before unboxing it.
     */
    @Column(name = "duel_supp")
    private Boolean isSupp;

    // EntiteLocal
    @Column(name = "duel_pts_loc")
    private Integer pointsEntiteLocal;

    /**
     * The total in duel_pts_loc is stored beside these parts. The entity neither computes it from
     * them nor checks that they agree, and the same holds for the visitor columns.
     */
    @Column(name = "duel_pts_loc_win")
    private Integer pointsVictoireEntiteLocal;

    @Column(name = "duel_pts_loc_nul")
    private Integer pointsNulEntiteLocal;

    @Column(name = "duel_pts_loc_lose")
    private Integer pointsDefaiteEntiteLocal;

    @Column(name = "duel_pts_loc_bonus_ecart")
    private Integer bonusEcartEntiteLocal;

    @Column(name = "duel_pts_loc_bonus_note")
    private Integer bonusNoteEntiteLocal;

    // EntiteVisiteur
    @Column(name = "duel_pts_vis")
    private Integer pointsEntiteVisiteur;

    @Column(name = "duel_pts_vis_win")
    private Integer pointsVictoireEntiteVisiteur;

    @Column(name = "duel_pts_vis_nul")
    private Integer pointsNulEntiteVisiteur;

    @Column(name = "duel_pts_vis_lose")
    private Integer pointsDefaiteEntiteVisiteur;

    @Column(name = "duel_pts_vis_bonus_ecart")
    private Integer bonusEcartEntiteVisiteur;

    @Column(name = "duel_pts_vis_bonus_note")
    private Integer bonusNoteEntiteVisiteur;

    // Penalite
    @Column(name = "duel_score_lac_is_pen")
    private boolean isPenaliteLocal;

    /**
     * The penalty flags are primitive booleans and default to false on a new Duel, while the
     * penalty point columns are nullable Integers. Nothing in the entity keeps a flag and its
     * points in step.
     */
    @Column(name = "duel_score_loc_pen")
    private Integer pointsPenaliteLocal;

    @Column(name = "duel_score_vis_is_pen")
    private boolean isPenaliteVisiteur;

    @Column(name = "duel_score_vis_pen")
    private Integer pointsPenaliteVisiteur;
    
}
//@formatter:on
