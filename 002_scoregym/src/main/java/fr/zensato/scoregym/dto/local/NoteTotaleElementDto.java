/*
 * Gives the JSON form of a total element, holding its id, its index or group label and its value.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.note.NoteTotaleElement;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteTotaleElementDto {

    /**
     * id
     */
    @JsonProperty("id")
    private Long id;

    /**
     * index/groupe
     */
    @JsonProperty("index")
    private String index;

    /**
     * value
     */
    @JsonProperty("value")
    private BigDecimal value;

    /**
     * Copies the three entity fields directly. A null index or value stays null, and its key is
     * then left out of the JSON.
     */
    public NoteTotaleElementDto(final NoteTotaleElement noteTotale) {
        this.id = noteTotale.getId();
        this.index = noteTotale.getIndex();
        this.value = noteTotale.getValue();
    }
}
