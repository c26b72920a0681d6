/*
 * Carries a discipline's label, abbreviation and key to JSON. Equality and hashing rest on the key
 * alone, so instances with the same cle collapse in sets or distinct().
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Discipline;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DisciplineVideoDto {

    @JsonProperty("libelle")
    String libelle;
    @JsonProperty("libAbr")
    String libAbr;
    @JsonProperty("cle")
    Long cle;

    public DisciplineVideoDto(Discipline discipline) {
        if (discipline != null) {
            this.libelle = discipline.getLibelle();
            this.libAbr = discipline.getAbreviation();
            this.cle = discipline.getId();
        }
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {

            return false;
        }
        DisciplineVideoDto discipline = (DisciplineVideoDto) o;

        if (discipline == this) {
            return true;
        }
        // Two DTOs are equal when their cle values match, whatever their labels. A null cle on
        // this side throws NullPointerException.
        return cle.equals(discipline.getCle());

    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        // The hash depends only on cle, to match equals. A null cle gives 31 * 1 + 0 = 31.
        hash = prime * hash + (this.cle == null ? 0 : this.cle.hashCode());
        return hash;
    }
}
