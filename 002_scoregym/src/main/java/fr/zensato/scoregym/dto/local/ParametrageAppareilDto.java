/*
 * Copies a ParametrageAppareil entity into its JSON form. The category is reduced to its id and
 * the appareil is wrapped in an AppareilLocalDto.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ParametrageAppareil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class ParametrageAppareilDto {

	/**
	 * A primitive long, so a null input leaves it at 0 and NON_NULL still writes it.
	 */
	@JsonProperty("id")
	private long id;
	
	@JsonProperty("appareil")
	private AppareilLocalDto appareilDto;

	@JsonProperty("eventId")
	private Long eventId;

	@JsonProperty("idCategorie")
	private Long idCategorie;

	@JsonProperty("nbPassages")
	private Integer nb;

	@JsonProperty("ordre")
	private Integer ordre;

	public ParametrageAppareilDto(ParametrageAppareil parametrageAppareil) {
		if (parametrageAppareil != null) {
			this.id = parametrageAppareil.getId();
			this.nb = parametrageAppareil.getNb();
			this.eventId = parametrageAppareil.getEventId();
			// Builds an AppareilLocalDto even when getAppareil() returns null.
			this.appareilDto = new AppareilLocalDto(parametrageAppareil.getAppareil());
			// Without a category, idCategorie stays null and is left out of the JSON.
			if (parametrageAppareil.getCategorie() != null) {
				this.idCategorie = parametrageAppareil.getCategorie().getId();
			}
			this.ordre = parametrageAppareil.getOrdre();
		}
	}

}
