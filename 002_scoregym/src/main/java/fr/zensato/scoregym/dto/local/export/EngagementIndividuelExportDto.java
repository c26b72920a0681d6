/*
 * Builds the export view of an individual entry, filling inherited EngagementIndividuelDto fields.
 * It adds position, score, participant, the actor as an ActeurLocalDto, and ids linking the entry
 * to its team and multi-format entity.
 */
package fr.zensato.scoregym.dto.local.export;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.EngagementIndividuelDto;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.NoteTotaleDto;
import fr.zensato.scoregym.model.EngagementIndividuel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
public class EngagementIndividuelExportDto extends EngagementIndividuelDto {

	@JsonProperty("position")
	private Integer position;
	@JsonProperty("note")
	private NoteTotaleDto note;
	@JsonProperty("participant")
	private ParticipantExportDto participant;
	@JsonProperty("idFFG")
	private Long idFFG;
	@JsonProperty("equipeId")
	private Long equipeId;
	@JsonProperty("acteur")
	private ActeurLocalDto acteur;
	@JsonProperty("entiteId")
	private Long entiteId;
	@JsonProperty("equipeMultiId")
	private Long equipeMultiId;


	/**
	 * Not read from the entity: the constructor always leaves it false, so any other value must
	 * come through its setter.
	 */
	private boolean isComputed = false;

	public EngagementIndividuelExportDto(EngagementIndividuel eng) {
		super();
		this.setId(eng.getId());
		this.setClubId(eng.getClub().getId());
		this.setCategorieId(eng.getCategorie().getIdFFG());
		this.setCompetId(eng.getCategorie().getIdCompet());
		this.setHc(eng.isHc());
		this.setIdFFG(eng.getIdFFG());
		// equipeMultiId is the FFG id of the entity's parent team, while entiteId is the entity's
		// local id; a linked entity must have a parent team or this throws.
		if (eng.getEntiteMultiFormat() != null) {
			this.setEntiteId(eng.getEntiteMultiFormat().getId());
			this.setEquipeMultiId(eng.getEntiteMultiFormat().getEquipeParent().getIdFFG());
		}
		// acteurId and acteur come from the same actor; without one, both stay null and neither
		// key is written.
		if (eng.getActeur() != null) {
			this.setActeurId(eng.getActeur().getId());
			this.setActeur(new ActeurLocalDto(eng.getActeur()));
		}
		if (eng.getEquipe() != null) {
			this.setEquipeId(eng.getEquipe().getId());
		}
		this.position = eng.getPosition();
		if (eng.getNoteTotale() != null) {
			this.note = new NoteTotaleDto(eng.getNoteTotale());
		}
		if (eng.getParticipant() != null) {
			this.participant = new ParticipantExportDto(eng.getParticipant());
		}
		this.isComputed = false;
	}
}
