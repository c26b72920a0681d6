/*
 * Carries the inputs of a notation method run: event id, marks, the passage being scored,
 * penalties and bonus as BigDecimal, and the scoring category. JSON names are English while the
 * Java fields are French.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.notation.CategorieNotationDto;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.scoregym.model.note.NoteJuge;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExecuteMethodeDto {
    @JsonProperty("eventId")
    private Long eventId;
    @JsonProperty("marks")
    private List<NoteDto> notes;
    /**
     * Has no JsonProperty, but with its Lombok getter Jackson still handles it under the name
     * notesJuge.
     */
    private List<NoteJuge> notesJuge;
    @JsonProperty("passage")
    private PassageLocalDto passage;
    @JsonProperty("passagePenalty")
    private BigDecimal penalitePassage;
    @JsonProperty("totalMarkPenalty")
    private BigDecimal penaliteNoteTotale;
    @JsonProperty("totalMarkBonus")
    private BigDecimal bonusNoteTotale;
    @JsonProperty("categorie")
    private CategorieNotationDto categorie;
}
