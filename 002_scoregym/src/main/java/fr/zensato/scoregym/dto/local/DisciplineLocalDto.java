/*
 * Carries a Discipline's id, label and abbreviation as JSON, leaving out null fields. Lombok
 * generates equals and hashCode over all three fields, so two instances built from disciplines
 * with equal values compare equal, for example inside a Set.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Discipline;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
public class DisciplineLocalDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("abreviation")
    private String abreviation;

    public DisciplineLocalDto(Discipline discipline) {
        this.id = discipline.getId();
        this.libelle = discipline.getLibelle();
        this.abreviation = discipline.getAbreviation();
    }
}
