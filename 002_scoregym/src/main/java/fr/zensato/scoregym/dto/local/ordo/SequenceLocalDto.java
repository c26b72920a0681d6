/*
 * Turns a Sequence into its JSON view by copying its scalar fields and converting each subdivision
 * through SubDivisionLocalDto, then ordering them by ordre. The remplacementJuge flag is passed
 * down so subdivisions can skip their detailed content. Subdivisions built here are always given
 * isFictive false.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Sequence;

import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.Comparator;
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
public class SequenceLocalDto {

	@JsonProperty("id")
	private Long						id;

	@JsonProperty("ordre")
	private Integer						ordre;

	@JsonProperty("nom")
	private String						nom;

	@JsonProperty("dateDebut")
	private Date						dateDebut;

	@JsonProperty("nbAiresPrep")
	private Integer						nbAiresPreparation;

	@JsonProperty("subDivisions")
	@OrderBy("ordre ASC")
	private List<SubDivisionLocalDto>	subdivisions;


	/**
	 * Defaults to a full conversion with remplacementJuge set to false.
	 */
	public SequenceLocalDto(Sequence sequence) {
		this(sequence, false);
	}

	/**
	 * A null sequence gives an object with every field null, which serializes as {}.
	 * remplacementJuge must not be null, because SubDivisionLocalDto negates it when unboxing.
	 */
	public SequenceLocalDto(Sequence sequence, Boolean remplacementJuge) {
		if (sequence != null) {
			this.id = sequence.getId();
			this.ordre = sequence.getOrdre();
			this.nom = sequence.getNom();
			this.dateDebut = sequence.getDateDebut();
			this.nbAiresPreparation = sequence.getNbAiresPreparation();

			// Set before the emptiness check, so a sequence without subdivisions serializes an
			// empty array rather than dropping the key.
			this.subdivisions = new ArrayList<>();

			if (sequence.getSubDivisions() != null && !sequence.getSubDivisions().isEmpty()) {
				sequence.getSubDivisions().forEach(sub -> this.subdivisions.add(new SubDivisionLocalDto(sub, false, remplacementJuge)));
				this.subdivisions.sort(Comparator.comparing(SubDivisionLocalDto::getOrdre));

				if (!CollectionUtils.isEmpty(subdivisions)) {
					subdivisions = subdivisions.stream().sorted(Comparator.comparing(SubDivisionLocalDto::getOrdre)).collect(Collectors.toList());
				}
			}
		}
	}
}
