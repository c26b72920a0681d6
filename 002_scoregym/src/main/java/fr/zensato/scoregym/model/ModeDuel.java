/*
 * JPA entity for the duel-mode scoring settings in table mode_duel. Lombok @Data generates
 * accessors, equals, hashCode and toString over every field.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.OneToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "mode_duel")
@Data
public class ModeDuel {

    @Id
    @SequenceGenerator(name = "seq_mode_duel", sequenceName = "seq_mode_duel", allocationSize = 1)
    @GeneratedValue(generator = "seq_mode_duel")
    @Column(name = "PMD_CLE")
    private Long id;

    @Column(name = "PMD_NB_PTS_VICTOIRE")
    private Integer nbPointsVictoire;

    @Column(name = "PMD_NB_PTS_NULL")
    private Integer nbPointsNul;

    @Column(name = "PMD_NB_PTS_DEFAITE")
    private Integer nbPointsDefaite;

    @Column(name = "PMD_NB_PASSAGE_GYMNASTE")
    private Integer nbPassageGymnaste;

    @Column(name = "PMD_PENALITE")
    private Integer penalite;

    @Column(name = "PMD_ECART_NOTE_SUP")
    private Double ecartNote;

    @Column(name = "PMD_ECART_NOTE_SUP_BONUS_POINT")
    private Integer nbPointsEcartNoteBonus;

    @Column(name = "PMD_NOTE_SUP")
    private Double noteSup;

    @Column(name = "PMD_NOTE_SUP_BONUS_POINT")
    private Integer nbPointsNoteSup;

    /**
     * Categorie owns the foreign key through its modeDuel field, so setting this field alone does
     * not persist the link.
     */
    @OneToOne(mappedBy = "modeDuel", fetch = FetchType.LAZY)
    private Categorie categorie;
}
