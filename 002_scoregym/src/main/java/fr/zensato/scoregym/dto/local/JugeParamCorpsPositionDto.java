/*
 * Pairs a corps, converted to a CorpsDto, with the position read from a JugeParamCorpsPosition
 * entity, for JSON output.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.model.JugeParamCorpsPosition;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class JugeParamCorpsPositionDto {

	@JsonProperty("corps")
	private CorpsDto corps;
	@JsonProperty("position")
	private Long position;

	/**
	 * Reads jpcp directly, so it must be non-null.
	 */
	public JugeParamCorpsPositionDto(JugeParamCorpsPosition jpcp) {
		this.corps = new CorpsDto(jpcp.getCorps());
		this.position = jpcp.getPosition();
	}
}
