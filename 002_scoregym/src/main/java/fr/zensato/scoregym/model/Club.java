/*
 * JPA entity for a club: name, affiliation, abbreviation, city and region and department keys,
 * plus its members, events and individual engagements. Region and department are kept as plain
 * Long keys, not relations.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "club")
public class Club {

    /**
     * Not generated; callers assign the key.
     */
    @Id
    @Column(name = "clu_cle")
    private Long id;

    @Column(name = "clu_nom")
    private String libelle;

    @Column(name = "clu_affiliation")
    private String affiliation;

    @Column(name = "clu_abr")
    private String abreviation;

    @Column(name = "clu_ville")
    private String ville;

    @Column(name = "clu_cle_region")
    private Long cleRegion;

    @Column(name = "clu_cle_departement")
    private Long cleDepartement;

    /**
     * CascadeType.ALL means removing a club also removes the acteurs whose main club it is.
     * Without orphan removal, taking an acteur out of this list deletes nothing.
     */
    @OneToMany(mappedBy = "club", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private List<Acteur> acteurs;

    /**
     * Inverse side of Evenement.clubs; only changes made there are stored.
     */
    @ManyToMany(mappedBy = "clubs", fetch = FetchType.LAZY)
    private List<Evenement> evenements;

    /**
     * Orphan removal deletes an engagement once it is dropped from this list.
     */
    @OneToMany(mappedBy = "club", cascade = { CascadeType.MERGE, CascadeType.PERSIST }, orphanRemoval = true, fetch = FetchType.LAZY)
    private List<EngagementIndividuel> individuels;

}
