/*
 * Carries a judge replacement form as JSON: the judge being replaced, the target judge engagement
 * and the ids of the target subdivisions. Lombok generates accessors for the package-private
 * fields, and null fields are left out of the output.
 */
package fr.zensato.scoregym.dto.local.juge;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ActeurLocalDto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RemplacementFormDto {

    @JsonProperty("jugeSource")
    ActeurLocalDto jugeSource;

    @JsonProperty("jugeCible")
    EngagementJugeDto jugeCible;

    @JsonProperty("subdivionCibleList")
    List<Long> subdivionCibleList;
}
