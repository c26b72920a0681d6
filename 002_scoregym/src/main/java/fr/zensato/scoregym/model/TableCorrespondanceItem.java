/*
 * One entry of a correspondence table, holding minimum, maximum and target values for one
 * apparatus. Its parent sets its lifecycle through cascade and orphan removal.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "table_correspondance_item")
public class TableCorrespondanceItem {

    @Id
    @Column(name = "tab_item_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne(fetch = FetchType.LAZY)
    private Appareil appareil;

    @Column(name = "tab_item_val_min")
    private Double valeurMin;

    @Column(name = "tab_item_val_max")
    private Double valeurMax;

    @Column(name = "tab_item_val_cible")
    private Double valeurCible;

    /**
     * Owning side of the parent's `items` list, and the only field that sets the stored foreign
     * key.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private TableCorrespondance table;
}
