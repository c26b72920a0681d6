package fr.zensato.scoregym.model.methodenotation;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Table;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Détails des passages de la méthode à appareil
 */
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Getter
@Setter
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(name = "methode_liste_methode_passage")
public class MethodeAppareilPassage implements Serializable {

    private static final long serialVersionUID = -6969705899705129073L;

    /**
     * The key holds both associations and the position. The accessors below read and write through
     * it, so id is the only state of this entity.
     */
    @EmbeddedId
    MethodeAppareilPassageId id;

    // Utilisation d'un setter/getter pour que le id ne soit pas null quand on set une des clés
    public void setMethodeNotationAppareil(MethodeNotationAppareil methodeNotationAppareil) {
        // The key is created on first write, so the setters can be called in any order on an
        // instance built by the no-arg constructor.
        if (id == null) {
            id = new MethodeAppareilPassageId();
        }
        id.setMethodeNotationAppareil(methodeNotationAppareil);
    }

    public MethodeNotationAppareil getMethodeNotationAppareil() {
        // Getters never create the key; before any setter has run, they return null instead of
        // throwing.
        if (id == null) {
            return null;
        }
        return id.getMethodeNotationAppareil();
    }

    // Utilisation d'un setter/getter pour que le id ne soit pas null quand on set une des clés
    public void setMethodeNotationPassage(MethodeNotationPassage methodeNotationPassage) {
        if (id == null) {
            id = new MethodeAppareilPassageId();
        }
        id.setMethodeNotationPassage(methodeNotationPassage);
    }

    public MethodeNotationPassage getMethodeNotationPassage() {
        if (id == null) {
            return null;
        }
        return id.getMethodeNotationPassage();
    }

    public Integer getPosition() {
        if (id == null) {
            return null;
        }
        return id.getPosition();
    }

    public void setPosition(Integer position) {
        if (id == null) {
            id = new MethodeAppareilPassageId();
        }
        id.setPosition(position);
    }
}
