/*
 * Mirrors a RegroupementAppareil entity as JSON, nesting the two categories and the apparatus as
 * their own DTOs. Null fields are left out of the output, but the primitive id is always written.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.RegroupementAppareil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class RegroupementAppareilDto {
    @JsonProperty("id")
    private long id;

    @JsonProperty("categorieMaitre")
    private CategorieDto categorieMaitre;

    @JsonProperty("categorie")
    private CategorieDto categorie;

    @JsonProperty("appareil")
    private AppareilDto appareil;

    @JsonProperty("ordre")
    private Integer ordre;

    @JsonProperty("idFFG")
    private Long idFFG;

    /**
     * The argument must not be null because its getters are called directly. Each nested entity is
     * wrapped in a new DTO rather than referenced as-is.
     */
    public RegroupementAppareilDto(RegroupementAppareil regroupementAppareil) {
        this.id = regroupementAppareil.getId();
        this.categorieMaitre = new CategorieDto(regroupementAppareil.getCategorieMaitre());
        this.categorie = new CategorieDto(regroupementAppareil.getCategorie());
        this.appareil = new AppareilDto(regroupementAppareil.getAppareil());
        this.ordre = regroupementAppareil.getOrdre();
        this.idFFG = regroupementAppareil.getIdFFG();
    }
}
