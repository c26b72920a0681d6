/*
 * Minimal judge view holding only the id and name copied from a Juge, with null values omitted
 * from the JSON.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Juge;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** DTO d'un juge. */
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class JugeLightDto {
	
	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("nom")
	private String nom;
	        
     /**
      * Reads juge directly, so it must be non-null.
      */
     public JugeLightDto(Juge juge) {
    	 this.id = juge.getId();
    	 this.nom = juge.getNom();
     }
}
