/*
 * Jackson payload for one passage's scores, mapping the short JSON keys noteDiff, noteExe and
 * notePen onto longer field names. Null scores are omitted; numPassage is a primitive int, always
 * emitted and 0 by default.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * NotePassageVideoDto
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter @Setter @NoArgsConstructor
public class NotePassageVideoDto {

	@JsonProperty("numPassage")
	private int numPassage;
	@JsonProperty("notePassage")
	private BigDecimal notePassage;
	@JsonProperty("noteDiff")
	private BigDecimal noteDifficulte;
	@JsonProperty("noteExe")
	private BigDecimal noteExecution;
	@JsonProperty("notePen")
	private BigDecimal notePenalite;
	
}
