/*
 * Converts a ParametreCorps entity into JSON form. It copies id, nbJuges and ordre and wraps
 * typeCorps in the distant CorpsDto.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.model.ParametreCorps;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class ParametreCorpsDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("typeCorps")
	private CorpsDto typeCorps;

	@JsonProperty("nbJuges")
	private Integer nbJuges;

	@JsonProperty("ordre")
	private Integer ordre;

	/**
	 * param is dereferenced directly, so it must be non-null. A null typeCorps is still handed to
	 * CorpsDto.
	 */
	public ParametreCorpsDto(ParametreCorps param) {
		this.id = param.getId();
		this.typeCorps = new CorpsDto(param.getTypeCorps());
		this.nbJuges = param.getNbJuges();
		this.ordre = param.getOrdre();
	}

}
