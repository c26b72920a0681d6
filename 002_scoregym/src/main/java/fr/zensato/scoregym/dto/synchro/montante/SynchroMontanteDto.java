/*
 * Groups the judge-responsible links, a palmares and the light engagements into one JSON payload
 * for the upward sync. Null fields are left out when it is serialized.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.AssocResponsableJugeEvenementDto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour la synchronisation d'un palmares (envoyé sur la montante)
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SynchroMontanteDto {

    @JsonProperty("responsableJugeList")
    private List<AssocResponsableJugeEvenementDto> responsableJugeList;

    @JsonProperty("palmares")
    private PalmaresDto palmares;

    @JsonProperty("engagements")
    private List<EngagementLightDto> engagements;

    /**
     * This is a primitive boolean, so it is never null and is always written, as false unless set.
     */
    @JsonProperty("isTop12")
    private boolean isTop12;

}
