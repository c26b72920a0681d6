package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.model.EngagementIndividuel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Synchronisation - Description entite a synchroniser<br/>
 * EquipeDetailDto = <br/>
 * Info sur un Individu de l'equipe :<br/>
 * l'id de la Licence de la saison et la note totale.
 * <br/>
 *
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EquipeDetailDto {

    /** <b>licenceId</b> : idScoreGym de la Licence */
    @JsonProperty("licenceId")
    private Long licenceId;

    /** <b>noteTotale</b> : NoteTotale de l'individu */
    @JsonProperty("noteTotale")
    private NoteTotaleDto noteTotale;

    /** Constructeur a partir d'un EngagementIndividuel */
    public EquipeDetailDto(EngagementIndividuel indiv) {
        // licenceId is the id of the actor's licence for the current season. With several, the
        // last one wins. With none it stays null and is omitted from the JSON.
        if (indiv.getActeur() != null && !CollectionUtils.isEmpty(indiv.getActeur().getLicences())) {
            indiv
                .getActeur()
                .getLicences()
                .forEach(
                    lic -> {
                        if (Constantes.getSaison() == lic.getAnnee()) {
                            this.licenceId = lic.getId();
                        }
                    });
        }

        // Without a total score there is no noteTotale field in the JSON.
        if (indiv.getNoteTotale() != null) {
            this.noteTotale = new NoteTotaleDto(indiv.getNoteTotale());
        }
    }
}
