/*
 * Builds the body-note snapshot on top of the base note. It keeps the corps id, the calculated
 * name and the order, and converts judge notes and per-element totals into their own DTO lists. As
 * in the other note subclass, equality ignores inherited fields.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.NoteTotaleElementDto;
import fr.zensato.scoregym.model.note.NoteCorps;

import jakarta.persistence.Column;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class NoteCorpsDto extends NoteDto {
	@JsonProperty("corpsId")
	private Long corpsId;
	/**
	 * This field has no JsonProperty, so Jackson names it from its getter, giving corpsCalculeNom.
	 */
	@Column(name = "scg_not_cor_corps_calcule_nom")
	private String corpsCalculeNom;
	@JsonProperty("notesJuge")
	private List<NoteJugeDto> notesJuge;
	@JsonProperty("notesTotalElement")
	private List<NoteTotaleElementDto> notesTotalElement;
	@JsonProperty("ordre")
	private Integer ordre;

	public NoteCorpsDto(NoteCorps noteCorps) {
		super(noteCorps);
		// Without a linked corps, the id stays null while the calculated name can still be set.
		if (noteCorps.getCorps() != null) {
			this.corpsId = noteCorps.getCorps().getId();
		}
		this.corpsCalculeNom = noteCorps.getCorpsCalculeName();
		// Both lists start empty and are filled only when the source collections hold items.
		this.notesJuge = new ArrayList<>();
		this.notesTotalElement = new ArrayList<>();
		this.ordre = noteCorps.getOrdre();
		if (!CollectionUtils.isEmpty(noteCorps.getNotesJuge())) {
			noteCorps.getNotesJuge().stream().forEach(noteJuge -> notesJuge.add(new NoteJugeDto(noteJuge)));
		}
		if (!CollectionUtils.isEmpty(noteCorps.getNotesTotalesElement())) {
			noteCorps.getNotesTotalesElement().stream()
					.forEach(noteTotaleElement -> notesTotalElement.add(new NoteTotaleElementDto(noteTotaleElement)));
		}
	}
}
