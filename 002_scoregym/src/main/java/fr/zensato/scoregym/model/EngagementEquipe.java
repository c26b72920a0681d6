/*
 * JPA entity for one row of engagement_equipe, holding its own columns, two pass counters and lazy
 * links to a club, a category, a nationality and one Participant. It owns two child collections:
 * EntiteMultiFormat rows through equipeParent and EngagementIndividuel rows through equipe. Lombok
 * generates all accessors and constructors. Persisting or removing a team cascades to its note,
 * participant and both child sets, and also persists or merges its club.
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
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The indexes cover the club join column, the category join column and equ_cle_ffg for lookups.
 */
@Entity
@Table(name = "engagement_equipe", indexes = {@Index(name = "IDX_ENG_EQU_CLU", columnList = "equ_nom_ind_cle_clu"),
                @Index(name = "IDX_ENG_EQU_CAT", columnList = "eng_categorie_cle"),
                @Index(name = "IDX_ENG_EQU_IDFFG", columnList = "equ_cle_ffg")})
@NoArgsConstructor
@AllArgsConstructor
public class EngagementEquipe {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "equ_cle")
    @Getter
    @Setter
    private Long id;

    @Column(name = "equ_lib")
    @Getter
    @Setter
    private String libelle;

    @Column(name = "equ_cle_ffg")
    @Getter
    @Setter
    private Long idFFG;

    @Column(name = "equ_cle_ffg_nonf")
    @Getter
    @Setter
    private Long idFFG_NONF;

    @Column(name = "equ_cle_palmares")
    @Getter
    @Setter
    private Long idPalmaresSource;

    @Column(name = "equ_position")
    @Getter
    @Setter
    private Integer position;

    @Column(name = "equ_nb_change")
    @Getter
    @Setter
    private Integer nbChange;

    @Column(name = "equ_hc")
    @Getter
    @Setter
    private boolean hc;

    // Nullable Integer counters, stored as given. Nothing in this class relates the count passed
    // to the total.
    @Column(name = "pas_nb_equipe_pass")
    @Getter
    @Setter
    private Integer nbTotalPassageEquipe;

    @Column(name = "pas_nb_equipe_pass_passed")
    @Getter
    @Setter
    private Integer nbPassageEquipePasses;

    // Inverse side keyed by NoteTotale.engagementEqu, so the link is saved only when the note's
    // field is set. Cascade ALL deletes the note with the team.
    @OneToOne(mappedBy = "engagementEqu", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @Getter
    @Setter
    private NoteTotale noteTotale;

    // PERSIST and MERGE carry a new Club along with the team. A team deletion never removes its
    // club.
    @ManyToOne(cascade = {CascadeType.DETACH, CascadeType.MERGE, CascadeType.PERSIST}, fetch = FetchType.LAZY)
    @JoinColumn(name = "equ_nom_ind_cle_clu")
    @Getter
    @Setter
    private Club club;

    @ManyToOne(fetch = FetchType.LAZY)
    @Getter
    @Setter
    @JoinColumn(name = "eng_categorie_cle")
    private Categorie categorie;

    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @Getter
    @Setter
    private Participant participant;

    @OneToOne(mappedBy = "equipe", fetch = FetchType.LAZY)
    @Getter
    @Setter
    private EntiteMultiFormat entiteMultiFormat;

    // Loaded elements come back sorted by ordreMulti ascending. The field has no initializer, so
    // it stays null on a new instance until a set is assigned. With orphanRemoval, taking an
    // element out of the set deletes its row at flush.
    @OrderBy(value = "ordreMulti ASC")
    @OneToMany(mappedBy = "equipeParent", cascade = CascadeType.ALL, orphanRemoval = true)
    @Getter
    @Setter
    private Set<EntiteMultiFormat> entites;

    // The child's equipe field holds the foreign key, so each added EngagementIndividuel must have
    // it set to this team. Removing a child from the set deletes it through orphanRemoval.
    @OneToMany(mappedBy = "equipe", cascade = CascadeType.ALL, orphanRemoval = true)
    @Getter
    @Setter
    private Set<EngagementIndividuel> indivs = new HashSet<>();

    @ManyToOne(fetch = FetchType.LAZY)
    @Getter
    @Setter
    @JoinColumn(name = "EQP_CLE_NAT")
    private Nationalite nationalite;

    @Column(name = "EQP_DISQUALIFIE")
    @Getter
    @Setter
    private boolean disqualifie;

    @Column(name = "EQP_ORDRE_DISPLAY")
    @Getter
    @Setter
    private Integer ordrePassageDisplay;

    // Same column name as in engagement_ensemble, mapped here as a nullable Boolean.
    @Column(name = "ENG_NOM_IS_NEW")
    @Getter
    @Setter
    private Boolean isNewEngagement;
}
