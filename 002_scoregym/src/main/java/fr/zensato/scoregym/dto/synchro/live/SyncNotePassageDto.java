/*
 * Copies a NotePassage into a Jackson-serialised snapshot for live synchronisation, exposing its
 * fields under English JSON keys and turning each nested NoteCorps into a SyncNoteCorpsDto. Null
 * fields are dropped from the JSON, but id is a primitive and is always written. The entity
 * constructor never fills position, so it can only be set through the setter or the all-args
 * constructor.
 */
package fr.zensato.scoregym.dto.synchro.live;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.NoteCorps;
import fr.zensato.scoregym.model.note.NotePassage;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Note par passage et par engagé de la compétition.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncNotePassageDto {

    @JsonProperty("id")
    private long id;

    @JsonProperty("passage")
    private Integer passage;

    @JsonProperty("value")
    private Float valeur;

    @JsonProperty("dossart")
    private Integer dossart;

    @JsonProperty("position")
    private Integer position;

    @JsonProperty("entityType")
    private TypeEngage type;

    @JsonProperty("corpsMarks")
    List<SyncNoteCorpsDto> notesCorps;

    /**
     * Constructeur
     * 
     * @param notePassage
     */
    public SyncNotePassageDto(NotePassage notePassage) {
        this.id = notePassage.getId();
        this.passage = notePassage.getPassage();
        // getValeur() must be non-null, and floatValue() may round the stored number.
        this.valeur = notePassage.getValeur().floatValue();
        this.dossart = notePassage.getDossart();
        this.type = notePassage.getType();

        // The list is always created, so "corpsMarks" is written as [] when the entity has no body
        // notes.
        this.notesCorps = new ArrayList<>();
        if (!CollectionUtils.isEmpty(notePassage.getNotesCorps())) {
            for (NoteCorps note : notePassage.getNotesCorps()) {
                this.notesCorps.add(new SyncNoteCorpsDto(note));
            }
        }
    }

}
