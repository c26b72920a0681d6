/*
 * Links a category to one format entry, with its order and discipline, for JSON exchange. The two
 * primitive ids are always written, as 0 when unset.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class CategorieMultiFormatDto {

	@JsonProperty("idCat")
	private long idCat;

	@JsonProperty("ordre")
	private Integer ordre;

	@JsonProperty("idDiscipline")
	private long idDiscipline;
}
