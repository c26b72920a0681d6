/*
 * Copies the display settings of a judging WebSocketConfigJugeBean (plateau, category, apparatus,
 * passage, uuid, top-12 flag) into a JSON-ready object.
 */
package fr.zensato.scoregym.dto.local.screen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.bean.WebSocketConfigJugeBean;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Setter
@Getter
@NoArgsConstructor
public class ScreenDto {
    @JsonProperty("plateau")
    private String plateau;

    @JsonProperty("category")
    private String category;

    @JsonProperty("appareil")
    private String appareil;

    @JsonProperty("passage")
    private String passage;

    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("isTop12")
    private Boolean isTop12;

    /**
     * A null bean leaves every field null, and because of NON_NULL the resulting JSON is then an
     * empty object; category is filled from the bean's getCategorie.
     */
    public ScreenDto(WebSocketConfigJugeBean screen) {
        if (screen != null) {
            this.plateau = screen.getPlateau();
            this.category = screen.getCategorie();
            this.appareil = screen.getAppareil();
            this.passage = screen.getPassage();
            this.uuid = screen.getUuid();
            this.isTop12 = screen.getIsTop12();
        }
    }
}
