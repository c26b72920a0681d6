/*
 * Describes a team's entry into a competition as JSON: club, category and competition ids, member
 * ids, nested entities, individual entries and nationality, with null fields omitted.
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
 * DTO pour un engagement equipe (general). 
 *
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EngagementEquipeDto {
	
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
	
	@JsonProperty("nbChange")
	private Integer nbChange;
	
	/**
	 * Primitive flag, so it is always serialized and defaults to false.
	 */
	@JsonProperty("hc")
	private boolean hc;
	
	/**
	 * Starts empty and non-null, so it always appears in the JSON; its ids are Integer here, while
	 * the ensemble DTO uses Long.
	 */
	@JsonProperty("acteurIds")
	private List<Integer> acteurIds = new ArrayList<>();

	@JsonProperty("entites")
	private List<EntiteMultiFormatDto> entites;
	
	@JsonProperty("indivs")
	private List<EngagementIndividuelDto> indivs;

	@JsonProperty("nationalite")
	private NationaliteDto nationalite;
	
}
