/*
 * Builds the palmares view of a fusion of events by copying the fusion's id, main event key and
 * place, then wrapping each of its events in an EvenementPalmaresDto with withClubs passed on.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Fusion;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FusionEvenementPalmaresDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("evenements")
	private List<EvenementPalmaresDto> evenements;

	@JsonProperty("evtPrincipalCle")
	private Long evtPrincipalCle;

	@JsonProperty("evtLieu")
	private String evtLieu;

	public FusionEvenementPalmaresDto(Fusion fusion, boolean withClubs) {
		if (fusion != null) {
			this.id = fusion.getId();
			this.evtPrincipalCle = fusion.getEvtPrincipalCle();
			this.evtLieu= fusion.getLieu();
			// This list is created whenever fusion is non-null, so a fusion with no events
			// serializes as an empty array; a null fusion leaves every field null, and NON_NULL
			// drops them all.
			this.evenements = new ArrayList<>();
			if (fusion.getEvenements() != null && !fusion.getEvenements().isEmpty()) {
				fusion.getEvenements().stream().forEach(club ->  this.evenements.add(new EvenementPalmaresDto(club, withClubs, false)));
			}
		}
	}

}
