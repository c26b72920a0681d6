/*
 * Adds a value scale to the base element mark DTO, set to 3 only when the source mark has a value,
 * so the JSON omits the scale for empty marks.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.NoteElementDto;
import fr.zensato.scoregym.model.note.NoteElement;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/*
 * Classe de transfert de donne d'une note element
 * */

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class NoteElementPalmaresDto extends NoteElementDto{

	@JsonProperty("valueScale")
	private Integer valueScale;
	
	public NoteElementPalmaresDto(NoteElement note) {
		super(note);
		if (note.getValeur()!=null){
			this.valueScale=3;
		}
	}
}
