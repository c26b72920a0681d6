/*
 * Converts a NotePassage entity into a JSON-serializable DTO. The NoteDto superclass fills the
 * shared fields first, then the passage number, modification and null-score reasons, pending flag
 * and penalty are copied, and one NoteCorpsDto is nested per corps note.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.NoteModificationRaisons;
import fr.zensato.scoregym.enumeration.NoteNulleRaisons;
import fr.zensato.scoregym.model.note.NotePassage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.util.CollectionUtils;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotePassageDto extends NoteDto {
	@JsonProperty("passage")
	private Integer passage;

	@JsonProperty("modificationRaison")
	private NoteModificationRaisons modificationRaison;

	@JsonProperty("noteNulleRaison")
	private NoteNulleRaisons noteNulleRaison;

	@JsonProperty("estEnAttente")
	private Boolean estEnAttente;

	@JsonProperty("penalite")
	private BigDecimal penalite;

	@JsonProperty("notesCorps")
	private List<NoteCorpsDto> notesCorps;

	/**
	 * Values are assigned directly without conversion, so a null value on the entity stays null
	 * here and NON_NULL leaves it out of the JSON.
	 */
	public NotePassageDto(NotePassage notePassage) {
		super(notePassage);
		this.passage = notePassage.getPassage();
		this.modificationRaison = notePassage.getModificationRaison();
		this.noteNulleRaison = notePassage.getNoteNulleRaison();
		this.estEnAttente = notePassage.getEstEnAttente();
		this.penalite = notePassage.getPenalite();

		// The list is created even when the entity has no corps notes, so notesCorps serializes as
		// an empty array; entries keep the order of the entity's collection.
		this.notesCorps = new ArrayList<>();
		if (!CollectionUtils.isEmpty(notePassage.getNotesCorps())) {
			notePassage.getNotesCorps().stream().forEach(noteCorps -> this.notesCorps.add(new NoteCorpsDto(noteCorps)));
		}
	}
}
