/*
 * Exposes a qualified actor's id and names, plus the number and id of the licence belonging to the
 * current season. Licences from other seasons are ignored.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.model.Acteur;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Informations d'un acteur qualifié.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class ActeurLocalDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("lastname")
    private String nom;

    @JsonProperty("firstname")
    private String prenom;

    @JsonProperty("licenceId")
    private Long licenceId;

    @JsonProperty("licence")
    private String licence;

    public ActeurLocalDto(Acteur act) {
        this.id = act.getId();
        this.nom = act.getNom();
        this.prenom = act.getPrenom();
        if (act.getLicences() != null && !act.getLicences().isEmpty()) {
            Integer saison = Constantes.getSaison();
            // Only licences whose year equals Constantes.getSaison() are used. If several match,
            // the last one iterated overwrites the earlier ones. If none match, both licence
            // fields stay null and are left out of the JSON.
            act.getLicences().forEach(lic -> {
                if (saison.equals(lic.getAnnee())) {
                    this.licence = lic.getLicence();
                    this.licenceId = lic.getId();
                }
            });
        }
    }
}
