/*
 * Copies the six values of an OrdoJuge (evenementId, subDivId, appareilId, regroupementOrdre,
 * methodeCorpsId and positionJuge) into a JSON view. EngagementJugeDto builds its lists of these
 * from an engagement's OrdoJuge entries.
 */
package fr.zensato.scoregym.dto.local.juge;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.OrdoJuge;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Attributions des ordoJuge
 *
 */
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
@NoArgsConstructor
public class OrdoJugeDto {

    /**
     * Values are copied as they are, so nulls in the source stay null and are then omitted from
     * the JSON output.
     */
    public OrdoJugeDto(OrdoJuge ordoJuge) {
	setEvenementId(ordoJuge.getEvenementId());
	setSubDivId(ordoJuge.getSubDivId());
	setAppareilId(ordoJuge.getAppareilId());
	setRegroupementOrdre(ordoJuge.getRegroupementOrdre());
	setMethodeCorpsId(ordoJuge.getMethodeCorpsId());
	setPositionJuge(ordoJuge.getPositionJuge());
    }

    @JsonProperty("evenementId")
    private Long evenementId;

    @JsonProperty("subDivId")
    private Long subDivId;

    @JsonProperty("appareilId")
    private Long appareilId;

    @JsonProperty("regroupementOrdre")
    private Integer regroupementOrdre;

    @JsonProperty("methodeCorpsId")
    private Long methodeCorpsId;

    @JsonProperty("positionJuge")
    private Integer positionJuge;

}
