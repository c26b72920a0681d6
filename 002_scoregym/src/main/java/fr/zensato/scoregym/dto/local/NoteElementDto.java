/*
 * Mirrors a NoteElement as a small JSON object holding its id, element type, index and value. The
 * single mapping constructor copies these as they are. Any of them that is null on the entity is
 * left out through NON_NULL.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeElement;
import fr.zensato.scoregym.model.note.NoteElement;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteElementDto {

    @JsonProperty("id")
    private Long id;
    @JsonProperty("type")
    private TypeElement type;
    /**
     * The index stays text, as on the entity, so non-numeric indexes pass through unchanged.
     */
    @JsonProperty("index")
    private String index;
    @JsonProperty("value")
    private BigDecimal valeur;


    /***************************************
     * Constructeurs
     ***************************************/

    /**
     * Constructeur via l'objet principal NoteElement
     * @param note : NoteElement concernée
     */
    public NoteElementDto(NoteElement note) {
        this.id = note.getId();
        this.valeur = note.getValeur();
        this.type = note.getTypeElement();
        this.index = note.getIndex();
    }

}
