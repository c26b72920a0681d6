/*
 * Copies one subdivision category entity into a JSON-ready object for the remote ordo exchange;
 * the mapping constructor reads each field once, and the no-argument constructor lets Jackson
 * build it when reading JSON.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.SubDivisionCategorie;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubDivisionCategorieDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("idCategorie")
	private Long idCategorie;
	@JsonProperty("nbEngages")
	private Integer nbEngages;
	@JsonProperty("titre")
	private String titre;
	@JsonProperty("code")
	private String code;
	@JsonProperty("date")
	private Date date;
	/**
	 * The Java field libelleType is published under the JSON key libelle, and libelleTypeAbr under
	 * libelleAbr.
	 */
	@JsonProperty("libelle")
	private String libelleType;
	@JsonProperty("libelleAbr")
	private String libelleTypeAbr;
	@JsonProperty("idTypeCategorie")
	private Long idTypeCategorie;

	/**
	 * A null entity leaves every field null, so with NON_NULL the object serializes to an empty
	 * JSON object.
	 */
	public SubDivisionCategorieDto(SubDivisionCategorie cat) {
		if (cat != null) {
			this.id = cat.getId();
			this.idCategorie = cat.getCategorie();
			this.nbEngages = cat.getNbEngages();
			this.titre = cat.getTitre();
			this.code = cat.getCode();
			this.date = cat.getDate();
			this.libelleType = cat.getLibelleType();
			this.libelleTypeAbr = cat.getLibelleTypeAbr();
		}
	}

}
