/*
 * Jackson wrapper holding one list of EvenementVideoDto, read and written under the JSON key
 * evenementList; when that list is null, NON_NULL leaves the key out entirely.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * InfoEvenementDto
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class InfoEvenementDto {
	
	@JsonProperty("evenementList")
	private List<EvenementVideoDto> evenementsDto;
	
}
