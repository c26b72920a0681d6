/*
 * Converts an Organigramme entity into a JSON payload whose plateau list is sorted by date and
 * then by ordre. Each plateau is mapped through PlateauNotationDto. A null organigramme leaves all
 * fields null, so Jackson writes an empty object.
 */
package fr.zensato.scoregym.dto.local.notation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Organigramme;
import fr.zensato.scoregym.model.ordo.Plateau;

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
public class OrganigrammeNotationDto  {
	@JsonProperty("id")
	private  Long id;

	@JsonProperty("lieu")
	private String lieu;

	@JsonProperty("libelle")
	private String libelle;

	@JsonProperty("debut")
	private Date dateDebut;

	@JsonProperty("fin")
	private Date dateFin;

	@JsonProperty("plateaux")
	private List<PlateauNotationDto> plateauList;

	public OrganigrammeNotationDto(Organigramme organigramme) {
		if (organigramme != null) {
			this.setId(organigramme.getId());
			this.setLieu(organigramme.getLieu());
			this.setLibelle(organigramme.getLibelle());
			this.setDateDebut(organigramme.getDateDebut());
			this.setDateFin(organigramme.getDateFin());
			// Starting with an empty list means "plateaux" is written as [] rather than omitted
			// when the entity has no plateaux.
			this.setPlateauList(new ArrayList<PlateauNotationDto>());
			if (!CollectionUtils.isEmpty(organigramme.getPlateaux())) {
				// Sorting is by date and then by ordre. For plateaux (D2, 1), (D1, 2), (D1, 1),
				// the result is (D1, 1), (D1, 2), (D2, 1). Every plateau needs a non-null date and
				// ordre, or the comparator throws NullPointerException.
				Comparator<Plateau> comparator = Comparator.comparing(Plateau::getDate)
						.thenComparing(Plateau::getOrdre);

				List<PlateauNotationDto> list = organigramme.getPlateaux().stream().sorted(comparator)
						.map(PlateauNotationDto::new).collect(Collectors.toList());
				this.setPlateauList(list);
			}
		}
	}
}
