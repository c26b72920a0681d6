/*
 * Maps an Appareil to a JSON-ready object whose three fields are renamed by JsonProperty, and
 * NON_NULL drops any unset field from the output.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Appareil;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class AppareilVideoDto {

    @JsonProperty("cleAppareil")
    Long id;
    @JsonProperty("libelleAppareil")
    String libelle;
    @JsonProperty("codeAppareil")
    String abbreviation;

    public AppareilVideoDto(Appareil appareil) {

        // A null appareil leaves every field null, so NON_NULL makes it serialize as an empty
        // object.
        if (appareil != null) {
            this.id = appareil.getId();
            this.libelle = appareil.getLibelle();
            this.abbreviation = appareil.getAbbreviation();
        }
    }
}
