/*
 * JPA entity for a nationality keyed by cle. Its three lists are inverse sides, read from the
 * entities that point at it.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "nationalite")
@Getter
@Setter
public class Nationalite {

    @Id
    @Column(name = "NAT_CLE")
    private Integer cle;

    @Column(name = "NAT_lib")
    private String libelle;

    @Column(name = "NAT_cle_zensato")
    private String cleZensato;

    /**
     * Each entity's own nationalite field holds the foreign key, so editing these lists alone
     * changes no row.
     */
    @OneToMany(mappedBy = "nationalite")
    private List<Acteur> acteurs;

    @OneToMany(mappedBy = "nationalite")
    private List<EngagementEquipe> equipes;

    @OneToMany(mappedBy = "nationalite")
    private List<EngagementEnsemble> ensembles;
}
