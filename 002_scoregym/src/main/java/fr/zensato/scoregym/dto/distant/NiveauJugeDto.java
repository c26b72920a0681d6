/*
 * Pairs a discipline key with a judge level for JSON exchange; the Lombok all-arguments
 * constructor takes them in declaration order, disciplineCle then nivJuge.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NiveauJugeDto {

    @JsonProperty("disciplineCle")
    private Long disciplineCle;

    @JsonProperty("nivJuge")
    private Integer nivJuge;


}
