/*
 * Carries, as one JSON object, the ensemble, team and individual engagement lists, the categories,
 * the appareil and subdivision id lists and the eventIdFFG. Jackson leaves out any field that is
 * still null, so lists that were never set do not appear in the output.
 */
package fr.zensato.scoregym.dto.local.export;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour data d'engagements
 *
 */
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
@NoArgsConstructor
public class ExportNotationDto {

    @JsonProperty("engEnsembles")
    List<EngagementEnsembleExportDto> engEnsembles;

    @JsonProperty("engEquipes")
    List<EngagementEquipeExportDto> engEquipes;

    @JsonProperty("engIndivs")
    List<EngagementIndividuelExportDto> engIndivs;

    @JsonProperty("categories")
    List<CategorieExportDto> categories;

    @JsonProperty("appareilIds")
    List<Long> appareilIds;

    @JsonProperty("subDivisionIds")
    List<Long> subDivisionIds;

    @JsonProperty("eventIdFFG")
    Long eventIdFFG;

}
