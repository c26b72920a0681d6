/*
 * Maps a forecast judge engagement for one event, club and discipline, holding a label, a judge
 * level, an active flag and an optional Acteur. It can point to the named EngagementNominatifJuge
 * it corresponds to. It also owns the OrdoJuge rows whose engPrev refers back to it. Club,
 * discipline and actor are fetched lazily; the named engagement is not.
 */
package fr.zensato.scoregym.model.ordojuge;

import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.ordo.OrdoJuge;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "engagement_previsionnel_juge")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class EngagementPrevisionnelJuge {

    /**
     * Null until the insert, when the database assigns it.
     */
    @Id
    @Column(name = "ENG_PREV_JUGE_CLE")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "ENG_PREV_JUGE_CLE_FFG")
    private Long idFFG;

    /**
     * A plain key rather than a mapped relation to an event entity.
     */
    @Column(name = "ENG_PREV_JUGE_CLE_EVT")
    private Long evenementId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENG_PREV_JUGE_CLE_CLU")
    private Club club;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENG_PREV_JUGE_CLE_DIS")
    private Discipline discipline;

    @Column(name = "ENG_PREV_JUGE_LIBELLE")
    private String libelle;

    @Column(name = "ENG_PREV_JUGE_NIVEAU")
    private Integer niveauJuge;

    /**
     * Primitive, so a new instance starts inactive.
     */
    @Column(name = "ENG_PREV_JUGE_ACTIF")
    private boolean actif;

    /**
     * Cascades every operation except REMOVE on a many-to-one: removing this row leaves the
     * referenced EngagementNominatifJuge, its associations and OrdoJuge rows in place.
     * Loaded eagerly, unlike the other references.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "ENG_PREV_JUGE_CLE_ENG_NOM")
    private EngagementNominatifJuge engagementNominatifJuge;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENG_PREV_JUGE_CLE_ACT")
    private Acteur acteur;

    /**
     * Inverse side with full cascade: removing this engagement removes its OrdoJuge rows. Each
     * child's engPrev must be set for the link to be stored.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "engPrev")
    private List<OrdoJuge> ordoJugeList = new ArrayList<>();


}
