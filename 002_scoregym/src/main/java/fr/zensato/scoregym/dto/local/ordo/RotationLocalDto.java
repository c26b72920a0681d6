/*
 * Builds the JSON view of a Rotation by copying its scalar fields, turning each passage into a
 * PassageLocalDto that gets the subdivision's apparatus links, and reducing match sheets to light
 * DTOs. The passage list is sorted in place once it is filled. isFictive is worked out from the
 * rotation's subdivision rather than copied.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Rotation;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;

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
public class RotationLocalDto {

	@JsonProperty("id")
	private Long							id;

	@JsonProperty("idFFG")
	private Long							idFFG;

	@JsonProperty("ordre")
	private Integer							ordre;

	@JsonProperty("dateDebut")
	private Date							dateDebut;

	@JsonProperty("duree")
	private Integer							duree;

	@JsonProperty("isFictive")
	private Boolean							isFictive;

	@JsonProperty("passages")
	@OrderBy("ordre ASC")
	private List<PassageLocalDto>			passages;

	@JsonProperty("feuilles")
	private List<FeuilleDeMatchLightDto>	feuilles;


	/**
	 * The appareils list is handed as is to every PassageLocalDto and may be null;
	 * rot.getPassages() must not be null, since forEach is called on it directly.
	 */
	public RotationLocalDto(Rotation rot, List<SubDivisionAppareil> appareils) {
		this.id = rot.getId();
		this.idFFG = rot.getIdFFG();
		this.ordre = rot.getOrdre();
		this.dateDebut = rot.getDateDebut();
		this.duree = rot.getDuree();

		this.passages = new ArrayList<>();
		rot.getPassages().forEach(pas -> this.passages.add(new PassageLocalDto(pas, appareils)));

		// Sort by order, then sheet number (nulls first), then apparatus order
		Comparator<PassageLocalDto> passageComparator = Comparator.comparing(PassageLocalDto::getOrdre)
				.thenComparing(PassageLocalDto::getNumeroFeuille, Comparator.nullsFirst(Comparator.naturalOrder()))
				.thenComparing(PassageLocalDto::getSudbAppOrdre);
		// For passages (ordre 1, sheet 3, app 1), (1, null, 2) and (1, null, 1), the result is
		// (1,null,1), (1,null,2), (1,3,1); only the sheet key accepts nulls, so a null ordre or
		// apparatus order throws NullPointerException.
		this.passages.sort(passageComparator);

		// A rotation is fictive only when its subdivision is attached to a plateau; a rotation
		// without a subdivision gets false.
		if (rot.getSubDivision() != null && rot.getSubDivision().getPlateau() != null) {
			this.isFictive = true;
		} else {
			this.isFictive = false;
		}

		if (!CollectionUtils.isEmpty(rot.getFeuillesDeMatch())) {
			this.feuilles = rot.getFeuillesDeMatch().stream().map(FeuilleDeMatchLightDto::new).collect(Collectors.toList());
		}
	}
}
