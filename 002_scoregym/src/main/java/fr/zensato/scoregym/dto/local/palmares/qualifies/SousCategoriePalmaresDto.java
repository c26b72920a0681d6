/*
 * Gives a light view of a sub-category inside a ranking. The constructor copies id, FFG id and
 * label from a Categorie. It builds the discipline view only when the category has apparatus
 * settings.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.local.DisciplineLocalDto;
import fr.zensato.scoregym.model.Categorie;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SousCategoriePalmaresDto {

	@JsonProperty(value = "id")
	private Long id;
	
	@JsonProperty(value = "idFFG")
	private Long idFFG;

	@JsonProperty(value = "idEvenement")
	private Long idEvenement;

	@JsonProperty(value = "libelle")
	private String libelle;
	
	
	@JsonProperty(value = "discipline")
	private DisciplineLocalDto discipline;
 
    public SousCategoriePalmaresDto(Categorie categorie) {

    	// A null category yields an object with every field null. idEvenement is never set here,
    	// so it is omitted unless a setter fills it.
    	if(categorie != null) {
	    	
	    	this.id = categorie.getId();
	    	this.idFFG = categorie.getIdFFG();
	    	this.libelle = categorie.getLibelle();
	
	    	// The discipline is attached only when the apparatus settings list is non-empty and a
	    	// discipline is present. Otherwise it stays null and is left out of the JSON.
	    	if(!CollectionUtils.isEmpty(categorie.getParametrageAppareil())) {
	    		if(categorie.getDiscipline() != null) {
	    			this.discipline = new DisciplineLocalDto(categorie.getDiscipline());
	    		}
	    		
	    		if(categorie != null && categorie.getEvenement() != null) {
	    			Integer saison = Constantes.getSaison(categorie.getEvenement().getFin());
	    			Integer.valueOf(saison - categorie.getAgeMini());
	    		}
	    	}
    	}
    }
}
