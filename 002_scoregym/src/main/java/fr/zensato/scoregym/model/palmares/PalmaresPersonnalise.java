/*
 * Holds a user-defined ranking made of the inherited display settings plus the filters that choose
 * which results enter it (event, categories, apparatus, regions, departments, discipline,
 * competition type, age years) and the qualification, score-bound and export options. The key
 * comes from a database sequence, so new rows need no identifier set by hand. With no @Table or
 * @JoinTable, the entity table and every join table take JPA default names.
 */
package fr.zensato.scoregym.model.palmares;

import fr.zensato.scoregym.enumeration.TypeConcours;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Departement;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.Region;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;

import java.math.BigDecimal;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class PalmaresPersonnalise extends PalmaresTemplate {
    @Id
    @Column(name = "pal_cle")
    @SequenceGenerator(name = "seq_pal_perso", sequenceName = "seq_pal_perso")
    @GeneratedValue(generator = "seq_pal_perso")
    private Long id;

    /**
     * Because the field is a boxed Boolean, Lombok names its accessors getIsClassementTitre and
     * setIsClassementTitre, and the column may hold null.
     */
    @Column(name = "pal_classement_titre")
    Boolean isClassementTitre;

    @Column(name = "pal_hc")
    Boolean isHorsConcours;

    /**
     * The event is fetched only when first accessed, and the discipline below behaves the same
     * way.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Evenement evenement;

    @ManyToMany
    private List<Categorie> categories;

    @ManyToMany
    private List<Appareil> appareils;

    /**
     * The constant's name is stored, so renaming a constant leaves existing rows without a match.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "pal_type_concours")
    private TypeConcours typeConcours;

    /**
     * The column is capped at 1000 characters.
     */
    @Column(name = "pal_annee_ages", length = 1000)
    private String anneeAges;

    @ManyToMany
    private List<Region> regions;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pal_discipline_cle")
    private Discipline discipline;

    @ManyToMany
    private List<Departement> departements;

    /**
     * Like the other Boolean and Integer options here, this is boxed and may be null.
     */
    @Column(name = "pal_exporte")
    private Boolean hasBeenExported;

    @Column(name = "pal_classement_appareil")
    private Boolean classementAppareil;

    @Column(name = "pal_affichage_qualifies")
    private Boolean affichageQualifies;

    @Column(name = "pal_nb_qualifies")
    private Integer nbQualifies;

    @Column(name = "pal_nb_reserves")
    private Integer nbReserves;

    @Column(name = "pal_note_min")
    private BigDecimal noteMin;

    @Column(name = "pal_note_max")
    private BigDecimal noteMax;

    @Column(name = "pal_nb_entite")
    private Integer nbEntite;

    @Column(name = "pal_forcer_indiv")
    private Boolean forcerIndiv;
}
