/*
 * Holds a coefficient keyed by discipline and by the counts of men and women, as a plain JSON bean
 * that omits null fields.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour un coeff pour les equipes Hommes/Femmes
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CoeffHFDto {

	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("disciplineId")
	private Long disciplineId;	

	@JsonProperty("nbHommes")
	private Long nbHommes;	
	
	@JsonProperty("nbFemmes")
	private Long nbFemmes;	
	
	/**
	 * Boxed Double, so an unset coefficient is left out of the JSON rather than written as zero.
	 */
	@JsonProperty("coeff")
	private Double coeff;	
		
}
