/*
 * Request body for a simulation, carrying two flags, the event and plateau ids and a light
 * category. The flags and ids are primitives, so they default to false and 0 when absent from
 * incoming JSON.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class SimulationDto {

	@JsonProperty("isOrga")
	private boolean isOrga;
	
	@JsonProperty("isManual")
	private boolean isManual;
	
	@JsonProperty("eventId")
	private long eventId;
	
	@JsonProperty("plateauId")
	private long plateau;
	
	@JsonProperty("category")
	private CategorieLigthDto category;
	
}
