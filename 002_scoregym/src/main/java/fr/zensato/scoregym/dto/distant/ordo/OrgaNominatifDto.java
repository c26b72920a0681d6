package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO (Data Transfer Object) regroupant les données nominatives d'une organisation :
 * les participants et les subdivisions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class OrgaNominatifDto {

    @JsonProperty("id")
    private Long id;

    /**
     * Null lists are left out of the JSON, while empty lists are still written as [].
     */
    @JsonProperty("participants")
    private List<ParticipantDto> participants;

    @JsonProperty("subDivisions")
    private List<SubDivisionNominatifDto> subDivisions;
}
