/*
 * Carries a model mark as JSON: a value with the ids of its body, run and apparatus, plus its
 * alerts.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteModeleDto {

    /**
     * As a primitive, this defaults to 0.0 and is always written.
     */
    @JsonProperty("valeur")
    private double valeur;

    @JsonProperty("idCorps")
    private Long idCorps;

    @JsonProperty("idPassage")
    private Long idPassage;

    @JsonProperty("idAppareil")
    private Long idAppareil;

    @JsonProperty("alerts")
    private List<MessageAlerteDto> alertes;
}
