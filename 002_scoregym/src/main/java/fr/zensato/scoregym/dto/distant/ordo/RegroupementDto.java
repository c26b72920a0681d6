/*
 * Groups an apparatus code with its order, version and category id, exchanged as JSON with null
 * fields omitted.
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
public class RegroupementDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("codeApp")
    private String codeApp;

    @JsonProperty("ordre")
    private Integer ordre;

    @JsonProperty("version")
    private Integer version;

    /**
     * Typed Integer here, while SubDivisionAppareilDto holds its category id as Long.
     */
    @JsonProperty("idCategorie")
    private Integer idCategorie;
}
