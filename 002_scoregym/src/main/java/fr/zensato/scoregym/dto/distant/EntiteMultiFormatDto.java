/*
 * Gathers the fields used by different entry kinds in one JSON shape: labels and orders in plain
 * and multi forms, club, category, competition, actor ids and optional team or ensemble parts.
 * Null fields are left out of the output.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntiteMultiFormatDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("libelle")
	private String libelle;

	@JsonProperty("libelleMulti")
	private String libelleMulti;

	@JsonProperty("clubId")
	private Long clubId;

	@JsonProperty("categorie")
	private CategorieDto categorie;

	@JsonProperty("competId")
	private Long competId;

	@JsonProperty("ordre")
	private Integer ordre;

	@JsonProperty("ordreMulti")
	private Integer ordreMulti;

	/**
	 * Starts as an empty list rather than null, so NON_NULL still writes it as [] unless it is set
	 * to null. These actor ids are Integer while the other ids here are Long.
	 */
	@JsonProperty("acteurIds")
	private List<Integer> acteurIds = new ArrayList<>();

	@JsonProperty("equipe")
	private EngagementEquipeDto equipe;

	@JsonProperty("ensemble")
	private EngagementEnsembleDto ensemble;

}
