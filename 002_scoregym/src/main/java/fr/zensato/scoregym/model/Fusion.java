/*
 * Maps fusion_evenement, which groups several Evenement rows under one key. The grouped events
 * point back to it through their fusion field.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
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
@Table(name = "fusion_evenement")
public class Fusion {

    @Id
    @Column(name = "FSN_cle")
    private Long id;

    @Column(name = "FSN_lieu")
    private String lieu;

    /**
     * The main event is kept as a bare key, not as a mapped relation.
     */
    @Column(name = "FSN_principal_cle_evt")
    private Long evtPrincipalCle;

    /**
     * This side mirrors Evenement.fusion, and orphan events are deleted.
     */
    @OneToMany(mappedBy = "fusion", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Evenement> evenements;

}
