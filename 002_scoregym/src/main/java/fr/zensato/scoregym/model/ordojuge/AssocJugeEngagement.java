/*
 * Maps one row of assoc_jug_eng, tying a named judge engagement to an Acteur together with a judge
 * level and an active flag. Lombok generates the accessors, both constructors, and equals/hashCode
 * over every field, including the generated id and the referenced entities.
 */
package fr.zensato.scoregym.model.ordojuge;

import fr.zensato.scoregym.model.Acteur;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "assoc_jug_eng")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
public class AssocJugeEngagement {


    /**
     * Assigned by the database on insert, so it is null until the row is persisted.
     */
    @Id
    @Column(name = "assoc_jug_eng_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;


    /**
     * Cascade all but REMOVE: persisting this row also persists its engagement; removing it leaves the engagement.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "assoc_jug_eng_cle_eng")
    private EngagementNominatifJuge engNom;

    /**
     * Kept as its own column; nothing here keeps it in step with the idFFG of engNom.
     */
    @Column(name = "assoc_jug_eng_cle_eng_FFG")
    private Long engNomIdFFG;

    /**
     * Lazy: the Acteur is only loaded on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "assoc_jug_eng_cle_act")
    private Acteur acteur;

    @Column(name = "assoc_jug_eng_niveau")
    private Integer niveauJuge;

    @Column(name = "assoc_jug_eng_actif")
    private boolean actif;


}
