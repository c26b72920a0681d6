/*
 * Carries a list of EvenementSynchroDto together with a principal key and a location string.
 * Instances are built through the implicit no-argument constructor and the setters.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.EvenementSynchroDto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
public class FusionEvenementDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("evenementList")
    private List<EvenementSynchroDto> evenementList;

    @JsonProperty("evtPrincipalCle")
    private Long evtPrincipalCle;

    @JsonProperty("evtLieu")
    private String evtLieu;
}
