/*
 * Flattens one MethodeAppareilPassage link into the linked notation method's id and label, plus
 * the link's own position.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class SimpleMethodeNotationDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("position")
    private Integer position;

    public SimpleMethodeNotationDto(MethodeAppareilPassage x) {
        // A null argument leaves all three fields null, so NON_NULL serialises the object as {}. A
        // non-null link must carry a method.
        if (x != null) {
            this.id = x.getMethodeNotationPassage().getId();
            this.libelle = x.getMethodeNotationPassage().getLibelle();
            this.position = x.getPosition();
        }
    }
}
