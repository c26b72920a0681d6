/*
 * Maps a Corps, its type and its display order to JSON, dropping null fields. Three constructors
 * fill it: from a Corps, from a Corps with a computed name, or from a name alone. Both Corps
 * constructors leave every field null when given a null Corps.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Corps;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour un corps.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CorpsDto {
	

	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("libelle")
	private String libelle;	
	
	@JsonProperty("libelleAbr")
	private String libelleAbr;
	
	@JsonProperty("type")
	private CorpsTypeDto type;

	@JsonProperty("ordreCorps")
	private Integer ordreCorps;
	
	public CorpsDto(Corps corps, String corpsCalculeName) {

		if (corps != null) {
			this.id = corps.getId();
			
			// A computed name replaces libelle and also leaves libelleAbr null, so it is omitted;
			// for example ("Senior") gives libelle "Senior" and no abbreviation.
			if (corpsCalculeName != null) {
				this.libelle = corpsCalculeName;
			} else {
				this.libelle = corps.getLibelle();
				this.libelleAbr = corps.getLibelleAbr();
			}
			if (corps.getType() != null) {
				// The type is mapped only when present, so a Corps without a type serializes with
				// no type key.
				this.type = new CorpsTypeDto(corps.getType());
			}		
			this.ordreCorps = corps.getOrdreCorps();
		}
	}
	public CorpsDto(Corps corps) {

		if (corps != null) {
			this.id = corps.getId();
			this.libelle = corps.getLibelle();
			this.libelleAbr = corps.getLibelleAbr();

			if (corps.getType() != null) {
				this.type = new CorpsTypeDto(corps.getType());
			}		
			this.ordreCorps = corps.getOrdreCorps();
		}
	}

	/**
	 * Construit un Corps avec le corpsCalculé du gymnastes
	 * 
	 * @param corpsCalculeName libellé du corps calculé
	 */
	public CorpsDto(String corpsCalculeName) {
		this.libelle = corpsCalculeName;
	}
}
