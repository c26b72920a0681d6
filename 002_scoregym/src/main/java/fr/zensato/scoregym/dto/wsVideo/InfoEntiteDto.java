/*
 * Wraps a list of entities under entiteList together with a total count; nothing here ties that
 * count to the list's size.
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
public class InfoEntiteDto {
	@JsonProperty(value = "entiteList")
	private List<EntiteVideoDto>listEntites;
	
	/**
	 * Being a primitive int, this value is never null and is always serialized, as 0 when unset.
	 */
	@JsonProperty(value = "totalEntitesNumber")
	private int entitesNumber;
	
}
