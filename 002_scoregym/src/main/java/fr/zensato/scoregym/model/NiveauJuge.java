/*
 * JPA entity recording one judge level for an actor in a discipline, mapped to niveau_juge with an
 * index on the actor column.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "niveau_juge", indexes = @Index(name = "IDX_NJU_ACT", columnList = "nju_cle_act"))
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class NiveauJuge {

    @Id
    @GeneratedValue
    @Column(name = "nju_cle")
    private Long id;

    /**
     * This is stored as a raw key rather than a relationship, so no entity is loaded for it.
     */
    @Column(name = "nju_cle_dis")
    private Long disciplineCle;

    @Column(name = "nju_niv_juge")
    private Integer niveauJuge;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "nju_cle_act")
    private Acteur acteur;
}
