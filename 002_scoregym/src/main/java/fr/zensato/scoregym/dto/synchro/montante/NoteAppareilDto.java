/*
 * Extends the base note snapshot with apparatus data and the pass notes, each converted to a
 * NotePassageDto in source order. Equality compares only the fields declared here, not the
 * inherited note values.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.note.NoteAppareil;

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
@EqualsAndHashCode(callSuper=false)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteAppareilDto extends NoteDto {
	@JsonProperty("appareilCode")
	private String appareilCode;
	@JsonProperty("appareilId")
	private Long appareilId;
	@JsonProperty("rang")
	private Integer rang;
	@JsonProperty("regroupementId")
	private Long regroupementId;
	@JsonProperty("notesPassage")
	private List<NotePassageDto> notesPassage;

	/**
	 * The argument must be non-null, since its getters are called right after the base
	 * constructor.
	 */
	public NoteAppareilDto(NoteAppareil noteAppareil) {
		super(noteAppareil);
		this.appareilCode = noteAppareil.getCodeAppareil();
		this.appareilId = noteAppareil.getAppareilId();
		this.regroupementId = noteAppareil.getIdRegroupement();
		// The list is created before the copy so it is always present, and a note without passes
		// serializes as an empty array.
		notesPassage = new ArrayList<>();
		this.rang = noteAppareil.getRang();
		if (!CollectionUtils.isEmpty(noteAppareil.getNotesPassage())) {
			noteAppareil.getNotesPassage().stream().forEach(notePassage -> notesPassage.add(new NotePassageDto(notePassage)));
		}
	}

}
