/*
 * Correspondence table for a discipline and optionally an event, owning a list of value items.
 * Items share this entity's lifecycle, so they are created, saved and deleted through it.
 */
package fr.zensato.scoregym.model;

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

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "table_correspondance")
public class TableCorrespondance {
    @Id
    @Column(name = "tab_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Remote identifier, separate from the generated `tab_cle`.
     */
    @Column(name = "tab_idFFG")
    private Long idFFG;

    @Column(name = "tab_lib")
    private String libelle;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tab_discipline_cle")
    private Discipline discipline;

    /**
     * Inverse side: an item's foreign key comes from its own `table` field, so each added item
     * must have `setTable(this)` called. Because orphanRemoval is on, taking an item out of this
     * list deletes its row on flush.
     */
    @OneToMany(mappedBy = "table", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<TableCorrespondanceItem> items;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "evt_cle")
    private Evenement evenement;
}
