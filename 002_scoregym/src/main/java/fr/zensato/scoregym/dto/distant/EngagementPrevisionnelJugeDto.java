/*
 * Carries a forecast judge engagement for an event and discipline, with a label, judge level and
 * active flag.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class EngagementPrevisionnelJugeDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("evenementId")
	private Long evenementId;

	@JsonProperty("disciplineId")
	private Long disciplineId;

	@JsonProperty("libelle")
	private String libelle;

	@JsonProperty("niveauJuge")
	private Integer niveauJuge;

	/**
	 * Primitive flag: a payload without actif deserializes to false.
	 */
	@JsonProperty("actif")
	private boolean actif;

	/**
	 * The Java name differs from the JSON key, so this field is read and written as engNomId.
	 */
	@JsonProperty("engNomId")
	private Long engagementNominatifJugeId;

	@JsonProperty("acteurId")
	private Long acteurId;

	@JsonProperty("clubId")
	private Long clubId;

}
