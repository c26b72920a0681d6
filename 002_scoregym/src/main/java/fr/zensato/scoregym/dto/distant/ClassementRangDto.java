/*
 * Copies the id, rank and points of a ranking entry into a JSON form and leaves out any that are
 * null. The constructor needs a non-null entry.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ClassementRang;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class ClassementRangDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("rang")
	private Integer rang;

	@JsonProperty("points")
	private Integer points;

	public ClassementRangDto(ClassementRang ch) {
		this.id = ch.getId();
		this.rang = ch.getRang();
		this.points = ch.getPoints();
	}

}
