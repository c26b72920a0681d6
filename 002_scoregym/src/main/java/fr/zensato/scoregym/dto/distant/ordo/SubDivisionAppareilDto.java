/*
 * Flattens a SubDivisionAppareil and its linked apparatus into one JSON object. The id and labels
 * come from the apparatus, while the federation id, category and order come from the subdivision
 * itself.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)

public class SubDivisionAppareilDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("idFFG")
    private Long idFFG;

    @JsonProperty("code")
    private String code;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("ordre")
    private Integer ordre;

    @JsonProperty("idCategorie")
    private Long idCategorie;

    /**
     * For a non-null argument, getAppareil() must also be non-null, since id, code and libelle are
     * read through it; a null argument leaves all fields null.
     */
    public SubDivisionAppareilDto(SubDivisionAppareil app) {
        if(app!= null){
            this.id = app.getAppareil().getId();
            this.idFFG = app.getIdFFG();
            // The code field takes the apparatus abbreviation, not a separate code value.
            this.code = app.getAppareil().getAbbreviation();
            this.libelle = app.getAppareil().getLibelle();
            this.idCategorie = app.getIdCategorie();
            this.ordre = app.getOrdre();
        }
    }
}
