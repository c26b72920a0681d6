/*
 * Describes one apparatus for live synchronisation: its id, abbreviation as code, label and the
 * number of passes configured for it.
 */
package fr.zensato.scoregym.dto.synchro.live;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Appareil;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class SyncAppareilDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("code")
    private String code;

    @JsonProperty("label")
    private String libelle;

    @JsonProperty("nbPassage")
    private Integer nbPassage;
    
    /**
     * The apparatus must not be null, as its getters are called directly; nbPass may be null, and
     * the field is then left out of the JSON.
     */
    public SyncAppareilDto(Appareil app, Integer nbPass) {
        this.id = app.getId();
        this.code = app.getAbbreviation();
        this.libelle = app.getLibelle();
        this.nbPassage = nbPass;
    }
}
