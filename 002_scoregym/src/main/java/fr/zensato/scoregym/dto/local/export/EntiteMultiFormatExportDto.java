/*
 * Builds the export view of one multi-format entity, embedding a full export of whichever
 * ensemble, team or individual entry it holds; more than one may be set. The entity's own label,
 * order, category FFG id, club id and parent team FFG id are then copied onto the inherited
 * EntiteDto fields.
 */
package fr.zensato.scoregym.dto.local.export;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.EntiteDto;
import fr.zensato.scoregym.dto.local.NoteTotaleDto;
import fr.zensato.scoregym.model.EntiteMultiFormat;

import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
public class EntiteMultiFormatExportDto extends EntiteDto {

	@JsonProperty("idFFG")
	private Long idFFG;
	@JsonProperty("indivExport")
	EngagementIndividuelExportDto indivExport;
	@JsonProperty("equipeExport")
	EngagementEquipeExportDto equipeExport;
	@JsonProperty("ensembleExport")
	EngagementEnsembleExportDto ensembleExport;

	/**
	 * The Java name differs from the JSON key "equipeParentIdFFG"; the Lombok setter follows the
	 * Java name, as setEquipeParentIdFGG below shows.
	 */
	@JsonProperty("equipeParentIdFFG")
	private Long equipeParentIdFGG;
	@JsonProperty("clubId")
	private Long clubId;
	@JsonProperty("libelleMulti")
	private String libelleMulti;
	@JsonProperty("ordreMulti")
	private Integer ordreMulti;
	@JsonProperty("categorieId")
	private Long categorieId;
	@JsonProperty("noteTotale")
	private NoteTotaleDto noteTotale;


	public EntiteMultiFormatExportDto(EntiteMultiFormat ent) {
		super();
		if (ent.getEnsemble() != null) {
			this.setEnsembleExport(new EngagementEnsembleExportDto(ent.getEnsemble()));
		}
		if (ent.getEquipe() != null) {
			this.setEquipeExport(new EngagementEquipeExportDto(ent.getEquipe()));
		}
		// Actors are copied only when an individual entry is present, and that entity's actor list
		// must then be non-null; otherwise acteurs stays null.
		if (ent.getIndiv() != null) {
			this.setIndivExport(new EngagementIndividuelExportDto(ent.getIndiv()));
			this.setActeurs(ent.getActeurs().stream().map(ActeurLocalDto::new).collect(Collectors.toList()));
		}
		this.setId(ent.getId());
		this.setLibelle(ent.getLibelle());
		this.setLibelleMulti(ent.getLibelleMulti());
		// The category, club and parent team are read unchecked, so an entity missing any of them
		// throws NullPointerException here.
		this.setCategorieId(ent.getCategorie().getIdFFG());
		this.setOrdre(ent.getOrdre());
		this.setOrdreMulti(ent.getOrdreMulti());
		this.setClubId(ent.getClub().getId());
		this.setIdFFG(ent.getIdFFG());
		this.setEquipeParentIdFGG(ent.getEquipeParent().getIdFFG());
		if (ent.getNoteTotale()!=null) {
			this.setNoteTotale(new NoteTotaleDto(ent.getNoteTotale()));
		}
	}

}
