/*
 * Copies one TableCorrespondanceItem into JSON fields, replacing its apparatus with that
 * apparatus's id and keeping the min, max and target values.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.TableCorrespondanceItem;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class TableCorrespondanceItemDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("appareil")
    private Long appareilId;

    @JsonProperty("valeurMin")
    private Double valeurMin;

    @JsonProperty("valeurMax")
    private Double valeurMax;

    @JsonProperty("valeurCible")
    private Double valeurCible;

    /**
     * The constructor never sets this field. It stays null and is omitted from the JSON unless a
     * caller sets it.
     */
    @JsonProperty("table")
    private TableCorrespondanceDto table;

    public TableCorrespondanceItemDto(TableCorrespondanceItem tableCorrespondanceItem) {
        this.id = tableCorrespondanceItem.getId();
        // Requires the item's apparatus to be non-null. Only its id is kept, which is serialised
        // under the key "appareil".
        this.appareilId = tableCorrespondanceItem.getAppareil().getId();
        this.valeurMin = tableCorrespondanceItem.getValeurMin();
        this.valeurMax = tableCorrespondanceItem.getValeurMax();
        this.valeurCible = tableCorrespondanceItem.getValeurCible();
    }
}
