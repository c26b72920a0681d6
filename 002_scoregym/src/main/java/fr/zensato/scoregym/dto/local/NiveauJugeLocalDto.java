/*
 * Copies a judge's discipline key and level from the NiveauJuge model into a DTO serialized as
 * disciplineCle and nivJuge.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.NiveauJuge;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NiveauJugeLocalDto {

    @JsonProperty("disciplineCle")
    private Long disciplineCle;
    @JsonProperty("nivJuge")
    private Integer nivJuge;

    /**
     * Reads nj directly, so callers must pass a non-null model.
     */
    public NiveauJugeLocalDto(NiveauJuge nj) {
        this.disciplineCle = nj.getDisciplineCle();
        this.nivJuge = nj.getNiveauJuge();
    }
}
