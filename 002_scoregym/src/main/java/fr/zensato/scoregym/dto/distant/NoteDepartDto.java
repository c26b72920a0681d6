/*
 * Copies a starting score's id, label, value and active flag from a NoteDepart into JSON form.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.note.NoteDepart;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteDepartDto {

    @JsonProperty("id")
    private String id;

    @JsonProperty("libelle")
    private String libelle;

    /**
     * As a primitive double, valeur is never null, so NON_NULL never drops it; a DTO built without
     * arguments writes 0.0.
     */
    @JsonProperty("valeur")
    private double valeur;

    @JsonProperty("isActive")
    private Boolean isActive;

    public NoteDepartDto(NoteDepart noteDepart){
        this.id = noteDepart.getId();
        this.libelle = noteDepart.getLibelle();
        this.valeur = noteDepart.getValeur();
        this.isActive = noteDepart.isActive();
    }
}
