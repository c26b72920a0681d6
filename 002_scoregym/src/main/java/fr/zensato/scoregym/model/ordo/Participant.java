/*
 * JPA entity for a row of ordo_participant: a participant in an event, placed in an organigramme,
 * with one slot each for an individual, ensemble and team engagement, and owning its list of
 * passages. The copy constructor builds a new unsaved participant from an existing one.
 * addPassages grows the passage list and creates it if needed.
 */
package fr.zensato.scoregym.model.ordo;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.Evenement;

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
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_participant", indexes = {
        @Index(name = "IDX_PAR_ORG", columnList = "par_orga_cle"),
        @Index(name = "IDX_PAR_EVT", columnList = "par_evt_cle")
})
@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
public class Participant {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "par_cle")
    private Long id;

    @Column(name = "par_cle_ffg")
    private Long idFFG;

    // The foreign key is held by the engagement's participant field (mappedBy), so setting only
    // this field stores nothing. Cascade ALL passes persist, merge and remove from the participant
    // to the engagement.
    @OneToOne(mappedBy = "participant", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "par_cle_indiv")
    private EngagementIndividuel engagementIndiv;

    @OneToOne(mappedBy = "participant", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "par_cle_ensemble")
    private EngagementEnsemble engagementEns;

    @OneToOne(mappedBy = "participant", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "par_cle_equipe")
    private EngagementEquipe engagementEqu;

    // This field has no @Column, so JPA maps it under the provider's default column name.
    // @JsonProperty only renames it in JSON.
    @JsonProperty("par_cle_type_categorie")
    private Long cleTypeCategorie; // Type de catégorie

    @Column(name = "par_cle_categorie")
    private Long cleCategorie;

    @Column(name = "par_cle_entite_multiformat")
    private Long cleEntite;

    @Column(name = "par_rang")
    private Integer rang;

    @Column(name = "par_note")
    private Float note;

    @Column(name = "par_available")
    private Boolean isAvailable;

    @Column(name = "par_engagement_manuel")
    private Boolean isEngagementManuel;

    // Remove is not cascaded: saving a participant with a new organigramme saves the organigramme
    // too, but deleting the participant leaves the organigramme row in place.
    @ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.PERSIST })
    @JoinColumn(name = "par_orga_cle")
    private Organigramme organigramme;

    @ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.PERSIST })
    @JoinColumn(name = "par_evt_cle")
    private Evenement evenement;

    // Passage.participant owns this link. orphanRemoval deletes a passage row once the passage is
    // dropped from this list.
    @OneToMany(mappedBy = "participant", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Passage> passages;

    // Builds an unsaved copy: id stays null, so a new key is generated, and the source's id is
    // kept in idFFG. The copy shares the source's engagements and organigramme. cleEntite and
    // evenement stay null, and passages starts empty.
    public Participant(Participant participant) {
        this.idFFG = participant.getId();
        this.engagementIndiv = participant.getEngagementIndiv();
        this.engagementEns = participant.getEngagementEns();
        this.engagementEqu = participant.getEngagementEqu();
        this.cleCategorie = participant.getCleCategorie();
        this.cleTypeCategorie = participant.getCleTypeCategorie();
        this.rang = participant.getRang();
        this.note = participant.getNote();
        this.isAvailable = participant.getIsAvailable();
        this.isEngagementManuel = participant.getIsEngagementManuel();
        this.organigramme = participant.getOrganigramme();
        this.passages = new ArrayList<>();
    }

    // The no-arg constructor leaves the list null, so it is created here. This method does not set
    // passage.participant, and the caller must set it for the link to be stored.
    public void addPassages(Passage passage) {
        if (this.passages == null)
            this.passages = new ArrayList<>();
        passages.add(passage);
    }

}
