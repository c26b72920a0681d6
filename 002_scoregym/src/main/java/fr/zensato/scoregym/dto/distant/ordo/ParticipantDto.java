/*
 * Describes one competitor entry for JSON exchange: the cle fields hold numeric keys of related
 * records rather than nested objects, and the participant's passages are embedded. Because
 * NON_NULL is set, any key left unset simply disappears from the serialized object.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ParticipantDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("cleLicence")
    private Long cleLicence;

    @JsonProperty("cleEnsemble")
    private Long cleEnsemble;

    @JsonProperty("cleEquipe")
    private Long cleEquipe;

    @JsonProperty("cleEntite")
    private Long cleEntite;

    @JsonProperty("cleClub")
    private Long cleClub;

    @JsonProperty("cleCategorie")
    private Long cleCategorie;

    @JsonProperty("cleTypeCategorie")
    private Long cleTypeCategorie;

    @JsonProperty("cleEvenement")
    private Long cleEvenement;

    @JsonProperty("note")
    private Float note;

    @JsonProperty("rang")
    private Integer rang;

    /**
     * Boolean wrappers let a flag be absent: null is omitted from the JSON, whereas a primitive
     * would always be sent, as false by default.
     */
    @JsonProperty("isAvailable")
    private Boolean isAvailable;

    @JsonProperty("isEngagementManuel")
    private Boolean isEngagementManuel;

    /**
     * Each passage also carries idParticipant, so a passage read on its own can still point back
     * to this entry.
     */
    @JsonProperty("passages")
    private List<PassageDto> passages;


}
