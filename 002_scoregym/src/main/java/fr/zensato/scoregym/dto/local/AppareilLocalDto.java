/*
 * Maps an apparatus entity to its local JSON form with id, label, code and nested discipline, and
 * defines equality by id alone.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Appareil;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppareilLocalDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("libelle")
	private String libelle;
	@JsonProperty("discipline")
	private DisciplineLocalDto discipline;
	/**
	 * The abbreviation is exposed under the JSON key code.
	 */
	@JsonProperty("code")
	private String abbreviation;

	/**
	 * A null appareil leaves all fields null. A missing discipline is set to null explicitly,
	 * which NON_NULL then omits.
	 */
	public AppareilLocalDto(Appareil appareil) {
		if (appareil != null) {
			this.id = appareil.getId();
			this.libelle = appareil.getLibelle();
			this.abbreviation = appareil.getAbbreviation();
			if (appareil.getDiscipline() != null) {
				this.discipline = new DisciplineLocalDto(appareil.getDiscipline());
			} else {
				this.discipline = null;
			}
		}
	}

	/**
	 * Two objects with the same id are equal, including when both ids are null. obj is cast
	 * without a type check, so it must be an AppareilLocalDto.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			return Objects.equals(this.getId(), ((AppareilLocalDto) obj).getId());
		}
		return false;
	}
}
