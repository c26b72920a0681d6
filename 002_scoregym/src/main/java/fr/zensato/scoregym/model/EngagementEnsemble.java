/*
 * JPA entity for one row of engagement_ensemble, holding its own columns and lazy links to a club,
 * a category, a sub-category, a nationality, an enclosing EngagementEquipe, a set of Acteur and
 * one Participant. Lombok generates every accessor and both constructors, so the class has no
 * logic of its own. Only the club, acteurs, participant and noteTotale associations cascade, so
 * saving an engagement also saves those linked objects. The category, sub-category, team and
 * nationality must already be persisted.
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
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Each index covers a column that queries can filter on: the club join column, the category join
 * column and the idFFG column.
 */
@Entity
@Table(name = "engagement_ensemble", indexes = {@Index(name = "IDX_ENG_ENS_CLU", columnList = "ENS_NOM_IND_CLE_CLU"),
                @Index(name = "IDX_ENG_ENS_CAT", columnList = "eng_categorie_cle"),
                @Index(name = "IDX_ENG_ENS_IDFFG", columnList = "ens_cle_ffg")})
@AllArgsConstructor
@NoArgsConstructor
public class EngagementEnsemble {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ens_cle")
    @Getter
    @Setter
    private Long id;

    @Column(name = "ens_lib")
    @Getter
    @Setter
    private String libelle;

    @Column(name = "ens_cle_ffg")
    @Getter
    @Setter
    private Long idFFG;

    @Column(name = "ens_cle_ffg_nonf")
    @Getter
    @Setter
    private Long idFFG_NONF;

    @Column(name = "equ_cle_palmares")
    @Getter
    @Setter
    private Long idPalmaresSource;

    @Column(name = "ens_position")
    @Getter
    @Setter
    private Integer position;

    @Column(name = "ens_nb_change")
    @Getter
    @Setter
    private Integer nbChange;

    @Column(name = "ens_hc")
    @Getter
    @Setter
    private boolean hc;

    // Inverse side: the foreign key lives in NoteTotale's engagementEns field, so setting only
    // this field stores no link. Cascade ALL persists and deletes the note together with this
    // engagement.
    @OneToOne(mappedBy = "engagementEns", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @Getter
    @Setter
    private NoteTotale noteTotale;

    @OneToOne(mappedBy = "ensemble", fetch = FetchType.LAZY)
    @Getter
    @Setter
    private EntiteMultiFormat entiteMultiFormat;

    // PERSIST and MERGE let a new engagement carrying a new Club save the club in the same call.
    // Because REMOVE is excluded, deleting the engagement leaves the club row in place.
    @ManyToOne(cascade = {CascadeType.DETACH, CascadeType.MERGE, CascadeType.PERSIST}, fetch = FetchType.LAZY)
    @Getter
    @Setter
    @JoinColumn(name = "ENS_NOM_IND_CLE_CLU")
    private Club club;

    // Rows of the engagement_ensemble_acteur join table hold the links. Without REMOVE, deleting
    // the engagement drops only those rows and keeps the Acteur entities. The empty-set
    // initializer serves the no-args constructor, while the all-args constructor stores whatever
    // set it is given.
    @ManyToMany(cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinTable(name = "engagement_ensemble_acteur")
    @Getter
    @Setter
    private Set<Acteur> acteurs = new HashSet<>();

    // Owning side, so this table holds the participant's foreign key under the default column
    // name. Cascade ALL saves and deletes the Participant with the engagement.
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @Getter
    @Setter
    private Participant participant;
    @ManyToOne(fetch = FetchType.LAZY)
    @Getter
    @Setter
    @JoinColumn(name = "eng_categorie_cle")
    private Categorie categorie;

    @ManyToOne(fetch = FetchType.LAZY)
    @Getter
    @Setter
    @JoinColumn(name = "ENS_EQU_CLE")
    private EngagementEquipe equipe;

    // Second link to Categorie through its own column, so the category and the sub-category can
    // differ.
    @ManyToOne(fetch = FetchType.LAZY)
    @Getter
    @Setter
    @JoinColumn(name = "ENS_SOUS_CAT_CLE")
    private Categorie sousCategorie;

    @ManyToOne(fetch = FetchType.LAZY)
    @Getter
    @Setter
    @JoinColumn(name = "ENS_CLE_NAT")
    private Nationalite nationalite;

    // A primitive boolean column reads as false on a new instance and cannot hold null.
    @Column(name = "ENS_DISQUALIFIE")
    @Getter
    @Setter
    private boolean disqualifie;

    @Column(name = "ENS_ORDRE_DISPLAY")
    @Getter
    @Setter
    private Integer ordrePassageDisplay;

    // A wrapper Boolean, unlike hc and disqualifie, so it may be null as well as true or false.
    @Column(name = "ENG_NOM_IS_NEW")
    @Getter
    @Setter
    private Boolean isNewEngagement;
}
