/*
 * Carries an apparatus, a category, an order and an Integer sent under the key "nbPassages" for
 * JSON exchange; with no copying constructor, it is filled only through setters or Jackson.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ParametrageAppareilDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("appareil")
    private AppareilDto appareilDto;

    @JsonProperty("categorie")
    private CategorieDto categorieDto;

    @JsonProperty("nbPassages")
    private Integer nb;

    @JsonProperty("ordre")
    private Integer ordre;


}
