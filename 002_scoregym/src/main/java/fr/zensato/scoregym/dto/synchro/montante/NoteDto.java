/*
 * Common base for note snapshots that copies the value, bib number and scale from a Note, with
 * subclasses adding their own data.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.note.Note;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class NoteDto {
	@JsonProperty("valeur")
	private BigDecimal valeur;
	@JsonProperty("dossart")
	private Integer dossart;
	@JsonProperty("precision")
	private Integer precision;

	public NoteDto (Note note){
		// A null note leaves all three fields null, and NON_NULL then drops them from the JSON.
		if(note!= null){
			this.valeur = note.getValeur();
			this.dossart = note.getDossart();
			// precision is filled from the note's scale.
			this.precision = note.getScale();
		}
	}

}
