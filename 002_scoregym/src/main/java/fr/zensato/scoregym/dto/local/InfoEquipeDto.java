package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Renvoie des informations sur des passages en équipes
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class InfoEquipeDto {
	
	/** nombre total de passages en équipe dans la séquence */
	@JsonProperty("nbTotalPassageEquipe")
	private Integer nbTotalPassageEquipe;

	/** Nombre de passages en équipes DEJA passes par l'agrès courant dans la sequence */
	@JsonProperty("nbPassageEquipePasses")
	private Integer nbPassageEquipePasses; 	
}
