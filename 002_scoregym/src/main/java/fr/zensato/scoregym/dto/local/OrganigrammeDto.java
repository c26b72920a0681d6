/*
 * Turns an Organigramme entity into the JSON shape sent to the client. Its scalar fields are
 * copied. Its plateaux can optionally be converted to PlateauLocalDto and sorted by date and then
 * by ordre. Null fields are left out of the output.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ordo.PlateauLocalDto;
import fr.zensato.scoregym.model.ordo.Organigramme;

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
@JsonInclude(Include.NON_NULL)
public class OrganigrammeDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("debut")
	private Date dateDebut;

	@JsonProperty("fin")
	private Date dateFin;

	@JsonProperty("lieu")
	private String lieu;

	@JsonProperty("libelle")
	private String libelle;

	@JsonProperty("plateaux")
	private List<PlateauLocalDto> plateaux;

	public OrganigrammeDto(Organigramme organigramme, boolean withPlateau) {
		// Passes Boolean.FALSE as the judge-replacement flag, which reaches each PlateauLocalDto
		// that gets built.
		this(organigramme, withPlateau, Boolean.FALSE);
	}

	public OrganigrammeDto(Organigramme organigramme, boolean withPlateau, Boolean remplacementJuge) {
		// With a null entity every field stays null, so NON_NULL writes an empty JSON object.
		if (organigramme != null) {
			this.id = organigramme.getId();
			this.dateDebut = organigramme.getDateDebut();
			this.dateFin = organigramme.getDateFin();

			this.libelle = organigramme.getLibelle();
			this.lieu = organigramme.getLieu();
			// Any non-null entity gets this list, so plateaux is written as [] rather than left
			// out when withPlateau is false or no plateaux exist.
			this.plateaux = new ArrayList<>();

			if (withPlateau && organigramme.getPlateaux() != null && !organigramme.getPlateaux().isEmpty()) {
				organigramme.getPlateaux()
						.forEach(plateau -> this.plateaux.add(new PlateauLocalDto(plateau, remplacementJuge)));
			}
			if (this.plateaux.size() > 0) {
				// Sorts by date, with ordre breaking ties: (d1, 2), (d1, 1), (d0, 5) becomes (d0,
				// 5), (d1, 1), (d1, 2). Comparator.comparing needs a non-null date and ordre on
				// each plateau.
				Comparator<PlateauLocalDto> comparator = Comparator.comparing(PlateauLocalDto::getDate)
						.thenComparing(PlateauLocalDto::getOrdre);
				this.plateaux = this.plateaux.stream().sorted(comparator).collect(Collectors.toList());
			}
		}
	}
}
