/*
 * Maps a row of the corps table to a JPA entity that holds a label, an abbreviated label, a
 * display order, a link to its CorpsType and a many-to-many list of Juge. Identity rests only on
 * id: compareTo, equals and hashCode all read it, so sorting and set membership follow the key,
 * not the labels.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "corps")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Corps implements Comparable<Corps> {

    /**
     * Builds a Corps from its key and label only; every other field stays null until it is set.
     */
    public Corps(Long id, String libelle) {
        super();
        this.id = id;
        this.libelle = libelle;
    }

    @Id
    @Column(name = "cor_cle")
    private Long id;

    @Column(name = "cor_lib")
    private String libelle;

    @Column(name = "cor_lib_abr")
    private String libelleAbr;

    @ManyToMany
    private List<Juge> juges;
    
    @ManyToOne
    @JoinColumn(name = "cor_cle_type")
    private CorpsType type;

    @Column(name = "cor_ordre")
    private Integer ordreCorps;

    @Override
    public int compareTo(Corps o) {
        return this.id.compareTo(o.getId());
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            return this.id.equals(((Corps)o).getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.id);
    }

}
