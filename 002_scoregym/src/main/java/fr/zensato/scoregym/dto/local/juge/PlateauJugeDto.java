/*
 * Converts a Plateau entity into the judges' JSON view. Scalar fields are copied, and each
 * sequence becomes a SequenceJugeDto, which builds its own subdivision views, so the whole plateau
 * tree is sent in running order.
 */
package fr.zensato.scoregym.dto.local.juge;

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

/**
 * DTO plateau pour juge.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlateauJugeDto {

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

	@JsonProperty("sequences")
	@OrderBy("ordre ASC")
	private List<SequenceJugeDto> sequences;

	/**
	 * Constructeur utilisé pour transformer un objet de type Plateau en PlateauJugeDto
	 *
	 * @param plateau le plateau à transformer
	 */
	public PlateauJugeDto(Plateau plateau) {
		/* Vérification NotNull */
		if (plateau != null) {
			// A null plateau skips this block and leaves every field null, so NON_NULL
			// serialisation omits them all and yields an empty object.
			this.id = plateau.getId();
			this.ordre = plateau.getOrdre();
			this.nom = plateau.getNom();
			this.codeDiscipline = plateau.getCodeDiscipline();
			this.idDiscipline = plateau.getIdDiscipline();
			this.date = plateau.getDate();

			/* Initialisation des sequences */
			this.sequences = new ArrayList<>();
			// The list is created before this check so that a plateau with no sequences still
			// serialises as an empty array instead of losing the key.
			if (plateau.getSequences() != null && !plateau.getSequences().isEmpty()) {
				plateau.getSequences()
						.forEach(sequence -> this.sequences.add(new SequenceJugeDto(sequence)));

				// Replaces the list with a copy sorted by ordre ascending, e.g. 3,1,2 becomes
				// 1,2,3; a null ordre makes the comparator throw NullPointerException.
				this.sequences =
						this.sequences.stream()
								.sorted(Comparator.comparing(SequenceJugeDto::getOrdre))
								.collect(Collectors.toList());
			}
		}
	}
}
