/*
 * Maps a row of the corps_type table to an entity with a key, a label, an abbreviation and a code;
 * Corps points to it through its cor_cle_type foreign key. Lombok generates the getters, setters
 * and both constructors.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "corps_type")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class CorpsType {

    @Id
    @Column(name = "cor_type_cle")
    private Long id;
    
    @Column(name = "cor_type_lib")
    private String libelle;
    
    @Column(name = "cor_type_lib_abr")
    private String libelleAbr;
    
    @Column(name = "cor_type_code")
    private String code;
    
}
