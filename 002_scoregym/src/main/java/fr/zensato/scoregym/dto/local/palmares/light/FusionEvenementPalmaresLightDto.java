/*
 * Builds a light JSON view of a fusion. It copies the fusion's id, main event key and place, and
 * converts each of its events to an EvenementPalmaresLightDto, passing withClubs through to every
 * one.
 */
package fr.zensato.scoregym.dto.local.palmares.light;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Fusion;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FusionEvenementPalmaresLightDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("evenements")
    private List<EvenementPalmaresLightDto> evenements;

    @JsonProperty("evtPrincipalCle")
    private Long evtPrincipalCle;

    @JsonProperty("evtLieu")
    private String evtLieu;

    public FusionEvenementPalmaresLightDto(Fusion fusion, boolean withClubs) {
        // A null fusion leaves every field null, so the NON_NULL rule serializes an empty object.
        if (fusion != null) {
            this.id = fusion.getId();
            this.evtPrincipalCle  = fusion.getEvtPrincipalCle();
            this.evtLieu = fusion.getLieu();

            // Created before the emptiness check, so a non-null fusion always gets a list, empty
            // rather than null when it has no events.
            this.evenements = new ArrayList<>();
            if (fusion.getEvenements() != null && !fusion.getEvenements().isEmpty()) {
                fusion.getEvenements().stream().forEach(club -> this.evenements.add(new EvenementPalmaresLightDto(club, withClubs, false)));
            }
        }
    }
}
