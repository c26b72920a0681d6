/*
 * Carries a ranking template's label for JSON output, leaving out any field that is null.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypePalmaresTemplate;
import fr.zensato.scoregym.model.palmares.PalmaresTemplate;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PalmaresTemplateDto  {

	@JsonProperty(value = "libelle")
	private String libelle;
	
	@JsonProperty(value = "type")
	private TypePalmaresTemplate type; 

    /**
     * Only the label is copied. type is left null, so it is omitted from the JSON unless a setter
     * fills it.
     */
    public PalmaresTemplateDto(PalmaresTemplate palmaresTemplate) {
    	if(palmaresTemplate != null) {
	    	this.libelle = palmaresTemplate.getLibelle();
    	} 
    }

}
