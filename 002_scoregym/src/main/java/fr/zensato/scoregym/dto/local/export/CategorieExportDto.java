/*
 * Flattens a category entity into export JSON, keeping only identifiers and converting each
 * apparatus setting into a ParametreAppareilDto.
 */
package fr.zensato.scoregym.dto.local.export;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ParametreAppareilDto;
import fr.zensato.scoregym.model.Categorie;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@NoArgsConstructor
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
public class CategorieExportDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("idCat")
	private Long idCat;
	@JsonProperty("idCompet")
	private Long idCompet;
	@JsonProperty("idEvenement")
	private Long idEvenement;
	@JsonProperty("parametreAppareils")
	private List<ParametreAppareilDto> parametreAppareils;

	public CategorieExportDto(Categorie categorie) {
		if (categorie != null) {
			this.id = categorie.getId();
			// idCat holds the category's FFG id, while id keeps the local entity id; both are
			// written.
			this.idCat = categorie.getIdFFG();
			this.idCompet = categorie.getIdCompet();
			if (categorie.getEvenement() != null) {
				this.idEvenement = categorie.getEvenement().getId();
			}
			// Spring's isEmpty treats null and an empty list alike, so a category with no
			// apparatus settings leaves parametreAppareils null, and the key is dropped from the
			// JSON rather than written as [].
			if (!CollectionUtils.isEmpty(categorie.getParametreAppareils())) {
				this.parametreAppareils = categorie.getParametreAppareils().stream().map(ParametreAppareilDto::new).collect(Collectors.toList());
			}
		}
	}
}
