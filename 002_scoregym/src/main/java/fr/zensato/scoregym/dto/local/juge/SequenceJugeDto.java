/*
 * Builds the judge view of one Sequence by copying its identity, start date and number of
 * preparation areas. Each of its subdivisions is then wrapped in a SubDivisionJugeDto, and the
 * list is ordered by ordre. PlateauJugeDto creates one of these for each sequence of a plateau.
 */
package fr.zensato.scoregym.dto.local.juge;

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

/**
 * DTO Séquence pour juge de plateau.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SequenceJugeDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("ordre")
	private Integer ordre;

	@JsonProperty("nom")
	private String nom;

	@JsonProperty("dateDebut")
	private Date dateDebut;

	@JsonProperty("nbAiresPrep")
	private Integer nbAiresPreparation;

	@JsonProperty("subDivisions")
	@OrderBy("ordre ASC")
	private List<SubDivisionJugeDto> subdivisions;

	public SequenceJugeDto(Sequence sequence) {
		/* Vérification NotNull */
		if (sequence != null) {
			this.id = sequence.getId();
			this.ordre = sequence.getOrdre();
			this.nom = sequence.getNom();
			this.dateDebut = sequence.getDateDebut();
			this.nbAiresPreparation = sequence.getNbAiresPreparation();

			// Empty rather than null, so a sequence without subdivisions still serialises
			// "subDivisions" as an empty array.
			this.subdivisions = new ArrayList<SubDivisionJugeDto>();
			/* Initialisation des sous-divisions */
			if (sequence.getSubDivisions() != null && !sequence.getSubDivisions().isEmpty()) {
				// Every subdivision built here gets isFictive false, so that key is always present
				// as false in this view.
				sequence.getSubDivisions()
						.forEach(sub -> this.subdivisions.add(new SubDivisionJugeDto(sub, false)));
				// Sorts in place by ordre ascending; a subdivision with a null ordre makes the
				// comparator throw NullPointerException.
				this.subdivisions.sort(Comparator.comparing(SubDivisionJugeDto::getOrdre));

				if (!CollectionUtils.isEmpty(this.subdivisions)) {
					this.subdivisions =
							this.subdivisions.stream()
									.sorted(Comparator.comparing(SubDivisionJugeDto::getOrdre))
									.collect(Collectors.toList());
				}
			}
		}
	}
}
