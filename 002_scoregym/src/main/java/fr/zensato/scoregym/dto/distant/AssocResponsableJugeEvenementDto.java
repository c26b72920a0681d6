/*
 * Copies the four identifiers of an AssocResponsableJugeEvenement into a JSON object: the actor,
 * the discipline and the main and secondary events. Null identifiers are left out.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.AssocResponsableJugeEvenement;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssocResponsableJugeEvenementDto {
	@Getter
	@JsonProperty("idActeur")
	private Long idActeur;
	
	@Getter
	@JsonProperty("idEvenementPrincipal")
	private Long idEvenementPrincipal;
	
	@Getter
	@JsonProperty("idDiscipline")
	private Long idDiscipline;
	
	@Getter
	@JsonProperty("idEvenementSecondaire")
	private Long idEvenementSecondaire;
	
	/**
	 * The argument is read with no null check, so callers must pass a non-null association. A null
	 * one fails on the first getter call.
	 */
	public AssocResponsableJugeEvenementDto(AssocResponsableJugeEvenement assoc) {
		this.idActeur = assoc.getIdActeur();
		this.idDiscipline = assoc.getIdDiscipline();
		this.idEvenementPrincipal = assoc.getIdEvenementPrincipal();
		this.idEvenementSecondaire = assoc.getIdEvenementSecondaire();
	}

}
