/*
 * Turns a palmarès template entity into the flat JSON object sent to the front. The constructor
 * copies the label and the boolean display flags as they are, and sends the two enum settings as
 * their ordinal numbers. Because of NON_NULL, any field left null is dropped from the JSON.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypePalmaresTemplate;
import fr.zensato.scoregym.model.palmares.PalmaresTemplate;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 
 * DTO envoyé au front en réponse des requetes de palmarès Template
 * 
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class PalmaresTemplateDto {

	@JsonProperty("libelle")
	private String libelle;

	/**
	 * Holds the ordinal of the entity's display type, so reordering or inserting constants in that
	 * enum changes the numbers the front receives.
	 */
	@JsonProperty("typeAffichage")
	private Integer typeAffichage;

	@JsonProperty("typeEntite")
	private Integer typeEntite;

	@JsonProperty("noteCorps")
	private Boolean noteCorps;

	@JsonProperty("noteJuges")
	private Boolean noteJuges;

	@JsonProperty("alertes")
	private Boolean alertes;

	@JsonProperty("detailsGymnastes")
	private Boolean detailsGymnastes;

	@JsonProperty("classementIndividuel")
	private Boolean classementIndividuel;

	@JsonProperty("type")
	private TypePalmaresTemplate type;

	/**
	 * A null template leaves every field null, which serializes to an empty JSON object.
	 */
	public PalmaresTemplateDto(PalmaresTemplate palmaresTemplate) {

		if (palmaresTemplate != null) {
			this.libelle = palmaresTemplate.getLibelle();
			// An enum left null stays null here, so the key is omitted rather than sent as an
			// ordinal.
			if (palmaresTemplate.getTypeAffichage() != null) {
				this.typeAffichage = palmaresTemplate.getTypeAffichage().ordinal();
			}
			if (palmaresTemplate.getTypeEntite() != null) {
				this.typeEntite = palmaresTemplate.getTypeEntite().ordinal();
			}

			this.noteCorps = palmaresTemplate.getNoteCorps();
			this.noteJuges = palmaresTemplate.getNoteJuges();
			this.alertes = palmaresTemplate.getAlertes();
			this.detailsGymnastes = palmaresTemplate.getDetailsGymnastes();
			this.classementIndividuel = palmaresTemplate.getClassementIndividuel();

		}
	}
}
