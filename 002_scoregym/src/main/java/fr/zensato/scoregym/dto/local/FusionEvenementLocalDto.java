/*
 * Converts a Fusion entity into a JSON view: its id, principal event key and place, plus each of
 * its events as an EvenementDto; null fields are left out of the output.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Fusion;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** Ensemble des évènements d'une fusion */
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@NoArgsConstructor
@AllArgsConstructor
public class FusionEvenementLocalDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("evenements")
	private List<EvenementDto> evenements;
	@JsonProperty("evtPrincipalCle")
	private Long evtPrincipalCle;  
	@JsonProperty("evtLieu")
	private String evtLieu;

	/**
	 * With a null fusion every field stays null; otherwise evenements is a non-null list, empty
	 * when the fusion has no events, and withClubs is passed on to every EvenementDto with false
	 * as the third argument.
	 */
	public FusionEvenementLocalDto(Fusion fusion, boolean withClubs) {
		if (fusion != null) {
			this.id = fusion.getId();
			this.evtPrincipalCle = fusion.getEvtPrincipalCle();
			this.evtLieu = fusion.getLieu();
			this.evenements = new ArrayList<>();
			if (fusion.getEvenements() != null && !fusion.getEvenements().isEmpty()) {
				fusion.getEvenements()
					.stream()
					.forEach(evenement -> this.evenements.add(new EvenementDto(evenement, withClubs, false)));
			}
		}
	}
}
