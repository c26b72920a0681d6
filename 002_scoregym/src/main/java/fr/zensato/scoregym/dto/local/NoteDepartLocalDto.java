/*
 * Copies a NoteDepart's id, label, value and active flag into a Jackson-serialized DTO. This is
 * done through a single mapping constructor.
 */
package fr.zensato.scoregym.dto.local;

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
public class NoteDepartLocalDto {
    @JsonProperty("id")
    private String id;
    @JsonProperty("libelle")
    private String libelle;
    /**
     * As a primitive double the value can never be null, so NON_NULL never drops it and 0.0 is
     * always written out.
     */
    @JsonProperty("value")
    private double valeur;
     @JsonProperty("isActive")
    private Boolean isActive;

    /***************************************
     * Constructeurs
     ***************************************/

    /**
     * Constructeur via l'objet principal NoteDepart
     * @param noteDepart : NoteDepart concernée
     */
    public NoteDepartLocalDto(NoteDepart noteDepart) {
        this.id = noteDepart.getId();
        this.libelle = noteDepart.getLibelle();
        this.valeur = noteDepart.getValeur();

        this.isActive = noteDepart.isActive();
    }
}
