/*
 * Carries a club's identity, naming and location keys as JSON, and leaves null fields out of the
 * output. The Club constructor copies seven scalar fields. It leaves acteurs and isSecondaireOnly
 * at their defaults, null and false, until a setter fills them.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Club;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour un club.
 */
@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClubDto {

	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("libelle")
	private String libelle;	
		
	@JsonProperty("affiliation")
	private String affiliation;	
	
	@JsonProperty("abreviation")
	private String abreviation;	
	
	@JsonProperty("ville")
	private String ville;
	
	@JsonProperty("cleRegion")
	private Long cleRegion;
	
	@JsonProperty("cleDepartement")
	private Long cleDepartement;

	@JsonProperty("acteurs")	
	private List<ActeurDto> acteurs;
	
	/**
	 * Primitive boolean, so it is never null and is always written, as false unless set.
	 */
	@JsonProperty("isSecondaireOnly")
	private boolean isSecondaireOnly;

	/**
	 * Reads club without a null check, so passing a null Club throws NullPointerException.
	 */
	public ClubDto(Club club) {
		this.id = club.getId();
		this.libelle = club.getLibelle();
		this.affiliation = club.getAffiliation();
		this.abreviation = club.getAbreviation();
		this.ville = club.getVille();
		this.cleRegion = club.getCleRegion();
		this.cleDepartement = club.getCleDepartement();
	}
}
