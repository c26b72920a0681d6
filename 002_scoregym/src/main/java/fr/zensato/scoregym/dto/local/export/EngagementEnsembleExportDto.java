/*
 * Builds the export view of an ensemble entry. Inherited EngagementEnsembleDto fields are filled
 * through setters, then export-only data is added: ranking position, total score, participant,
 * actors and multi-format entity id. Nested entities go through their own export DTOs.
 */
package fr.zensato.scoregym.dto.local.export;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.CategorieDto;
import fr.zensato.scoregym.dto.distant.EngagementEnsembleDto;
import fr.zensato.scoregym.dto.distant.NationaliteDto;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.NoteTotaleDto;
import fr.zensato.scoregym.model.EngagementEnsemble;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@NoArgsConstructor
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
public class EngagementEnsembleExportDto extends EngagementEnsembleDto {

	@JsonProperty("position")
	private Integer position;
	@JsonProperty("note")
	private NoteTotaleDto note;
	@JsonProperty("participant")
	private ParticipantExportDto participant;
	@JsonProperty("idFFG")
	private Long idFFG;
	@JsonProperty("acteurs")
	private List<ActeurLocalDto> acteurs;
	@JsonProperty("entiteId")
	private Long entiteId;

	public EngagementEnsembleExportDto(EngagementEnsemble eng) {
		super();

		// eng, its club and its category are read without null checks, so all three must be
		// present or the constructor throws NullPointerException.
		this.setId(eng.getId());
		this.setLibelle(eng.getLibelle());
		this.setClubId(eng.getClub().getId());
		// categorieId and competId come from the category's FFG and competition ids, not from its
		// local id.
		this.setCategorieId(eng.getCategorie().getIdFFG());
		this.setCompetId(eng.getCategorie().getIdCompet());
		this.setNbChange(eng.getNbChange());
		this.setIdFFG(eng.getIdFFG());
		if (eng.getEntiteMultiFormat() != null) {
			this.setEntiteId(eng.getEntiteMultiFormat().getId());
		}
		if (eng.getSousCategorie() != null) {
			this.setSousCategorie(new CategorieDto(eng.getSousCategorie()));
		}
		this.setHc(eng.isHc());
		if (eng.getActeurs() != null) {
			this.setActeurIds(eng.getActeurs().stream().map(act -> act.getId()).collect(Collectors.toList()));
		}
		if (eng.getNationalite() != null) {
			this.setNationalite(new NationaliteDto(eng.getNationalite()));
		}
		this.position = eng.getPosition();
		if (eng.getNoteTotale() != null) {
			this.note = new NoteTotaleDto(eng.getNoteTotale());
		}
		if (eng.getParticipant() != null) {
			this.participant = new ParticipantExportDto(eng.getParticipant());
		}
		// Actors are exported twice: acteurIds only needs a non-null list, but the full acteurs
		// list needs a non-empty one. An empty actor list therefore gives acteurIds [] while
		// acteurs stays null and is omitted.
		if (!CollectionUtils.isEmpty(eng.getActeurs())) {
			this.acteurs = eng.getActeurs().stream().map(ActeurLocalDto::new).collect(Collectors.toList());
		}
	}
}
