/*
 * JPA entity for an apparatus with a label and code, belonging to one discipline and linked to
 * judges and subdivision slots. Equality and hashing use only the code, while natural ordering
 * uses the id. Two instances with the same code therefore count as one in sets but can still sort
 * apart.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "appareil",
        indexes = @Index(name = "IDX_APP_CODE", columnList = "app_code"))
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Appareil implements Comparable<Appareil>  {

    @Id
    @Column(name = "app_cle")
    private Long id;

    @Column(name = "app_lib")
    private String libelle;

    @Column(name = "app_code")
    private String abbreviation;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "app_cle_dis" )
    private Discipline discipline;

    @ManyToMany
    private List<Juge> juges;

    @OneToMany(mappedBy = "appareil")
    private List<SubDivisionAppareil> subDivisionAppareils;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Appareil)) {
            return false;
        }
        Appareil app = (Appareil) o;
        // Only the code is compared, so the abbreviation must be non-null on both sides.
        return app.abbreviation.equals(this.abbreviation);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // For a code whose hashCode is h, the result is 17 + h, which matches equals because both
        // read only the code.
        hash = hash * 17 + this.abbreviation.hashCode();
        return hash;
    }

    @Override
    public int compareTo(Appareil o) {
        // Sorts by ascending database id; both ids must be non-null.
        return id.compareTo(o.getId());
    }
}
