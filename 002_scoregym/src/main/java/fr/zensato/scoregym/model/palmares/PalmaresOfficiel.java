/*
 * Maps an official ranking to its own table. The shared display settings come from the mapped
 * superclass, and this entity adds an identifier, linked disciplines, a logo and a comment. The
 * all-arguments constructor that Lombok generates takes only the four fields declared here, so the
 * inherited settings are filled through setters.
 */
package fr.zensato.scoregym.model.palmares;

import fr.zensato.scoregym.model.Discipline;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@Table(name = "palmares_officel")
public class PalmaresOfficiel extends PalmaresTemplate {
    /**
     * No generator is declared, so the identifier must be assigned before the entity is persisted.
     */
    @Id
    @Column(name = "pal_cle")
    Long id;

    /**
     * Each link is a row in a join table holding this ranking's key and a discipline's key.
     */
    @ManyToMany
    @JoinTable(
            name = "palmares_officiel_discipline",
            joinColumns = @JoinColumn(name = "pal_cle"),
            inverseJoinColumns = @JoinColumn(name = "dis_cle")
    )
    List<Discipline> disciplines;

    @Column(name = "pal_logo", columnDefinition = "Text")
    String logo;

    @Column(name = "pal_commentaire", columnDefinition = "Text")
    String commentaire;
}
