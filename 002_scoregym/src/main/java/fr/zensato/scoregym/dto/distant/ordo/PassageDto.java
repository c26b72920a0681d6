/*
 * Represents a single passage on an apparatus, placed by ordre, regroupementOrdre and index, and
 * linked to its participant by id. Null fields are dropped when written.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)

public class PassageDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("ordre")
    private Integer ordre;

    @JsonProperty("regroupementOrdre")
    private Integer regroupementOrdre;

    @JsonProperty("index")
    private Integer index;

    @JsonProperty("codeAppareil")
    private String codeAppareil;

    @JsonProperty("idParticipant")
    private Long idParticipant;

    /**
     * Package-private, but the class-level Getter and Setter still generate accessors for it, and
     * the annotation names its key.
     */
    @JsonProperty("subdAppareil")
    SubDivisionAppareilDto subdAppareil;

    /**
     * A single object is read from and written to the plural key feuillesDeMatch, the same key
     * RotationDto uses for a list.
     */
    @JsonProperty("feuillesDeMatch")
    private FeuilleDeMatchDTO feuilleDeMatch;
}
