/*
 * Flattens a Match entity into a JSON-ready snapshot for upward synchronisation. Club references
 * become their ids, each duel is converted to a DuelDto, and the four scores are copied as they
 * are. Because of NON_NULL, any field left unset is left out of the JSON.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Match;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MatchDto {
	@JsonProperty("idClubLocal")
	private Long idClubLocal;
	@JsonProperty("idClubVisiteur")
	private Long idClubVisiteur;
	@JsonProperty("idClubOuvrant")
	private Long idClubOuvrant;
	@JsonProperty("duels")
	private List<DuelDto> duels;
	@JsonProperty("scoreLocalAller")
	private Integer scoreLocalAller;
	@JsonProperty("scoreVisiteurAller")
	private Integer scoreVisiteurAller;
	@JsonProperty("scoreLocal")
	private Integer scoreLocal;
	@JsonProperty("scoreVisiteur")
	private Integer scoreVisiteur;

	/**
	 * A null match yields an object with every field null, which serializes to an empty JSON
	 * object.
	 */
	public MatchDto(Match match) {
		if (match != null) {
			// When the source has no duels, this field stays null rather than holding an empty
			// list, so the key is omitted from the output.
			if (!CollectionUtils.isEmpty(match.getDuels())) {
				duels = match.getDuels().stream().map(DuelDto::new).collect(Collectors.toList());
			}
			if (match.getClubLocal() != null) {
				idClubLocal = match.getClubLocal().getId();
			}
			if (match.getClubOuvrant() != null) {
				idClubOuvrant = match.getClubOuvrant().getId();
			}
			if (match.getClubVisiteur() != null) {
				idClubVisiteur = match.getClubVisiteur().getId();
			}
			scoreLocal = match.getScoreLocal();
			scoreLocalAller = match.getScoreLocalAller();
			scoreVisiteur = match.getScoreVisiteur();
			scoreVisiteurAller = match.getScoreVisiteurAller();
		}
	}
}
