/*
 * Turns a TypeMethode constant into a value/label pair of strings for JSON.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeMethode;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class TypeMethodeDto {

    @JsonProperty("value")
    private String value;

    @JsonProperty("label")
    private String label;

    /**
     * typeMethode must not be null because its getters are called directly.
     */
    public TypeMethodeDto(TypeMethode typeMethode) {
        this.value = typeMethode.getValue();
        this.label = typeMethode.getLabel();
    }
}
