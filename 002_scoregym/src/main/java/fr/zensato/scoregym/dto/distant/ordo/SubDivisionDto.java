/*
 * Builds the JSON view of a competition subdivision from its entity, copying the scalar settings
 * and converting categories and apparatus through the SubDivisionCategorieDto and
 * SubDivisionAppareilDto constructors. The apparatus list comes out ordered by its ordre value.
 * Fields left null are dropped from the JSON by NON_NULL.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.SubDivision;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubDivisionDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("idFFG")
	private Long idFFG;
	@JsonProperty("ordre")
	private Integer ordre;
	@JsonProperty("nbAppareils")
	private Integer nbAppareils;
	@JsonProperty("nbRegroupementAppareils")
	private Integer nbRegroupementAppareils;
	@JsonProperty("nbRotations")
	private Integer nbRotations;
	@JsonProperty("nbPassages")
	private Integer nbPassages;
	@JsonProperty("tempsPassage")
	private Integer tempsPassage;
	/**
	 * Serialized under the key isPassagesSimultanes whatever the Java field is called, so clients
	 * must use that key.
	 */
	@JsonProperty("isPassagesSimultanes")
	private Boolean isPassagesSimultates;
	@JsonProperty("dateDebut")
	private Date dateDebut;
	@JsonProperty("categories")
	private List<SubDivisionCategorieDto> categories;
	@JsonProperty("appareils")
	private List<SubDivisionAppareilDto> appareils;
	@JsonProperty("regroupement")
	private List<RegroupementDto> regroupements;

	/**
	 * With a null entity nothing is set. Otherwise categories and appareils are always non-null
	 * lists, so they serialize as [] rather than being omitted when the entity has none.
	 */
	public SubDivisionDto(SubDivision sub) {
		if (sub != null) {
			this.id = sub.getId();
			this.idFFG = sub.getIdFFG();
			this.ordre = sub.getOrdre();
			this.nbAppareils = sub.getNbAppareils();
			this.nbRegroupementAppareils = sub.getNbRegroupementAppareils();
			this.nbRotations = sub.getNbRotations();
			this.nbPassages = sub.getNbPassages();
			this.tempsPassage = sub.getTempsPassage();
			this.isPassagesSimultates = sub.getIsPassagesSimultates();
			this.dateDebut = sub.getDateDebut();
			this.categories = new ArrayList<>();
			if (sub.getCategories() != null && !sub.getCategories().isEmpty()) {
				sub.getCategories().forEach(cat -> this.categories.add(new SubDivisionCategorieDto(cat)));
			}
			this.appareils = new ArrayList<>();
			if (sub.getAppareils() != null && !sub.getAppareils().isEmpty()) {
				sub.getAppareils().forEach(app -> this.appareils.add(new SubDivisionAppareilDto(app)));
				// Sorting by ordre replaces the list with a new one. Comparator.comparing compares
				// the keys directly, so each appareil needs a non-null ordre; ordres 3, 1, 2 come
				// out as 1, 2, 3.
				this.appareils = this.appareils.stream()
						.sorted(Comparator.comparing(SubDivisionAppareilDto::getOrdre))
						.collect(Collectors.toList());
			}
		}
	}

}
