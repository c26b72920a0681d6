/*
 * Maps a judge row of table Juge as a JPA entity with Lombok accessors. Its links to plateau,
 * event and discipline load lazily. Its apparatus, subdivision, category and sequence lists are
 * join tables owned by this side. Its notes and body-position settings are child rows that are
 * saved and deleted with the judge.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.model.note.NoteJuge;
import fr.zensato.scoregym.model.ordo.Plateau;
import fr.zensato.scoregym.model.ordo.Sequence;
import fr.zensato.scoregym.model.ordo.SubDivision;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "Juge")
public class Juge {

    /**
     * ancienne cle : jug_cle
     */
    @Id
    @Column(name = "jug_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * ancienne cle : jug_nom
     */
    @Column(name = "jug_nom")
    private String nom;

    /**
     * ancienne cle : jug_est_juge_arbitre
     */
    @Column(name = "jug_est_juge_arbitre")
    private Boolean estJugeArbitre;

    /**
     * This field and estJugeArbitre are Boolean wrappers and can hold null; unboxing a null value
     * throws NullPointerException.
     */
    @Column(name = "jug_est_juge_saisie_masse")
    private Boolean estJugeSaisieMasse;

    /**
     * ancienne cle : jug_index
     */
    @Column(name = "jug_index")
    private Integer index;

    /**
     * ancienne cle : JUG_CLE_ACT
     */
    @Column(name = "jug_CLE_ACT")
    private Long acteurId;

    /**
     * The judge row holds this foreign key. The plateau is fetched on first access, which needs an
     * open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Plateau plateau;

    @ManyToOne(fetch = FetchType.LAZY)
    private Evenement evenement;

    @ManyToOne(fetch = FetchType.LAZY)
    private Discipline discipline;

    @ManyToMany
    private List<Appareil> appareils;

    /**
     * ancienne cle : jug_reg_ordre
     */
    @Column(name = "jug_reg_ordre")
    private Long regroupementOrdre;

    @ManyToMany
    private List<SubDivision> subDivisions;

    @ManyToMany
    private List<Categorie> categories;

    /**
     * The juge field of NoteJuge holds the key. Removing a note from this list deletes its row,
     * and saving or deleting the judge does the same to every note.
     */
    @OneToMany(mappedBy = "juge", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<NoteJuge> notes;

    @ManyToMany
    private List<Sequence> sequences;

    @OneToMany(mappedBy = "juge", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<JugeParamCorps> paramCorps;
}
