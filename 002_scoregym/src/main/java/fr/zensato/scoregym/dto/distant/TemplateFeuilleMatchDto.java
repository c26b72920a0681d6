/*
 * Holds a match-sheet template with its discipline, label, filename and content as a string.
 * Fields are filled only through setters or deserialisation.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class TemplateFeuilleMatchDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("discipline")
    private DisciplineDto discipline;

    /**
     * Stored as libelle in Java but serialised under the key "label".
     */
    @JsonProperty("label")
    private String libelle;

    @JsonProperty("filename")
    private String filename;

    @JsonProperty("data")
    private String data;
}
