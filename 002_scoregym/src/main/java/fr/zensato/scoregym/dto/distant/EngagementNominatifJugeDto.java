/*
 * Carries a judge nominative engagement for one event, club and discipline, with its associations
 * held as a list.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class EngagementNominatifJugeDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("evenementId")
	private Long evenementId;

	@JsonProperty("clubId")
	private Long clubId;

	@JsonProperty("disciplineId")
	private Long disciplineId;

	/**
	 * This class has no NON_NULL rule, so a null list is written as null rather than omitted.
	 */
	@JsonProperty("assoc")
	private List<AssocJugeEngagementDto> assoc;

}
