/*
 * Groups one category's settings for JSON exchange: its id, its marks, its per-apparatus settings
 * and its scoring method model. Null fields are left out.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class ParametrageCategorieDto {

	@JsonProperty("idCategorie")
	Long idCategorie;
	
	/**
	 * A primitive boolean, so it is always written and defaults to false.
	 */
	@JsonProperty("isMarkPresent")
	boolean isMarkPresent;
	
	@JsonProperty("marks")
	List<NoteTotaleDto> notes;
	
	@JsonProperty("parametrageAppareils")
	List<ParametrageAppareilDto> parametrageAppareils;
	
	@JsonProperty("methodeModele")
	MethodeNotationLocalDto methodeNotationDto;
	
}
