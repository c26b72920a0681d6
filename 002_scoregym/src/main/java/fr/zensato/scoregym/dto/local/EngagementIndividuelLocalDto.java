/*
 * Turns an EngagementIndividuel model into its JSON view through the converting constructor, which
 * copies the id, FFG id and position and wraps the actor, club, total note and category in their
 * own DTOs. Null fields are left out of the JSON, so the note and category keys are absent
 * whenever the constructor skips them.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.model.EngagementIndividuel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class EngagementIndividuelLocalDto {
	
	@JsonProperty("id")
	private Long id;

	@JsonProperty("acteur")
	private ActeurLocalDto acteur;

	@JsonProperty("idFFG")
	private Long idFFG;
	
	@JsonProperty("club")
	private ClubDto club;

	@JsonProperty("position")
	private Integer position;

	@JsonProperty("note")
	private NoteTotaleDto note;

	@JsonProperty("categorie")
	private CategorieLigthDto categorie;
	
	public EngagementIndividuelLocalDto(EngagementIndividuel eng, boolean isCategorieNeeded) {
		this.id = eng.getId();
		this.acteur = new ActeurLocalDto(eng.getActeur());
		this.idFFG = eng.getIdFFG();
		this.club = new ClubDto(eng.getClub());
		this.position = eng.getPosition();
		// The note is wrapped only when present, so an engagement that has not been scored
		// produces no note key.
		if(eng.getNoteTotale() != null) {
			this.note = new NoteTotaleDto(eng.getNoteTotale());
		}
		if(isCategorieNeeded) {
			this.categorie = new CategorieLigthDto(eng.getCategorie());
		}
	}

}
