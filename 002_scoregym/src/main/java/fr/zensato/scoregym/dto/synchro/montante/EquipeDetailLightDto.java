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
 * Synchronisation - Description entite a synchroniser (modèle light)<br/>
 * EquipeDetailLightDto = <br/>
 * Info sur un Individu de l'equipe :<br/>
 * l'id de la Licence de la saison.
 *
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EquipeDetailLightDto {

    /** <b>licenceId</b> : idScoreGym de la Licence */
    @JsonProperty("licenceId")
    private Long licenceId;

    /**
     * Same licence rule as EquipeDetailDto, without the score. The last current-season licence
     * sets licenceId. A missing actor, no licences, or none for the season leaves it null, so the
     * field is omitted.
     */
    public EquipeDetailLightDto(EngagementIndividuel indiv) {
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
    }
}
