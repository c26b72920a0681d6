package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.methodenotation.Ecart;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour un écart, compris entre min et max.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EcartDto {

	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("min")
	private Double min;	
		
	@JsonProperty("max")
	private Double max;
	
	/**
	 * The field is named value but is read and written under the JSON key "ecart".
	 */
	@JsonProperty("ecart")
	private Double value;

	
	/**
	 * Map les modèles ScoreGym sur les DTO.
	 * @param ecart l'écart source
	 */
	public EcartDto(Ecart ecart) {
		// ecart must not be null. Unlike the other DTO constructors, there is no check.
		this.id = ecart.getId();
		this.min = ecart.getMin();
		this.max = ecart.getMax();
		this.value = ecart.getValue();
	}
}
