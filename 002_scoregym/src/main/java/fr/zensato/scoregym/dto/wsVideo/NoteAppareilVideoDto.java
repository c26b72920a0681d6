/*
 * Jackson payload with a total, an apparatus score and a ranking, plus per-passage notes nested
 * under listNotesPassages. Null BigDecimal or list fields are dropped from output, but classement
 * is a primitive int, so it is always written and reads 0 when never set.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * NoteAppareilVideoDto
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter @Setter @NoArgsConstructor
public class NoteAppareilVideoDto {

	@JsonProperty("noteTotale")
	private BigDecimal noteTotale;
	@JsonProperty("classement")
	private int classement;
	@JsonProperty("noteAppareil")
	private BigDecimal noteAppareil;
	@JsonProperty("listNotesPassages")
	private List<NotePassageVideoDto> notesPassages;
	
}
