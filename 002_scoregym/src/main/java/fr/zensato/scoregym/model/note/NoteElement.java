/*
 * Persists one judge's value for a single element, with its type and index, as a child row of a
 * NoteJuge. The not_el_juge index serves lookups of a judge score's elements.
 */
package fr.zensato.scoregym.model.note;

import fr.zensato.scoregym.enumeration.TypeElement;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@Entity
@Table(name = "Note_Element", indexes = {@Index(name = "IDX_NOTE_ELT_NOTE_JUGE", columnList = "not_el_juge")})
public class NoteElement extends Note {

    // With no @Enumerated, JPA stores the enum's ordinal, so reordering or inserting TypeElement
    // constants changes the meaning of saved rows.
    @Column(name = "not_el_type")
    private TypeElement typeElement;

    @Column(name = "not_el_index")
    private String index;

    @Column(name = "not_el_valeur")
    private BigDecimal valeur;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_el_juge")
    private NoteJuge noteJuge;

}
