/*
 * Maps the discipline table to an entity with a key, a label and an abbreviation.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "discipline")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Discipline {
    
    @Id
    @Column(name = "dis_cle")
    private Long id;
    
    @Column(name = "dis_lib")
    private String libelle;
    
    @Column(name = "dis_lib_abr")
    private String abreviation;
    
    /**
     * This is the inverse side of the link. The foreign key is owned by the discipline field on
     * Juge, so changes made only to this list are not written to the database.
     */
    @OneToMany(mappedBy = "discipline")
    private List<Juge> juge;

}
