/*
 * Exposes a discipline's id, label and abbreviation as JSON, with null fields omitted.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Discipline;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour les disciplines.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DisciplineDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("libelle")
	private String libelle;

	@JsonProperty("abreviation")
	private String abreviation;

	public DisciplineDto(Discipline discipline) {

		// A null Discipline leaves all fields null, so the serialized object is empty rather than
		// the constructor failing.
		if (discipline != null) {
			this.id = discipline.getId();
			this.libelle = discipline.getLibelle();
			this.abreviation = discipline.getAbreviation();
		}
	}
}
