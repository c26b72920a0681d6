/*
 * Holds one plateau with its ordered sequences for JSON transfer; null fields are omitted.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Plateau;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlateauDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("ordre")
    private Integer ordre;

    @JsonProperty("nom")
    private String nom;

    @JsonProperty("codeDiscipline")
    private String codeDiscipline;

    @JsonProperty("idDiscipline")
    private Long idDiscipline;


    @JsonProperty("sequences")
    private List<SequenceDto> sequences;

    /**
     * The Java field is date, but the JSON key is jour.
     */
    @JsonProperty("jour")
    private Date date;


    /**
     * Copies only the id from the entity; every other field stays null and is therefore left out
     * of the serialized JSON. A null plateau gives an object with no fields set.
     */
    public PlateauDto(Plateau plateau){
        if(plateau != null){
            this.id = plateau.getId();

        }
    }

    /**
     * Declared by hand because the entity constructor stops Java from providing a default one,
     * which Jackson uses to deserialize.
     */
    public PlateauDto() {

    }
}
