/*
 * Holds a competition key and a type key. Lombok's equals and hashCode compare both fields, so
 * equal pairs collapse to one entry in sets and map keys.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegroupementCategorieLocalDto {
	@JsonProperty("cleCompetition")
	private Long cleCompetition;

	@JsonProperty("cleType")
	private Long cleType;
}
