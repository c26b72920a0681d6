/*
 * Builds the JSON view of a SubDivision. Counts, timing and flags are copied; then, unless only
 * judges are being replaced, categories, apparatus links, rotations and regroupements are
 * converted into their own DTOs. Apparatus and rotations are re-sorted by ordre into new lists.
 * The subdivision's raw apparatus links go to each rotation so its passages can look up apparatus
 * order.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ordo.SubDivisionCategorieDto;
import fr.zensato.scoregym.model.ordo.SubDivision;

import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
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
public class SubDivisionLocalDto {

	@JsonProperty("id")
	private Long								id;

	@JsonProperty("idFFG")
	private Long								idFFG;

	@JsonProperty("ordre")
	private Integer								ordre;

	@JsonProperty("nbAppareils")
	private Integer								nbAppareils;

	@JsonProperty("nbRegroupementAppareils")
	private Integer								nbRegroupementAppareils;

	@JsonProperty("nbRotations")
	private Integer								nbRotations;

	@JsonProperty("nbPassages")
	private Integer								nbPassages;

	@JsonProperty("tempsPassage")
	private Integer								tempsPassage;

	@JsonProperty("isPassagesSimultanes")
	private Boolean								isPassagesSimultates;

	@JsonProperty("dateDebut")
	private Date								dateDebut;

	@JsonProperty("isFictive")
	private Boolean								isFictive;

	@JsonProperty("categories")
	private List<SubDivisionCategorieDto>		categories;

	@JsonProperty("appareils")
	private List<SubDivisionAppareilLocalDto>	appareils;

	@JsonProperty("rotations")
	@OrderBy("ordre ASC")
	private List<RotationLocalDto>				rotations;

	@JsonProperty("regroupements")
	private List<RegroupementLocalDto>			regroupements;


	/**
	 * Full conversion; remplacementJuge defaults to false.
	 */
	public SubDivisionLocalDto(SubDivision sub, Boolean isFictive) {
		this(sub, isFictive, false);
	}

	/**
	 * isFictive comes from the caller, not from the entity as it does in RotationLocalDto.
	 */
	public SubDivisionLocalDto(SubDivision sub, Boolean isFictive, Boolean remplacementJuge) {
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

			// Categories start as an empty list even when remplacementJuge is true. That key is
			// then still serialized as [], while appareils, rotations and regroupements stay null
			// and are left out.
			this.categories = new ArrayList<>();
			this.isFictive = isFictive;

			// Details are skipped when only replacing judges
			if (!remplacementJuge) {
				if (sub.getCategories() != null && !sub.getCategories().isEmpty()) {
					sub.getCategories().forEach(cat -> this.categories.add(new SubDivisionCategorieDto(cat)));
				}

				this.appareils = new ArrayList<>();
				if (sub.getAppareils() != null && !sub.getAppareils().isEmpty()) {
					sub.getAppareils().forEach(app -> this.appareils.add(new SubDivisionAppareilLocalDto(app)));
					// Sorting needs a non-null ordre on each entry; a null one throws
					// NullPointerException.
					this.appareils = this.appareils.stream().sorted(Comparator.comparing(SubDivisionAppareilLocalDto::getOrdre)).collect(Collectors.toList());
				}

				this.rotations = new ArrayList<>();
				if (sub.getRotations() != null && !sub.getRotations().isEmpty()) {
					sub.getRotations().forEach(rot -> {
						// An empty apparatus collection is passed as null, so RotationLocalDto
						// gets either null or a populated list from here.
						if (sub.getAppareils() != null && !sub.getAppareils().isEmpty()) {
							this.rotations.add(new RotationLocalDto(rot, sub.getAppareils()));
						} else {
							this.rotations.add(new RotationLocalDto(rot, null));
						}
					});
					// Rotations are ordered by ordre after conversion, so the iteration order of
					// the source collection does not affect the output.
					this.rotations = this.rotations.stream().sorted(Comparator.comparing(RotationLocalDto::getOrdre)).collect(Collectors.toList());
				}

				// Unlike appareils and rotations, regroupements stay null when absent and keep the
				// source order, since no sort is applied.
				if (!CollectionUtils.isEmpty(sub.getRegroupements())) {
					this.regroupements = sub.getRegroupements().stream().map(RegroupementLocalDto::new).collect(Collectors.toList());
				}
			}
		}
	}
}
