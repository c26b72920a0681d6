/*
 * Exposes a Sequence as a Jackson payload carrying only its id and name, under cleSequence and
 * libelleSequence; the no-arg constructor serves deserialization, the other copies from the
 * entity.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Sequence;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * SequenceVideoDto
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter @Setter @NoArgsConstructor
public class SequenceVideoDto {

	@JsonProperty("cleSequence")
	private Long id;
	@JsonProperty("libelleSequence")
	private String libelle;
	
	/**
	 * Constructeur prenant une {@link Sequence} en paramètre
	 * @param seq {@link Sequence}
	 */
	public SequenceVideoDto(Sequence seq) {
		// A null Sequence leaves both fields null, so NON_NULL serializes the object as an empty
		// JSON object.
		if (seq != null) {
			this.id = seq.getId();
			this.libelle = seq.getNom();
		}
	}
}
