/*
 * Adds passage counts, an equality flag and the ordered passage entries to rows of methode whose
 * met_type is APPAREIL.
 */
package fr.zensato.scoregym.model.methodenotation;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Méthode de notation à appareil
 */
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Getter
@Setter
@DiscriminatorValue("APPAREIL")
public class MethodeNotationAppareil extends MethodeNotation {
    // ---------------------------------------------------
    // Attributs de classe
    // ---------------------------------------------------
    @Column(name = "met_nb_passage_min")
    private Integer nbPassageMin;

    /**
     * Rows of other types leave these columns null in the shared table, so the wrapper types can
     * hold that.
     */
    @Column(name = "met_nb_passage_max")
    private Integer nbPassageMax;

    @Column(name = "met_nb_passage_med")
    private Integer nbPassageMed;

    @Column(name = "met_is_passages_equal")
    private Boolean isPassagesEqual;

    /**
     * Mapped through the methodeNotationAppareil field inside the embedded key; with no cascade,
     * new entries must be persisted on their own, while removing one from the list deletes its
     * row.
     */
    @OneToMany(mappedBy = "id.methodeNotationAppareil", orphanRemoval = true)
    private List<MethodeAppareilPassage> listeMethodeAppareilPassage;
}
