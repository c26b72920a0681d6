/*
 * Converts an event into the JSON header of the live synchronisation, adding a season derived from
 * its start date and a one-letter level.
 */
package fr.zensato.scoregym.dto.synchro.live;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.model.Evenement;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(value = Include.NON_NULL)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class SyncEvenementDto {

    @JsonProperty(value = "id")
    private long id;

    @JsonProperty(value = "label")
    private String libelle;

    @JsonProperty(value = "level")
    private String niveau;

    @JsonProperty(value = "startDate")
    private Date debut;

    @JsonProperty(value = "endDate")
    private Date fin;

    @JsonProperty(value = "place")
    private String lieu;

    @JsonProperty(value = "season")
    private Integer saison;


    /**
     * A null event yields an empty object whose only written field is id, with the value 0.
     */
    public SyncEvenementDto(final Evenement event) {


        super();
        if (event != null) {
            this.id = event.getId();
            this.libelle = event.getLibelle();
            this.debut = event.getDebut();
            this.fin = event.getFin();
            this.lieu = event.getLieu();
            // When the event has no start date, saison stays null and is omitted from the JSON.
            if (event.getDebut() != null) {
                this.saison = Constantes.getSaison(event.getDebut());
            }

            // Region wins over departement: an event with both is sent as R, one with only a
            // departement as D, and one with neither as F.
            if (event.getRegion() != null) {
                this.niveau = "R";
            } else if (event.getDepartement() != null) {
                this.niveau = "D";
            } else {
                this.niveau = "F";
            }
        }
    }

}
