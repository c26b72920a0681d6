/*
 * Copies a corps type's id, labels and code into a JSON bean that omits null fields; CorpsDto
 * builds one from the type of each Corps it maps.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.CorpsType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour un type de corps.
 *
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CorpsTypeDto {
	
	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("libelle")
	private String libelle;	
	
	@JsonProperty("libelleAbr")
	private String libelleAbr;	

	@JsonProperty("code")
	private String code;	
		
	public CorpsTypeDto (CorpsType corpsType) {

		// A null CorpsType yields an empty DTO, with all four fields null, instead of an
		// exception.
		if (corpsType != null) {
			this.id = corpsType.getId();
			this.libelle = corpsType.getLibelle();
			this.libelleAbr = corpsType.getLibelleAbr();
			this.code = corpsType.getCode();
		}
	}
}
