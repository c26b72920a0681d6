/*
 * Carries a nominative subdivision for JSON: its id, the key of the previous subdivision and its
 * rotations; it has no mapping constructor and is filled through setters or by Jackson.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
@Getter
@Setter
public class SubDivisionNominatifDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("cleSubDivisionPrev")
	private Long cleSubDivisionPrev;
	@JsonProperty("rotations")
	private List<RotationDto> rotations;

}
