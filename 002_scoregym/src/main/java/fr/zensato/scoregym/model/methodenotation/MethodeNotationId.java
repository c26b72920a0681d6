/*
 * Composite key of an id and an event id; Lombok's equals and hashCode compare both, and the
 * no-argument constructor and Serializable meet JPA's rules for id classes.
 */
package fr.zensato.scoregym.model.methodenotation;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Clé composée : identifiant et événement
 */
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@Getter
@Setter
public class MethodeNotationId implements Serializable {

    private static final long serialVersionUID = 3361098824507316802L;

    private Long id;

    private Long eventId;
}
