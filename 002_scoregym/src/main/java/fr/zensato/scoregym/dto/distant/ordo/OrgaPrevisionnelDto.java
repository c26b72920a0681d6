/*
 * Carries a planned organisation as JSON through Jackson, with Lombok generating the accessors and
 * an empty constructor; null fields are left out of the output. It is the root of a tree in which
 * plateaux hold sequences and sequences hold subdivisions, next to the named organisation and the
 * two judge lists.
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
public class OrgaPrevisionnelDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("dateDebut")
    private Date dateDebut;

    @JsonProperty("dateFin")
    private Date dateFin;

    /**
     * The event is referenced by its numeric key, not by an embedded object.
     */
    @JsonProperty("evenement")
    private Long evenement;

    @JsonProperty("lieu")
    private String lieu;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("plateaux")
    private List<PlateauDto> plateaux;

    @JsonProperty("orgaNominatif")
    private OrgaNominatifDto orgaNominatif;

    @JsonProperty("ordoJugeDtoList")
    private List<OrdoJugeDto> ordoJugeDtoList;

    @JsonProperty("ordoJugeParamDtoList")
    private List<OrdoJugeParamDto> ordoJugeParamDtoList;
}
