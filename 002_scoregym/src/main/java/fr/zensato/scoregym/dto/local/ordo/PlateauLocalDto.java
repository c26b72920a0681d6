/*
 * Turns a Plateau into its JSON view, converting its fictive subdivision and each of its sequences
 * into local DTOs and ordering the sequences by ordre. The remplacementJuge flag is passed
 * unchanged to every SequenceLocalDto.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Plateau;

import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlateauLocalDto {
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

	/**
	 * This is a persistence annotation; the order seen in the JSON comes from the sort in the
	 * constructor.
	 */
	@JsonProperty("sequences")
	@OrderBy("ordre ASC")
	private List<SequenceLocalDto> sequences;

	@JsonProperty("subDivisionFictive")
	private SubDivisionLocalDto subdivisionFictive;

	/**
	 * Delegates with remplacementJuge set to false.
	 */
	public PlateauLocalDto(Plateau plateau) {
		this(plateau, false);
	}

	/**
	 * A null plateau leaves every field null, which gives an empty JSON object. Otherwise
	 * sequences is at least an empty list, so it is always written. The sort is stable, so
	 * sequences with equal ordre keep the model's iteration order.
	 */
	public PlateauLocalDto(Plateau plateau, Boolean remplacementJuge) {
		if (plateau != null) {
			this.id = plateau.getId();
			this.ordre = plateau.getOrdre();
			this.nom = plateau.getNom();
			this.codeDiscipline = plateau.getCodeDiscipline();
			this.idDiscipline = plateau.getIdDiscipline();
			this.date = plateau.getDate();
			if (plateau.getSubdivisionFictive() != null) {
				this.subdivisionFictive = new SubDivisionLocalDto(plateau.getSubdivisionFictive(), true);
			}
			this.sequences = new ArrayList<>();
			if (plateau.getSequences() != null && !plateau.getSequences().isEmpty()) {
				plateau.getSequences().forEach(x -> sequences.add(new SequenceLocalDto(x, remplacementJuge)));
				sequences = sequences.stream()
						.sorted(Comparator.comparing(SequenceLocalDto::getOrdre))
						.collect(Collectors.toList());
			}
		}
	}

}
