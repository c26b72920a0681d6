/*
 * Maps an Appareil model to JSON, copying id, label and abbreviation and nesting its discipline as
 * a DisciplineDto. Null fields are left out of the output.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Appareil;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppareilDto {

	@JsonProperty("id")
	@Getter
	private Long id;
	
	@JsonProperty("libelle")
	@Getter
	private	String libelle;
	
	@JsonProperty("discipline")
	@Getter
	private DisciplineDto discipline;
	
	@JsonProperty("abbreviation")
	@Getter
	private String abbreviation;
	
	/**
	 * A null appareil leaves every field null, so it serialises as an empty JSON object.
	 */
	public AppareilDto(Appareil appareil) {
		if (appareil != null) {
			id = appareil.getId();
			libelle = appareil.getLibelle();
			abbreviation = appareil.getAbbreviation();
			if (appareil.getDiscipline() != null) {
				discipline = new DisciplineDto(appareil.getDiscipline());
			} else {
				// Keeps discipline null so NON_NULL leaves it out, rather than nesting an empty
				// DisciplineDto.
				discipline = null;
			}
		}
	}
}
