package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Departement;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Le departement
 * 
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DepartementDto {


	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("label")
	private String label;	

	@JsonProperty("region")
	private RegionDto region;	
	
	/**
	 * Map le modèle ScoreGym sur le DTO. 
	 * @param departement le departement source, peut être null
	 */
	public DepartementDto(Departement departement) {
		
		// region is never filled here. It stays null and is omitted unless set through the setter
		// or the all-args constructor.
		if (departement != null) {
			this.id = departement.getId();
			// The model's libelle goes out under the JSON key "label", unlike the "libelle" key of
			// the other DTOs.
			this.label = departement.getLibelle();
		}
	}
}
