/*
 * Converts a Dossard into JSON that refers to its actor by id only, nests the event as an
 * EvenementLightDto and keeps the number as is.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Dossard;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DossardLocalDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("acteurId")
    private Long acteurId;

    @JsonProperty("evenement")
    private EvenementLightDto evenement;

    @JsonProperty("numero")
    private Integer numero;

    public DossardLocalDto(Dossard dossard) {
        this.id = dossard.getId();
        // With no actor, acteurId stays null and NON_NULL leaves the key out of the JSON.
        if (dossard.getActeur()!= null){
            this.acteurId = dossard.getActeur().getId();
        }
        // Unlike the actor, the event is passed on without a null check.
        this.evenement = new EvenementLightDto(dossard.getEvenement());
        this.numero = dossard.getNumero();
    }

}
