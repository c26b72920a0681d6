/*
 * Converts an Organigramme into a JSON view with its dates, label and place. When asked, it also
 * converts the plateaux to PlateauJugeDto and sorts them by date, then by ordre.
 */
package fr.zensato.scoregym.dto.local.juge;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Organigramme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO d'organigramme
 *
 */
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
@NoArgsConstructor
public class OrganigrammeJugeDto {

    public OrganigrammeJugeDto(Organigramme organigramme, boolean withPlateau) {

	// A null organigramme yields an object whose fields are all null, which serializes as an empty
	// JSON object.
	if (organigramme != null) {
	    this.id = organigramme.getId();
	    this.dateDebut = organigramme.getDateDebut();
	    this.dateFin = organigramme.getDateFin();
	    this.libelle = organigramme.getLibelle();
	    this.lieu = organigramme.getLieu();
	    // plateaux is an empty list, not null, whenever an organigramme is given, so the key is
	    // present in the JSON even when withPlateau is false.
	    this.plateaux = new ArrayList<>();
	    if (withPlateau && organigramme.getPlateaux() != null && !organigramme.getPlateaux().isEmpty()) {
		organigramme.getPlateaux().forEach(plateau -> {
		    this.plateaux.add(new PlateauJugeDto(plateau));
		});

		if (plateaux.size() > 0) {
		    // Every plateau must have a non-null date and ordre, because natural ordering throws
		    // on null. Plateaux on earlier dates come first, and ordre breaks ties between
		    // plateaux on the same date.
		    Comparator<PlateauJugeDto> comparator = Comparator.comparing(PlateauJugeDto::getDate)
			    .thenComparing(PlateauJugeDto::getOrdre);
		    plateaux = plateaux.stream()
			    .sorted(comparator).collect(Collectors.toList());
		}
	    }
	}
    }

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
    private List<PlateauJugeDto> plateaux;
}
