/*
 * JPA entity for a row of ordo_regroupement: an ordered group inside a subdivision, carrying a
 * category key, a list of apparatus and the passages that point to it.
 */
package fr.zensato.scoregym.model.ordo;

import fr.zensato.scoregym.model.Appareil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "ordo_regroupement", indexes = {
        @Index(name = "IDX_REG_SUBD", columnList = "reg_subd"),
})
@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
public class Regroupement {
    // allocationSize 1 makes each insert draw exactly one value from seq_regroupement, so keys
    // follow the database sequence without preallocated blocks.
    @Id
    @SequenceGenerator(name = "seq_regroupement", sequenceName = "seq_regroupement", allocationSize = 1)
    @GeneratedValue(generator = "seq_regroupement")
    @Column(name = "reg_cle")
    private Long id;
    @Column(name = "reg_ordre")
    private Integer ordre;

    @Column(name = "reg_cle_cat")
    private Long idCat;

    // Link rows are kept in ordo_regroupement_appareil. Persist and merge cascade to the
    // apparatus, but removing a group leaves the Appareil rows.
    @ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
    @JoinTable(name = "ordo_regroupement_appareil")
    private List<Appareil> appareils;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "reg_subd")
    private SubDivision subDivision;

    // This is the inverse side of Passage.regroupement, with no cascade. Adding a passage here
    // does not set its pas_regroupement.
    @OneToMany(mappedBy = "regroupement")
    List<Passage> passages;
}
