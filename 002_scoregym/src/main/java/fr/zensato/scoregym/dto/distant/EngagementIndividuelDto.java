/*
 * Flattens an individual engagement into JSON-ready ids. The related club, actor and category are
 * each reduced to their ids, and null fields are left out of the output.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.EngagementIndividuel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EngagementIndividuelDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("clubId")
	private Long clubId;

	@JsonProperty("hc")
	private boolean hc;

	@JsonProperty("acteurId")
	private Long acteurId;

	@JsonProperty("categorieId")
	private Long categorieId;

	@JsonProperty("competId")
	private Long competId;

	public EngagementIndividuelDto(EngagementIndividuel eng) {
		this.id = eng.getId();

		if (eng.getClub() != null) {
			this.clubId = eng.getClub().getId();
		}

		this.hc = eng.isHc();

		if (eng.getActeur() != null) {
			this.acteurId = eng.getActeur().getId();
		}

		// Both categorieId and competId come from the category, so with no category both stay null
		// and are omitted. hc is primitive, so it is always written.
		if (eng.getCategorie() != null) {
			this.categorieId = eng.getCategorie().getId();
			this.competId = eng.getCategorie().getIdCompet();
		}
	}

}
