/*
 * Wraps the list of category DTOs under the JSON key categorieList, so the response is an object
 * rather than a bare array.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InfoCategorieDto {

	@JsonProperty(value = "categorieList")
	private List<CategorieVideoDto> categoriesVideoDto;
	
}
