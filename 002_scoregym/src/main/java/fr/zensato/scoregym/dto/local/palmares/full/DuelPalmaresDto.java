/*
 * Turns a Duel model into a JSON-ready view of one duel for the palmares. The constructor wraps
 * each related object (the two sides, the apparatus, the two notes) in its own DTO and copies the
 * scalar values directly. Jackson then writes only the fields that are not null.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.dto.local.EntiteDto;
import fr.zensato.scoregym.model.Duel;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * NON_NULL drops null fields from the output, so a missing side, note or apparatus disappears from
 * the JSON; the two primitive penalty flags can never be null, so they are always written, false
 * by default.
 */
@JsonInclude(value = Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DuelPalmaresDto {

	@JsonProperty(value = "id")
	protected Long id;

	/**
	 * The JSON key, not the Java field name, is what clients see, so renaming the field does not
	 * change the output.
	 */
	@JsonProperty(value = "acteurLocal")
	protected EntiteDto engLocal;

	@JsonProperty(value = "appareil")
	protected AppareilLocalDto appareil;

	@JsonProperty(value = "acteurVisiteur")
	protected EntiteDto engVisiteur;

	@JsonProperty(value = "noteActeurLocal")
	protected NotePassagePalmaresDto noteLocal;

	@JsonProperty(value = "noteActeurVisiteur")
	protected NotePassagePalmaresDto noteVisiteur;

	@JsonProperty(value = "index")
	protected Integer index;

	@JsonProperty(value = "ordre")
	protected Integer ordre;

	@JsonProperty(value = "isSupp")
	protected Boolean isSupp;

	@JsonProperty(value = "pointsActeurLocal")
	protected Integer pointsEntiteLocal;

	@JsonProperty(value = "pointsActeurVisiteur")
	protected Integer pointsEntiteVisiteur;

	@JsonProperty(value = "isPenaliteVisiteur")
	protected boolean isPenaliteVisiteur;

	@JsonProperty(value = "isPenaliteLocal")
	protected boolean isPenaliteLocal;

	/**
	 * A null duel leaves every object field null and both penalties false, which serializes to
	 * just the two penalty flags.
	 */
	public DuelPalmaresDto(final Duel duel) {
		if (duel != null) {
			this.id = duel.getId();
			// Each nested DTO is built only when its source exists, so no null reaches the nested
			// constructors.
			if (duel.getEngLocal() != null) {
				this.engLocal = new EntiteDto(duel.getEngLocal(), null);
			}
			if (duel.getEngVisiteur() != null) {
				this.engVisiteur = new EntiteDto(duel.getEngVisiteur(), null);
			}
			if (duel.getAppareil() != null) {
				this.appareil = new AppareilLocalDto(duel.getAppareil());
			}
			if (duel.getNoteLocal() != null) {
				this.noteLocal = new NotePassagePalmaresDto(duel.getNoteLocal());
			}
			if (duel.getNoteVisiteur() != null) {
				this.noteVisiteur = new NotePassagePalmaresDto(duel.getNoteVisiteur());
			}
			// Wrapper values are copied as they are, so a null index, order or points value stays
			// null and is left out of the JSON.
			this.index = duel.getIndex();
			this.ordre = duel.getOrdre();
			this.pointsEntiteLocal = duel.getPointsEntiteLocal();
			this.pointsEntiteVisiteur = duel.getPointsEntiteVisiteur();
			this.isSupp = duel.getIsSupp();
			this.isPenaliteLocal = duel.isPenaliteLocal();
			this.isPenaliteVisiteur = duel.isPenaliteVisiteur();
		}
	}
}
