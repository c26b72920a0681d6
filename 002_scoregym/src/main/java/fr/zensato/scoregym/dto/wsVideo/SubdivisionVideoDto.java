/*
 * Exposes a SubDivision as a Jackson payload with its id under cleSubdivision and its start date
 * under dateDebutSubdivision; the copy constructor pulls both values from the entity, the no-arg
 * one serves deserialization.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.SubDivision;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * SubdivisionVideoDto
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter @Setter @NoArgsConstructor
public class SubdivisionVideoDto {

	@JsonProperty("cleSubdivision")
	private Long id;
	/**
	 * Written as text rather than epoch milliseconds, year-month-day then 24-hour time to the
	 * second, always 19 characters; parsing expects this same pattern.
	 */
	@JsonProperty("dateDebutSubdivision")
	@JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss")
	private Date dateDebut;
	
	/**
	 * Constructeur prenant une {@link SubDivision} en paramètre
	 * @param sub {@link SubDivision}
	 */
	public SubdivisionVideoDto(SubDivision sub) {
		// With a null SubDivision both fields stay null and are left out of the JSON.
		if (sub != null) {
			this.id = sub.getId();
			this.dateDebut = sub.getDateDebut();
		}
	}
}
