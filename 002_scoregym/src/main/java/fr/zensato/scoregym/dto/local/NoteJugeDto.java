/*
 * Builds the JSON form of a judge's mark from a NoteJuge entity. The constructor copies the mark's
 * own fields, flattens the judge into id, name, index and actor id, and wraps the body in a
 * CorpsDto. It also converts the element marks and sorts them by index. Fields left null are
 * omitted from the JSON output.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.model.note.NoteElement;
import fr.zensato.scoregym.model.note.NoteJuge;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteJugeDto {

    /**
     * id
     */
    @JsonProperty("id")
    private Long id;

    /**
     * id du juge
     */
    @JsonProperty("judgeId")
    private Long jugeId;

    /**
     * nom du juge
     */
    @JsonProperty("judgeName")
    private String jugeName;

    /**
     * index du juge
     */
    @JsonProperty("judgeIndex")
    private Integer jugeIndex;

    /**
     * valeur
     */
    @JsonProperty("value")
    private BigDecimal valeur;

    /**
     * corps
     */
    @JsonProperty("corps")
    private CorpsDto corps;

    /**
     * notes element
     */
    @JsonProperty("elementMarks")
    private List<NoteElementDto> notesElement;

    /**
     * indice inconnue
     */
    @JsonProperty("index")
    private Long index;

    /**
     * precision de la notation
     */
    @JsonProperty("scale")
    private Integer scale;

    /**
     * Id de l'acteur associès au juge
     */
    @JsonProperty("acteurId")
    private Long acteurId;

    /**
     * The note must be non-null because its getters are called directly, while the judge is
     * checked before it is read.
     */
    public NoteJugeDto(final NoteJuge note) {
        this.id = note.getId();
        this.index = note.getIndiceInconnue();
        this.corps = new CorpsDto(note.getCorps());
        // Without a judge, the four judge fields stay null and their keys are dropped from the
        // JSON.
        if (note.getJuge() != null) {
            this.jugeId = note.getJuge().getId();
            this.jugeName = note.getJuge().getNom();
            this.jugeIndex = note.getJuge().getIndex();
            this.acteurId = note.getJuge().getActeurId();
        }
        this.valeur = note.getValeur();
        this.corps = new CorpsDto(note.getCorps());

        List<NoteElementDto> elements = new ArrayList<>();
        // A null or empty element list still yields an empty list, so "elementMarks" is written as
        // [] rather than omitted.
        if (!CollectionUtils.isEmpty(note.getNotesElement())) {
            for (final NoteElement element : note.getNotesElement()) {
                elements.add(new NoteElementDto(element));
            }
            // Sorts ascending by each element's index, so indexes 3, 1, 2 become 1, 2, 3. Every
            // index must be non-null, since the natural-order comparator throws on null.
            elements = elements.stream()
                    .sorted(Comparator.comparing(NoteElementDto::getIndex))
                    .collect(Collectors.toList());
        }
        this.notesElement = elements;
        this.scale = note.getScale();
    }

}
