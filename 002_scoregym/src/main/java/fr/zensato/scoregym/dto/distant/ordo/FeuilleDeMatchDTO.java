package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO (Data Transfer Object) décrivant une feuille de match d'ordonnancement.
 *
 * <p>Une {@code FeuilleDeMatchDTO} contient :</p>
 * <ul>
 *     <li>Un ensemble de {@link PassageDto}, représentant les participants à cette feuille.</li>
 *     <li>La {@link RotationDto} correspondant à cette feuille.</li>
 *     <li>La {@link SubDivisionAppareilDto} associée à cette feuille.</li>
 *     <li>Le {@link RegroupementDto} associé à cette feuille.</li>
 * </ul>
 *
 * @see SubDivisionAppareilDto
 * @see RotationDto
 * @see PassageDto
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class FeuilleDeMatchDTO {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("numero")
    private Integer numero;

    /**
     * A null list is omitted from the JSON, while an empty list is still written as [].
     */
    @JsonProperty("passages")
    private List<PassageDto> passages;

    @JsonProperty("rotation")
    private RotationDto rotation;

    /**
     * The JSON key "appareil" holds a subdivision-appareil DTO, not a plain appareil DTO.
     */
    @JsonProperty("appareil")
    private SubDivisionAppareilDto appareil;

    @JsonProperty("regroupement")
    private RegroupementDto regroupement;

}
