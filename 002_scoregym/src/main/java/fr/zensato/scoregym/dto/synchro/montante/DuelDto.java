/*
 * Turns one Duel entity into a flat JSON-ready object. Linked objects become plain ids or nested
 * NotePassageDto values, and scores and bonuses are copied as they are. Lombok generates the
 * accessors and both the empty and all-fields constructors. Jackson writes only non-null fields.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Duel;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * With NON_NULL, any missing id, note or score is left out of the JSON. The three primitive
 * booleans can never be null, so they are always written, and they default to false.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DuelDto {

	@JsonProperty("idActeurLocal")
	private Long idActeurLocal;

	@JsonProperty("idAppareil")
	private Long idAppareil;

	@JsonProperty("idActeurVisiteur")
	private Long idActeurVisiteur;

	@JsonProperty("noteLocal")
	private NotePassageDto noteLocal;

	@JsonProperty("noteVisiteur")
	private NotePassageDto noteVisiteur;

	@JsonProperty("index")
	private Integer index;

	@JsonProperty("ordre")
	private Integer ordre;

	/**
	 * This field is primitive, so it stays false whenever the entity's own value is null.
	 */
	@JsonProperty("isSupp")
	private boolean isSupp;

	@JsonProperty("pointsEntiteLocal")
	private Integer pointsEntiteLocal;

	@JsonProperty("pointsVictoireEntiteLocal")
	private Integer pointsVictoireEntiteLocal;

	@JsonProperty("pointsNulEntiteLocal")
	private Integer pointsNulEntiteLocal;

	@JsonProperty("pointsDefaiteEntiteLocal")
	private Integer pointsDefaiteEntiteLocal;

	@JsonProperty("bonusEcartEntiteLocal")
	private Integer bonusEcartEntiteLocal;

	@JsonProperty("bonusNoteEntiteLocal")
	private Integer bonusNoteEntiteLocal;

	@JsonProperty("pointsEntiteVisiteur")
	private Integer pointsEntiteVisiteur;

	@JsonProperty("pointsVictoireEntiteVisiteur")
	private Integer pointsVictoireEntiteVisiteur;

	@JsonProperty("pointsNulEntiteVisiteur")
	private Integer pointsNulEntiteVisiteur;

	@JsonProperty("pointsDefaiteEntiteVisiteur")
	private Integer pointsDefaiteEntiteVisiteur;

	@JsonProperty("bonusEcartEntiteVisiteur")
	private Integer bonusEcartEntiteVisiteur;

	@JsonProperty("bonusNoteEntiteVisiteur")
	private Integer bonusNoteEntiteVisiteur;

	@JsonProperty("isPenaliteLocal")
	private boolean isPenaliteLocal;

	@JsonProperty("pointsPenaliteLocal")
	private Integer pointsPenaliteLocal;

	@JsonProperty("isPenaliteVisiteur")
	private boolean isPenaliteVisiteur;

	@JsonProperty("pointsPenaliteVisiteur")
	private Integer pointsPenaliteVisiteur;


	/**
	 * If duel is null, every field keeps its default, so the JSON holds only the three false
	 * flags. Otherwise each linked object is reduced to its id, or to a NotePassageDto when it is
	 * a note.
	 */
	public DuelDto(Duel duel) {
		if (duel != null) {
			this.bonusEcartEntiteLocal = duel.getBonusEcartEntiteLocal();
			this.bonusEcartEntiteVisiteur = duel.getBonusEcartEntiteVisiteur();
			this.bonusNoteEntiteLocal = duel.getBonusNoteEntiteLocal();
			this.bonusNoteEntiteVisiteur = duel.getBonusNoteEntiteVisiteur();
			// A missing engagement or actor leaves the id null, so the key is dropped instead of
			// throwing.
			if (duel.getEngLocal() != null && duel.getEngLocal().getActeur() != null)
				this.idActeurLocal = duel.getEngLocal().getActeur().getId();

			if (duel.getEngVisiteur() != null && duel.getEngVisiteur().getActeur() != null)
				this.idActeurVisiteur = duel.getEngVisiteur().getActeur().getId();

			if (duel.getAppareil() != null)
				this.idAppareil = duel.getAppareil().getId();

			this.index = duel.getIndex();
			this.ordre = duel.getOrdre();
			this.isPenaliteLocal = duel.isPenaliteLocal();
			this.isPenaliteVisiteur = duel.isPenaliteVisiteur();
			// getIsSupp returns a wrapper, and unboxing a null into the primitive field would
			// throw a NullPointerException. Skipping it keeps false.
			if (duel.getIsSupp() != null)
				this.isSupp = duel.getIsSupp();

			// A note is wrapped only when present; with no note, the key is omitted.
			if (duel.getNoteLocal() != null)
				this.noteLocal = new NotePassageDto(duel.getNoteLocal());

			if (duel.getNoteVisiteur() != null)
				this.noteVisiteur = new NotePassageDto(duel.getNoteVisiteur());

			// These values are copied as-is, so a null stays null and is omitted from the output.
			this.pointsDefaiteEntiteLocal = duel.getPointsDefaiteEntiteLocal();
			this.pointsDefaiteEntiteVisiteur = duel.getPointsDefaiteEntiteVisiteur();
			this.pointsEntiteLocal = duel.getPointsEntiteLocal();
			this.pointsEntiteVisiteur = duel.getPointsEntiteVisiteur();
			this.pointsNulEntiteLocal = duel.getPointsNulEntiteLocal();
			this.pointsNulEntiteVisiteur = duel.getPointsNulEntiteVisiteur();
			this.pointsPenaliteLocal = duel.getPointsPenaliteLocal();
			this.pointsPenaliteVisiteur = duel.getPointsPenaliteVisiteur();
			this.pointsVictoireEntiteLocal = duel.getPointsVictoireEntiteLocal();
			this.pointsVictoireEntiteVisiteur = duel.getPointsVictoireEntiteVisiteur();

		}
	}
}
