/*
 * Composite key of two Longs; Lombok's equals and hashCode over both fields let the persistence
 * layer compare keys by value, and JPA requires id classes to be Serializable.
 */
package fr.zensato.scoregym.model;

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
public class CoeffHFId implements Serializable {

    private static final long serialVersionUID = 7215643029185034671L;

    private Long id;

    private Long eventId;
}
