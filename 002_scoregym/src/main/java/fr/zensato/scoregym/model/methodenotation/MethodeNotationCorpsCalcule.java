/*
 * Stores the CORPSCALCULE variant of MethodeNotation in the shared methode table. Each row points
 * to a Corps, a MethodeNotationPassage and a TableCorrespondance, and keeps two flags. All three
 * references are lazy, so they load on first access.
 */
package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.TableCorrespondance;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinColumns;
import jakarta.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Méthode de notation à corps calculé
 */
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Getter
@Setter
@DiscriminatorValue("CORPSCALCULE")
public class MethodeNotationCorpsCalcule extends MethodeNotation {
    // ---------------------------------------------------
    // Attributs de classe
    // ---------------------------------------------------
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "met_cor_cle")
    private Corps typeCorps;

    /**
     * The join references both key columns, met_cle_ffg and met_evt_cle, so it needs two
     * foreign-key columns; the pair is indexed as IDX_METHODE_CORPS_PASSAGE.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    // jointure sur la clé composée de la méthode passage ; pas de mappedBy
    @JoinColumns({
        // met_cor_cle_pas holds the passage method id and met_cor_cle_evt its event, a column
        // separate from this method's own met_evt_cle.
        @JoinColumn(
                name = "met_cor_cle_pas",
                referencedColumnName = "met_cle_ffg"),
        @JoinColumn(
                name = "met_cor_cle_evt",
                referencedColumnName = "met_evt_cle")
    })
    private MethodeNotationPassage methodeNotationPassage;

    @ManyToOne(fetch = FetchType.LAZY)
    // jointure sans la table des correspondances ; pas de mappedBy
    @JoinColumn(name = "met_tab_cle")
    private TableCorrespondance tableCorrespondance;

    /**
     * Stored in its own column; nothing here ties it to whether tableCorrespondance is set.
     */
    @Column(name = "met_table_correspondance")
    private Boolean isTableCorrespondance;

    @Column(name = "met_is_plafonnee")
    private Boolean isPlafonnee;
}
