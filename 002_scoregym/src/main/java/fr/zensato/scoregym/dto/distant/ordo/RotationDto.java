/*
 * Describes a rotation: its start time and duration, plus the passages and match sheets it
 * contains, serialized without null fields.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RotationDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("ordre")
    private Integer ordre;

    @JsonProperty("dateDebut")
    private Date dateDebut;

    @JsonProperty("duree")
    private Integer duree;

    @JsonProperty("passages")
    private List<PassageDto> passages;

    /**
     * A rotation holds a list under this key, whereas PassageDto maps a single sheet to it.
     */
    @JsonProperty("feuillesDeMatch")
    private List<FeuilleDeMatchDTO> feuillesDeMatch;

}
