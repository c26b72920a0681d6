/*
 * Carries an entry's total score to the live synchronisation and is the root of the score tree. It
 * nests one SyncNoteAppareilDto per apparatus note, and each of those nests its passage notes.
 * SyncEntiteDto builds one whenever an engagement has a total note.
 */
package fr.zensato.scoregym.dto.synchro.live;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NoteTotale;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@JsonInclude(value = Include.NON_NULL)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class SyncNoteDto {

    @JsonProperty(value = "id")
    private long id;

    @JsonProperty(value = "value")
    private Float valeur;

    @JsonProperty(value = "rank")
    private Integer rang;

    @JsonProperty(value = "dossart")
    private Integer dossart;

    @JsonProperty(value = "position")
    private Integer position;

    @JsonProperty(value = "entityType")
    private TypeEngage type;

    @JsonProperty(value = "appMarks")
    private List<SyncNoteAppareilDto> notesApp;


    public SyncNoteDto(final NoteTotale noteTotale) {
        super();

        this.id = noteTotale.getId();

        this.valeur = noteTotale.getValeur().floatValue();
        // rang is copied only once a computed rank exists; otherwise it stays null and rank is
        // left out of the JSON.
        if (noteTotale.getRangCalcule() != null) {
            this.rang = noteTotale.getRangCalcule();
        }

        this.dossart = noteTotale.getDossart();
        this.position = noteTotale.getPosition();
        this.type = noteTotale.getType();

        // The list is always initialised, so appMarks is written as an empty array when the total
        // has no apparatus notes.
        this.notesApp = new ArrayList<>();
        if (!CollectionUtils.isEmpty(noteTotale.getNotesAppareil())) {
            for (final NoteAppareil note : noteTotale.getNotesAppareil()) {
                this.notesApp.add(new SyncNoteAppareilDto(note));
            }
        }
    }

}
