/*
 * Copies a total element mark for the palmares. NoteCorpsPalmaresDto reads its string index as a
 * number, except "stab" and "pen", which it places last.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.note.NoteTotaleElement;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
/*
 * 
 * Classe de transfert de donnees d'une note totale element spécifiquement pour le palmarès 
 * */
@JsonInclude(Include.NON_NULL)
public class NoteTotaleElementPalmaresDto {

	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("index")
	private String index;
	
	@JsonProperty("value")
	private BigDecimal valeur;
	
	@JsonProperty("valueScale")
	private Integer valueScale;
	
	
	public NoteTotaleElementPalmaresDto(NoteTotaleElement note) {
		this.id=note.getId();
		this.valeur=note.getValue();
		this.index=note.getIndex();
		// A missing scale defaults to 3, so valueScale is never null and always appears in the
		// JSON.
		this.valueScale=note.getScale()!=null?note.getScale().intValue():3;
	}
	
}
