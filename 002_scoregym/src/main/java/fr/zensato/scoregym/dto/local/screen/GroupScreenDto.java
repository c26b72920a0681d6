/*
 * Pairs a discipline with its list of screens for JSON output; getDisciplineLibelle returns the
 * discipline label, or an empty string when no discipline is set, so callers need no null check.
 */
package fr.zensato.scoregym.dto.local.screen;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DisciplineDto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Setter
@Getter
@NoArgsConstructor
public class GroupScreenDto {
    @JsonProperty("discipline")
    private DisciplineDto discipline;

    @JsonProperty("screens")
    private List<ScreenDto> screens;

    public String getDisciplineLibelle() {
        if (discipline != null) {
            return discipline.getLibelle();
        }
        return "";
    }
}
