/*
 * Converts a Participant model into a JSON view: the constructor copies its id, keys, note, rank
 * and flags, and wraps any individual or ensemble engagement in its own local DTO. Null fields are
 * left out of the JSON output.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.EngagementEnsembleLocalDto;
import fr.zensato.scoregym.dto.local.EngagementEquipeLocalDto;
import fr.zensato.scoregym.dto.local.EngagementIndividuelLocalDto;
import fr.zensato.scoregym.model.ordo.Participant;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ParticipantLocalDto {
	@JsonProperty("id")
	private Long id;

	@JsonProperty("engagementIndiv")
	private EngagementIndividuelLocalDto engagementIndiv;

	@JsonProperty("engagementEnsemble")
	private EngagementEnsembleLocalDto engagementEns;

	@JsonProperty("engagementEquipe")
	private EngagementEquipeLocalDto engagementEqu;

	@JsonProperty("cleEntite")
	private Long cleEntite;

	@JsonProperty("note")
	private Float note;

	@JsonProperty("cleCategorie")
	private Long cleCategorie;

	@JsonProperty("rang")
	private Integer rang;

	@JsonProperty("isAvailable")
	private Boolean isAvailable;

	@JsonProperty("isEngagementManuel")
	private Boolean isEngagementManuel;

	@JsonProperty("passages")
	private List<PassageLocalDto> passages;

	/**
	 * Engagement DTOs are built only when the model holds one, so a participant with neither keeps
	 * both null and they are omitted. The team engagement and the passage list are not filled here
	 * and stay null unless they are set through the setters.
	 */
	public ParticipantLocalDto(Participant par) {
		this.id = par.getId();
		if (par.getEngagementIndiv() != null) {
			this.engagementIndiv = new EngagementIndividuelLocalDto(par.getEngagementIndiv(), true);
		}
		if (par.getEngagementEns() != null) {
			this.engagementEns = new EngagementEnsembleLocalDto(par.getEngagementEns(), true);
		}
		this.cleEntite = par.getCleEntite();
		this.note = par.getNote();
		this.rang = par.getRang();
		this.isAvailable = par.getIsAvailable();
		this.isEngagementManuel = par.getIsEngagementManuel();
	}
}
