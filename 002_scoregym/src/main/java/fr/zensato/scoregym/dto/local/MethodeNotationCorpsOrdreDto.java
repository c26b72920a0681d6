/*
 * Pairs the jury method with its order. The jury method comes from the composite id of a
 * MethodeNotationCorpsOrdre and is wrapped as a MethodeNotationDto; the order is copied as it is.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.MethodeNotationDto;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsOrdre;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class MethodeNotationCorpsOrdreDto {

	@JsonProperty("methodeJury")
	private MethodeNotationDto methodeCorpsJury;
	
	@JsonProperty("ordre")
	private Integer ordre;
	
	
	/**
	 * Both the argument and its getId() are dereferenced without a check, so neither may be null.
	 */
	public MethodeNotationCorpsOrdreDto(MethodeNotationCorpsOrdre mnco) {
		
		methodeCorpsJury = new MethodeNotationDto(mnco.getId().getMethodeNotationCorpsJury());
		ordre = mnco.getOrdre();

	}
	
}
