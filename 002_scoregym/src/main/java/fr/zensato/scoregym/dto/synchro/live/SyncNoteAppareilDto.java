/*
 * Carries one apparatus score of an entry to the live synchronisation. It is built from a
 * NoteAppareil and nests one SyncNotePassageDto per passage note. SyncNoteDto creates one of these
 * for each apparatus note of a total.
 */
package fr.zensato.scoregym.dto.synchro.live;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NotePassage;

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
public class SyncNoteAppareilDto {

    @JsonProperty(value = "id")
    private long id;

    @JsonProperty(value = "labelApp")
    private String libAppareil;

    @JsonProperty(value = "codeApp")
    private String codeAppareil;

    @JsonProperty(value = "value")
    private Float valeur;

    @JsonProperty(value = "dossart")
    private Integer dossart;

    @JsonProperty(value = "position")
    private Integer position;

    @JsonProperty(value = "rank")
    private Integer rang;

    @JsonProperty(value = "entityType")
    private TypeEngage type;

    @JsonProperty(value = "passageMarks")
    private List<SyncNotePassageDto> notesPassage;


    /**
     * getValeur() must be non-null because floatValue() is called on it, and the value is sent as
     * a Float.
     */
    public SyncNoteAppareilDto(final NoteAppareil noteApp) {
        super();

        this.id = noteApp.getId();

        this.codeAppareil = noteApp.getCodeAppareil();
        this.valeur = noteApp.getValeur().floatValue();
        this.dossart = noteApp.getDossart();
        this.position = noteApp.getPosition();
        this.type = noteApp.getType();

        // The list is created even without passage notes, so passageMarks is always written, as an
        // empty array in that case. Passage order follows the iteration order of the source
        // collection.
        this.notesPassage = new ArrayList<>();
        if (!CollectionUtils.isEmpty(noteApp.getNotesPassage())) {
            for (final NotePassage note : noteApp.getNotesPassage()) {
                this.notesPassage.add(new SyncNotePassageDto(note));
            }
        }
    }
}
