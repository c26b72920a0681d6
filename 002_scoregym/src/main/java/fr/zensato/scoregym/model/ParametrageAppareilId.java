/*
 * Composite key of three Longs, compared by value on all three through Lombok's equals and
 * hashCode, with the Serializable type and the no-argument constructor that JPA requires of id
 * classes.
 */
package fr.zensato.scoregym.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Clé composée du paramétrage d'un appareil : identifiant, événement et catégorie
 */
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@Getter
@Setter
public class ParametrageAppareilId implements Serializable {

    private static final long serialVersionUID = -4310725870950263461L;

    private Long id;

    private Long eventId;

    private Long categorie;
}
