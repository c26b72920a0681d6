/*
 * Composite key of a passage entry: the owning MethodeNotationAppareil, the MethodeNotationPassage
 * and its position, compared field by field through the generated equals and hashCode.
 */
package fr.zensato.scoregym.model.methodenotation;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Clé composée des passages de la méthode à appareil
 */
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@Getter
@Setter
public class MethodeAppareilPassageId implements Serializable {

    private static final long serialVersionUID = 986159025177262409L;

    @ManyToOne(fetch = FetchType.LAZY)
    private MethodeNotationAppareil methodeNotationAppareil;

    /**
     * Since position is part of the key, one passage can appear at several positions of the same
     * list.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private MethodeNotationPassage methodeNotationPassage;

    /** Position du passage dans la liste */
    @Column(name = "position")
    private Integer position;
}
