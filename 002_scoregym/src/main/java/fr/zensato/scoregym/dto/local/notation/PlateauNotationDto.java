/*
 * Converts a Plateau entity into a JSON payload holding its identifiers, its date, an optional
 * fictive subdivision and its sequences mapped through SequenceNotationDto. A null plateau leaves
 * all fields null. Sequences keep the iteration order of the entity's collection, since nothing in
 * this constructor sorts them.
 */
package fr.zensato.scoregym.dto.local.notation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Plateau;

import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlateauNotationDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("ordre")
	private Integer ordre;

	@JsonProperty("nom")
	private String nom;

	@JsonProperty("codeDiscipline")
	private String codeDiscipline;
	
	@JsonProperty("idDiscipline")
	private Long idDiscipline;

	@JsonProperty("date")
	private Date date;
	
	@JsonProperty("subDivisionFictive")
	@OrderBy(value = "ordre ASC")
	private SubDivisionNotationDto subdivisionFictive;

	@JsonProperty("sequences")
	@OrderBy(value = "ordre ASC")
	private List<SequenceNotationDto> sequenceList;

	public PlateauNotationDto(Plateau plateau) {
		if (plateau != null) {
			this.setId(plateau.getId());
			this.setOrdre(plateau.getOrdre());
			this.setNom(plateau.getNom());
			this.setCodeDiscipline(plateau.getCodeDiscipline());
			this.setSequenceList(new ArrayList<SequenceNotationDto>());
			this.setDate(plateau.getDate());
			this.setIdDiscipline(plateau.getIdDiscipline());
			if (plateau.getSubdivisionFictive()!=null) {
				// The subdivision DTO is built with its flag set to true. When the plateau has no
				// subdivision, the field stays null and its key is omitted from the JSON.
				this.subdivisionFictive = new SubDivisionNotationDto(plateau.getSubdivisionFictive(),true);
			}
			// The list is reset to empty here, so "sequences" is written as [] when the plateau
			// has no sequences.
			this.setSequenceList(new ArrayList<SequenceNotationDto>());
			if (!CollectionUtils.isEmpty(plateau.getSequences())) {

				List<SequenceNotationDto> list = plateau.getSequences().stream().map(SequenceNotationDto::new)
						.collect(Collectors.toList());
				this.setSequenceList(list);
			}

		}

	}

}
