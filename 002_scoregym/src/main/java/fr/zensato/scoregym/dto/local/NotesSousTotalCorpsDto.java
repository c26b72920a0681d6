/*
 * Gives the JSON form of a sub-total for one body. It holds the value, its scale and the body id,
 * and nests the whole total mark it belongs to.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.note.NotesSousTotalCorps;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotesSousTotalCorpsDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("value")
    private BigDecimal valeur;

    @JsonProperty("valueScale")
    private Integer scale;

    @JsonProperty("idCorps")
    private Long idCorps;

    @JsonProperty("totalMark")
    private NoteTotaleDto noteTotale;

    public NotesSousTotalCorpsDto(final NotesSousTotalCorps note) {
        // A null note leaves every field null, so the object serialises as an empty JSON object.
        if (note != null) {
            this.id = note.getId();
            this.valeur = note.getValeur();
            this.scale = note.getScale();
            this.idCorps = note.getIdCorps();
            // The NoteTotaleDto constructor reads its argument without a null check, so a
            // sub-total must carry a total mark. The nested conversion also carries over the
            // total's apparatus marks and alerts.
            this.noteTotale = new NoteTotaleDto(note.getNoteTotale());
        }
    }

}
