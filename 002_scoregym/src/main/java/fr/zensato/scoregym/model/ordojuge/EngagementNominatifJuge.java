/*
 * Maps a named judge engagement for one event, club and discipline, and owns the inverse side of
 * two child collections. Both collections cascade every operation, so persisting, merging or
 * removing an engagement carries through to its AssocJugeEngagement and OrdoJuge rows.
 */
package fr.zensato.scoregym.model.ordojuge;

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
@Table(name = "engagement_nominatif_juge")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class EngagementNominatifJuge {
    @Id
    @Column(name = "ENG_NOM_JUGE_CLE")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "ENG_NOM_JUGE_FFG_CLE")
    private Long idFFG;

    /**
     * A plain key column rather than a mapped relation, so no event entity is loaded through it.
     */
    @Column(name = "ENG_NOM_JUGE_CLE_EVT")
    private Long evenementId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENG_NOM_JUGE_CLE_CLU")
    private Club club;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ENG_NOM_JUGE_CLE_DIS")
    private Discipline discipline;

    /**
     * Inverse side: the link is stored by each child's engNom, so a child added here must have
     * that field set as well. The no-arg constructor leaves this list null, unlike ordoJugeList.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "engNom")
    private List<AssocJugeEngagement> assoc;

    @OneToMany(cascade = CascadeType.ALL, mappedBy = "engNom")
    private List<OrdoJuge> ordoJugeList = new ArrayList<>();


}
