/*
 * Converts a ParametreAppareil entity to its JSON form. Its body parameters are mapped to
 * ParametreCorpsDto, its appareil is wrapped, and its category is reduced to an id.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ParametreAppareil;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class ParametreAppareilDto{

	@JsonProperty("id")
	private Long id;

	@JsonProperty("nbPassage")
	private Integer nbPassage;

	@JsonProperty("appareil")
	private AppareilLocalDto appareil;

	@JsonProperty("parametreCorps")
	private List<ParametreCorpsDto> parametreCorps;
	
	@JsonProperty("categorieId")
	private Long idCategorie;
	
	/**
	 * Needs a non-null param and a non-null param.getCategorie(), because both are dereferenced
	 * without a check.
	 */
	public ParametreAppareilDto(ParametreAppareil param) {
		this.id = param.getId();
		this.nbPassage = param.getNbPassage();
		this.appareil = new AppareilLocalDto(param.getAppareil());
		// Spring's CollectionUtils.isEmpty is true for null or empty, and in either case
		// parametreCorps stays null and is left out of the JSON rather than sent as [].
		if (!CollectionUtils.isEmpty(param.getParametreCorps())) {
			this.parametreCorps = param.getParametreCorps().stream().map(x -> new ParametreCorpsDto(x)).collect(Collectors.toList());
		}
		this.idCategorie = param.getCategorie().getId();
	}
	
}
