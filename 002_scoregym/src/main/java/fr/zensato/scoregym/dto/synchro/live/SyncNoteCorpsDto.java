/*
 * Carries one score attached to a corps for the live synchronisation. It copies the note's value,
 * dossart, position, order and entry type, along with the corps' id, label and ordering.
 */
package fr.zensato.scoregym.dto.synchro.live;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.NoteCorps;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(value = Include.NON_NULL)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class SyncNoteCorpsDto {

    @JsonProperty(value = "id")
    private long id;

    @JsonProperty(value = "corps")
    private String corps;

    @JsonProperty(value = "value")
    private Float valeur;

    @JsonProperty(value = "dossart")
    private Integer dossart;

    @JsonProperty(value = "position")
    private Integer position;

    @JsonProperty(value = "ordre")
    private Integer ordre;

    @JsonProperty(value = "ordreCorps")
    private Integer ordreCorps;

    @JsonProperty(value = "idCorps")
    private Long idCorps;

    @JsonProperty(value = "entityType")
    private TypeEngage type;


    /**
     * The note must have a non-null corps and a non-null value: the corps is read four times
     * without a check, and floatValue() is called on the value.
     */
    public SyncNoteCorpsDto(final NoteCorps note) {
        super();

        // ordreCorps is the corps' own ordering, distinct from ordre, which is read from the note
        // itself.
        this.ordreCorps = note.getCorps().getOrdreCorps();
        this.idCorps = note.getCorps().getId();
        this.id = note.getId();

        this.corps = note.getCorps().getLibelle();
        this.valeur = note.getValeur().floatValue();
        this.dossart = note.getDossart();
        this.position = note.getPosition();
        this.type = note.getType();
        this.ordre = note.getOrdre();
    }

}
