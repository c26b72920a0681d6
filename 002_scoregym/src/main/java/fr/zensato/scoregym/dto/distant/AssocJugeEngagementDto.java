/*
 * Carries a judge's actor id, judge level and active flag. With no NON_NULL rule, null fields are
 * written as null.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Setter

public class AssocJugeEngagementDto {
	@JsonProperty("acteurId")
	@Getter
	private Long acteurId;
	
	@Getter
	@JsonProperty("niveauJuge")
	private Integer niveauJuge;

	@JsonProperty("actif")
	@Getter
	private boolean actif;
}
