/*
 * JPA entity for a row of ordo_plateau: a named, dated plateau for one discipline within an
 * organigramme. It owns its ordered sequences and one fictitious subdivision. Both links cascade
 * every operation and remove orphans, so these rows are saved and deleted along with the plateau.
 */
package fr.zensato.scoregym.model.ordo;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_plateau", indexes = {
        @Index(name = "IDX_PLA_ORG", columnList = "pla_orga_cle"),
        @Index(name = "IDX_PLA_SUBD_FIC", columnList = "subdivision_fictive_subd_cle")
})
@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
public final class Plateau {

    // There is no generator, so the caller must set the key before persisting.
    @Id
    @Column(name = "pla_cle")
    private Long id;

    @Column(name = "pla_ordre")
    private Integer ordre;

    @Column(name = "pla_nom")
    private String nom;

    @Column(name = "pla_codeDiscipline")
    private String codeDiscipline;
    @Column(name = "pla_idDiscipline")
    private Long idDiscipline;

    @Column(name = "pla_jour")
    private Date date;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pla_orga_cle")
    private Organigramme organigramme;

    // Sequences are sorted by their ordre when loaded from the database. Elements added in memory
    // are not re-sorted.
    @OneToMany(mappedBy = "plateau", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("ordre")
    private List<Sequence> sequences;

    // This is the owning side, with a default join column. The table index refers to
    // subdivision_fictive_subd_cle, so renaming this field means updating that index.
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    private SubDivision subdivisionFictive;

}
