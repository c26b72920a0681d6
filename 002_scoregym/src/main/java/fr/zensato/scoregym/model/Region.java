/*
 * Region row holding a label, an INSEE number and the departments that reference it through their
 * `region` field.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "region")
public class Region {
    /**
     * No generator, so the caller must set the key before persisting.
     */
    @Id
    @Column(name = "reg_cle")
    private Long id;

    @Column(name = "reg_lib")
    private String libelle;

    /**
     * Cascade ALL means persisting, merging or removing a region does the same to each listed
     * department.
     */
    @OneToMany(mappedBy = "region", cascade = CascadeType.ALL)
    private List<Departement> depts;

    @Column(name = "reg_insee")
    private Long insee;
}
