/*
 * Maps one individual entry of the engagement_individuel table as a JPA entity, with
 * Lombok-generated accessors and constructors. It links the entry to its club, actor, category,
 * optional multi-format category and team through lazily loaded foreign keys, and carries ordering
 * and status data. Its total score and multi-format entity store the foreign key on their own
 * side, so this class only mirrors those two links.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.model.note.NoteTotale;
import fr.zensato.scoregym.model.ordo.Participant;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "engagement_individuel", indexes = {
        @Index(name = "IDX_ENG_IND_CLU", columnList = "ENG_NOM_IND_CLE_CLU"),
        @Index(name = "IDX_ENG_IND_CAT", columnList = "eng_categorie_cle"),
        @Index(name = "IDX_ENG_IND_ENG_EQU", columnList = "ENG_EQU_CLE"),
        @Index(name = "IDX_ENG_IND_LIC_IDFFG", columnList = "ENG_NOM_IND_ID_FFG")})
public class EngagementIndividuel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ENG_NOM_IND_CLE")
    private Long id;

    @Column(name = "ENG_NOM_IND_ID_FFG")
    private Long idFFG;

    @Column(name = "ENG_NOM_IND_ID_FFG_NONF")
    private Long idFFG_NONF;

    @Column(name = "equ_cle_palmares")
    private Long idPalmaresSource;

    @Column(name = "eng_position")
    private Integer position;

    // The primitive flags hc and disqualifie default to false on a new instance, unlike
    // isNewEngagement, which is a Boolean and may be null.
    @Column(name = "eng_nom_ind_hc")
    private boolean hc;

    // Inverse side: the link is stored through NoteTotale.engagementIndiv, so setting only this
    // field writes no column, yet cascade ALL still persists or deletes the attached total
    // together with this entry.
    @OneToOne(mappedBy = "engagementIndiv", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private NoteTotale noteTotale;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENG_NOM_IND_CLE_CLU")
    private Club club;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENG_NOM_IND_CLE_ACT")
    private Acteur acteur;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "eng_categorie_cle")
    private Categorie categorie;

    // Owning side with no @JoinColumn, so the provider's default join column name is used; cascade
    // ALL ties the participant's lifecycle to this entry.
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Participant participant;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENG_EQU_CLE")
    private EngagementEquipe equipe;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "eng_categorie_multi_cle")
    private Categorie categorieMulti;

    @OneToOne(mappedBy = "indiv", fetch = FetchType.LAZY)
    private EntiteMultiFormat entiteMultiFormat;

    @Column(name = "ENV_IND_EVTCLE")
    private Long evtCle;

    @Column(name = "ENG_NOM_IND_DISQUALIFIE")
    private boolean disqualifie;

    @Column(name = "ENG_NOM_IND_ORDRE_DISPLAY")
    private Integer ordrePassageDisplay;

    @Column(name = "ENG_NOM_IS_NEW")
    private Boolean isNewEngagement;
}
