/*
 * Maps one row of entite_multi_format, which ties a category and club to an individual, team or
 * ensemble entry, a total score and a set of actors. This class owns each of those one-to-one
 * foreign keys, so assigning them here is what writes the link columns. Associations load lazily,
 * only when accessed inside an open persistence context.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.model.note.NoteTotale;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "entite_multi_format")
public class EntiteMultiFormat {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ENT_CLE")
    private Long id;

    @Column(name = "ENT_CLE_FFG")
    private Long idFFG;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENT_CLE_CAT")
    private Categorie categorie;

    @Column(name = "ENT_ORDRE_MULTI")
    private Integer ordreMulti;

    @Column(name = "ENT_ORDRE")
    private Integer ordre;

    @Column(name = "ENT_LIB")
    private String libelle;

    @Column(name = "ENT_LIB_MULTI")
    private String libelleMulti;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENT_CLE_CLU")
    private Club club;

    /**
     * Merge and persist cascade to the actors but removal does not, so deleting this entity drops
     * its join-table rows while the Acteur rows stay; the initializer serves the no-args
     * constructor only, as the all-args constructor assigns whatever set is passed.
     */
    @ManyToMany(cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinTable(name = "engagement_entite_acteur")
    private Set<Acteur> acteurs = new HashSet<>();

    /**
     * With orphanRemoval, clearing or replacing this reference deletes the previous individual
     * entry on flush; the same holds for equipe, ensemble and noteTotale below.
     */
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "ENT_CLE_IND")
    private EngagementIndividuel indiv;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "ENT_CLE_EQP")
    private EngagementEquipe equipe;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "ENT_CLE_ENS")
    private EngagementEnsemble ensemble;

    /**
     * Separate many-to-one column from equipe, so several entities can share one parent team
     * without cascading to it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENT_CLE_EQP_PARENT")
    private EngagementEquipe equipeParent;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "ENT_CLE_NOTETOTALE")
    private NoteTotale noteTotale;

}
