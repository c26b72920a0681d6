/*
 * Converts a NoteJuge entity into a JSON-serializable DTO: the NoteDto superclass copies the
 * shared fields, then juge details, the corps id and one NoteElementDto per element note are
 * added.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.NoteElementDto;
import fr.zensato.scoregym.model.note.NoteJuge;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.util.CollectionUtils;

/**
 * NON_NULL drops null fields, so a note without a juge or corps has no jugeNom, jugeIndex,
 * acteurId or corpsId keys in its JSON.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteJugeDto extends NoteDto {
	@JsonProperty("jugeNom")
	private String jugeNom;

	@JsonProperty("acteurId")
	private Long acteurId;

	@JsonProperty("jugeIndex")
	private Integer jugeIndex;

	@JsonProperty("corpsId")
	private Long corpsId;

	@JsonProperty("notesElement")
	private List<NoteElementDto> notesElement;

	public NoteJugeDto(NoteJuge noteJuge) {
		super(noteJuge);
		if (noteJuge.getJuge() != null) {
			this.jugeNom = noteJuge.getJuge().getNom();
			this.jugeIndex = noteJuge.getIndiceInconnue().intValue();
			this.acteurId = noteJuge.getJuge().getActeurId();
		}

		if (noteJuge.getCorps() != null) {
			this.corpsId = noteJuge.getCorps().getId();
		}

		// The list is always created, so an entity with no element notes gives an empty array
		// instead of an omitted key.
		this.notesElement = new ArrayList<>();
		if (!CollectionUtils.isEmpty(noteJuge.getNotesElement())) {
			noteJuge.getNotesElement().stream().forEach(noteElement -> this.notesElement.add(new NoteElementDto(noteElement)));
		}
	}
}
