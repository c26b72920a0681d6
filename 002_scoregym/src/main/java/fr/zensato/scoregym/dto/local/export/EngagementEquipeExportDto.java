/*
 * Builds the export view of a team entry, filling inherited EngagementEquipeDto fields by setter
 * and adding position, score, participant and nested exports. Each individual entry of the team
 * becomes an EngagementIndividuelExportDto, and each multi-format entity becomes an
 * EntiteMultiFormatExportDto. Those entity exports can in turn embed team, ensemble or individual
 * exports, so one constructor call builds the whole tree under the team.
 */
package fr.zensato.scoregym.dto.local.export;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.EngagementEquipeDto;
import fr.zensato.scoregym.dto.distant.NationaliteDto;
import fr.zensato.scoregym.dto.local.NoteTotaleDto;
import fr.zensato.scoregym.model.EngagementEquipe;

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
public class EngagementEquipeExportDto extends EngagementEquipeDto {

	@JsonProperty("position")
	private Integer position;
	@JsonProperty("note")
	private NoteTotaleDto note;
	@JsonProperty("participant")
	private ParticipantExportDto participant;
	@JsonProperty("idFFG")
	private Long idFFG;
	@JsonProperty("indivsExport")
	List<EngagementIndividuelExportDto> indivsExport;
	@JsonProperty("multiFormatExport")
	List<EntiteMultiFormatExportDto> entiteMultiExport;
	@JsonProperty("entiteId")
	private Long entiteId;

	/**
	 * eng, its club, its category and its indivs list are dereferenced unchecked and must be
	 * non-null.
	 */
	public EngagementEquipeExportDto(EngagementEquipe eng) {
		super();
		this.setId(eng.getId());
		this.setLibelle(eng.getLibelle());
		this.setClubId(eng.getClub().getId());
		this.setCategorieId(eng.getCategorie().getIdFFG());
		this.setCompetId(eng.getCategorie().getIdCompet());
		this.setNbChange(eng.getNbChange());
		this.setHc(eng.isHc());
		this.setIdFFG(eng.getIdFFG());
		if (eng.getEntiteMultiFormat() != null) {
			this.setEntiteId(eng.getEntiteMultiFormat().getId());
		}
		// A null or empty entity list leaves entiteMultiExport null, so "multiFormatExport" is
		// absent; the indivs list has no such guard, and an empty one is written as [].
		if (!CollectionUtils.isEmpty(eng.getEntites())) {
			this.setEntiteMultiExport(eng.getEntites().stream().map(EntiteMultiFormatExportDto::new).collect(Collectors.toList()));
		}
		this.setIndivsExport(eng.getIndivs().stream().map(EngagementIndividuelExportDto::new).collect(Collectors.toList()));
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
	}
}
