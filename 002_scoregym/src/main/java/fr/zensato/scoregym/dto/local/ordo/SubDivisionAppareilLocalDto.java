/*
 * Flattens a subdivision-to-apparatus link: id, code and label come from the linked Appareil,
 * while ordre comes from the link itself.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubDivisionAppareilLocalDto {

	@JsonProperty("id")
	private Long	id;

	@JsonProperty("code")
	private String	code;

	@JsonProperty("libelle")
	private String	libelle;

	@JsonProperty("ordre")
	private Integer	ordre;


	public SubDivisionAppareilLocalDto(SubDivisionAppareil app) {
		// If the link or its apparatus is null, every field stays null, and the ordre-based sort
		// in SubDivisionLocalDto then throws on that entry.
		if (app != null && app.getAppareil() != null) {
			this.id = app.getAppareil().getId();
			this.code = app.getAppareil().getAbbreviation();
			this.libelle = app.getAppareil().getLibelle();
			this.ordre = app.getOrdre();
		}
	}
}
