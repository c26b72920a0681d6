/*
 * Carries one judge assignment, linking ids for subdivision, event, method, apparatus and
 * registrations with a position.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OrdoJugeDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("subDivId")
    private Long subDivId;

    @JsonProperty("evenementId")
    private Long evenementId;

    @JsonProperty("methodeCorpsId")
    private Long methodeCorpsId;

    @JsonProperty("appareilId")
    private Long appareilId;

    @JsonProperty("positionJuge")
    private Integer positionJuge;

    @JsonProperty("engNomId")
    private Long engNomId;

    @JsonProperty("licenceId")
    private Long licenceId;

    @JsonProperty("engPrevId")
    private Long engPrevId;

    @JsonProperty("regroupementOrdre")
    private Integer regroupementOrdre;

    /**
     * As a primitive, this field defaults to false when it is absent from incoming JSON.
     */
    @JsonProperty("fromDuplication")
    private boolean fromDuplication;
}
