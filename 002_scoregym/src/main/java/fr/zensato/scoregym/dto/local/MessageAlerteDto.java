/*
 * Copies the message, index and type of an AlerteMessage into a serializable object. Any of the
 * three fields that is null is left out of the JSON.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeAlerte;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class MessageAlerteDto {

	@JsonProperty("message")
	private String message;
	
	@JsonProperty("index")
	private Long index;
	
	@JsonProperty("type")
	private TypeAlerte type;


	/**
	 * The alert is dereferenced without a check, so it must not be null.
	 */
	public MessageAlerteDto(AlerteMessage alerte) {
		this.message = alerte.getMessage();
		this.index = alerte.getIndex();
		this.type = alerte.getType();
	}
	
}
