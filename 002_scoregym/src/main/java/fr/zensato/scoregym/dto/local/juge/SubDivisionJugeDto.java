/*
 * Turns a SubDivision entity into the judge-facing JSON view. Scheduling figures are copied as
 * they are, and categories, apparatus and groupings are each mapped to their own DTO type. The
 * caller decides the isFictive flag. Categories keep the source order, apparatus are re-sorted by
 * ordre, and groupings are only set when the source has some.
 */
package fr.zensato.scoregym.dto.local.juge;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ordo.SubDivisionCategorieDto;
import fr.zensato.scoregym.dto.local.ordo.RegroupementLocalDto;
import fr.zensato.scoregym.dto.local.ordo.SubDivisionAppareilLocalDto;
import fr.zensato.scoregym.model.ordo.SubDivision;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Objet de transfert de données SubDivisionJugeDto
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubDivisionJugeDto {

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
	 * Serialised under the key isPassagesSimultanes, which differs from the Java field name.
	 */
	@JsonProperty("isPassagesSimultanes")
	private Boolean isPassagesSimultates;

	@JsonProperty("dateDebut")
	private Date dateDebut;

	@JsonProperty("isFictive")
	private Boolean isFictive;

	@JsonProperty("categories")
	private List<SubDivisionCategorieDto> categories;

	@JsonProperty("appareils")
	private List<SubDivisionAppareilLocalDto> appareils;

	@JsonProperty("regroupements")
	private List<RegroupementLocalDto> regroupements;

	/**
	 * Constructeur utilisé pour transformer un objet de type SubDivision en
	 * SubDivisionJugeDto
	 *
	 * @param sub la sous division à transformer
	 */
	public SubDivisionJugeDto(SubDivision sub, Boolean isFictive) {
		/* Vérification NotNull */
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

			/* Initialisation des catégories */
			this.categories = new ArrayList<>();
			// Taken straight from the argument; a null argument leaves it null so the key is
			// dropped from the JSON, while SequenceJugeDto always passes false.
			this.isFictive = isFictive;
			if (sub.getCategories() != null && !sub.getCategories().isEmpty()) {
				// Categories are added in the source collection's iteration order and are never
				// sorted here.
				sub.getCategories()
						.forEach(cat -> this.categories.add(new SubDivisionCategorieDto(cat)));
			}

			/* Initialisation des appareils */
			this.appareils = new ArrayList<>();
			if (sub.getAppareils() != null && !sub.getAppareils().isEmpty()) {
				sub.getAppareils().forEach(app -> this.appareils.add(new SubDivisionAppareilLocalDto(app)));

				// Apparatus are copied into a new list sorted by ordre ascending, e.g. source
				// orders 2,4,1 give 1,2,4; a null ordre throws NullPointerException.
				this.appareils =
						this.appareils.stream()
								.sorted(Comparator.comparing(SubDivisionAppareilLocalDto::getOrdre))
								.collect(Collectors.toList());
			}

			// Unlike categories and appareils, regroupements stays null when the source is null or
			// empty, so the key is omitted instead of serialised as an empty array.
			if (!CollectionUtils.isEmpty(sub.getRegroupements())) {
				this.regroupements = sub.getRegroupements().stream()
						.map(RegroupementLocalDto::new)
						.collect(Collectors.toList());
			}
		}
	}
}
