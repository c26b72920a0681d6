/*
 * Holds parameters identifying a method, subdivision, grouping order and event, plus an iteration
 * count.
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
public class OrdoJugeParamDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("methodeCorpsId")
    private Long methodeCorpsId;

    @JsonProperty("subDivId")
    private Long subDivId;

    @JsonProperty("regroupementOrdre")
    private Integer regroupementOrdre;

    @JsonProperty("evenementId")
    private Long evenementId;

    @JsonProperty("nbIteration")
    private Integer nbIteration;
}
