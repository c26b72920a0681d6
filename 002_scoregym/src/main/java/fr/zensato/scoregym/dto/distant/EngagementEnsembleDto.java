/*
 * Carries an ensemble's entry into a competition as JSON. Club, category and competition are
 * referenced by id and members by a list of ids, while the sub-category and nationality are nested
 * objects. Null fields are omitted.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour un engagement d'ensemble.
 *
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EngagementEnsembleDto {

	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("libelle")
	private String libelle;	

	@JsonProperty("clubId")
	private Long clubId;

	@JsonProperty("categorieId")
	private Long categorieId;

	@JsonProperty("competId")
	private Long competId;
	
	@JsonProperty("sousCategorie")
	private CategorieDto sousCategorie;
	
	@JsonProperty("nbChange")
	private Integer nbChange;
	
	@JsonProperty("hc")
	private boolean hc;
	
	/**
	 * Initialized to an empty list, so it serializes as [] rather than being dropped when no ids
	 * are added.
	 */
	@JsonProperty("acteurIds")
	private List<Long> acteurIds = new ArrayList<Long>();

	@JsonProperty("nationalite")
	private NationaliteDto nationalite;
}
