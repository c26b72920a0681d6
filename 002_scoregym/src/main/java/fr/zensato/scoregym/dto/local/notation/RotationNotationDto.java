/*
 * Converts a Rotation entity into a JSON payload with its id, ordre, start date and match sheets.
 * The match sheets are reduced to FeuilleDeMatchLightDto and kept in the iteration order of the
 * entity's collection. A null rotation leaves every field null.
 */
package fr.zensato.scoregym.dto.local.notation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ordo.FeuilleDeMatchLightDto;
import fr.zensato.scoregym.model.ordo.Rotation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RotationNotationDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("ordre")
	private Integer ordre;

	@JsonProperty("dateDebut")
	private Date dateDebut;

	@JsonProperty("feuilles")
	private List<FeuilleDeMatchLightDto> feuilleList;

	public RotationNotationDto(Rotation rotation) {
		if (rotation != null) {
			this.setId(rotation.getId());
			this.setOrdre(rotation.getOrdre());
			this.setDateDebut(rotation.getDateDebut());
			// The list defaults to empty, so "feuilles" is written as [] rather than omitted when
			// the rotation has no match sheets.
			this.setFeuilleList(new ArrayList<FeuilleDeMatchLightDto>());
			if (!CollectionUtils.isEmpty(rotation.getFeuillesDeMatch())) {
				List<FeuilleDeMatchLightDto> list = rotation.getFeuillesDeMatch().stream()
						.map(FeuilleDeMatchLightDto::new).collect(Collectors.toList());
				this.setFeuilleList(list);
			}
		}
	}
}
