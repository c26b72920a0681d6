/*
 * Converts a Regroupement entity into a JSON-ready view. It keeps the id and order, maps each
 * apparatus to an AppareilLocalDto, and reduces the linked subdivision and category to plain ids.
 * Source values that are missing stay null and, through NON_NULL inclusion, drop out of the JSON.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.model.ordo.Regroupement;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegroupementLocalDto {

	@JsonProperty("id")
	private Long								id;

	@JsonProperty("ordre")
	private Integer								ordre;

	@JsonProperty("appareils")
	private List<AppareilLocalDto>				appareils;

	@JsonProperty("subDivisionId")
	private Long								subDivisionId;

	@JsonProperty("categorieId")
	private Long								categorieId;

	@JsonProperty("categories")
	private List<RegroupementCategorieLocalDto>	categories;


	public RegroupementLocalDto(Regroupement regroupement) {
		this.id = regroupement.getId();
		this.ordre = regroupement.getOrdre();

		// An empty or null apparatus collection leaves the field null, so the key is left out
		// rather than written as an empty array.
		if (!CollectionUtils.isEmpty(regroupement.getAppareils())) {
			this.appareils = regroupement.getAppareils().stream().map(AppareilLocalDto::new).collect(Collectors.toList());
		}

		if (regroupement.getSubDivision() != null) {
			this.subDivisionId = regroupement.getSubDivision().getId();
		}

		if (regroupement.getIdCat() != null) {
			this.categorieId = regroupement.getIdCat();
		}


	}
}
