/*
 * Builds one flat JSON view of either a whole mark or a single element of a judge's mark, using
 * two constructors. The Note constructor copies the common fields. When the note is a NoteJuge, it
 * also adds the body and judge details. The NoteElement constructor takes the body, position and
 * judge from the parent judge mark and flags the result as an element. Fields the chosen
 * constructor does not set stay null and are omitted through NON_NULL.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.Note;
import fr.zensato.scoregym.model.note.NoteElement;
import fr.zensato.scoregym.model.note.NoteJuge;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteDto {
    @JsonProperty("id")
    private Long id;
    @JsonProperty("value")
    private BigDecimal valeur;
    @JsonProperty("dossart")
    private Integer dossart;
    @JsonProperty("position")
    private Integer position;
    @JsonProperty("entityType")
    private TypeEngage type;
    @JsonProperty("unknownIndex")
    private Long indiceInconnue;
    @JsonProperty("corps")
    private CorpsDto corps;
    @JsonProperty("category")
    private CategorieLocalDto categorie;


    // juge
    @JsonProperty("judgeId")
    private Long jugeId;
    @JsonProperty("judgeName")
    private String jugeName;
    @JsonProperty("judgeIndex")
    private Integer jugeIndex;

    // elément
    @JsonProperty("isElement")
    private Boolean estElement;
    @JsonProperty("elementIndex")
    private String indiceElement;

    @JsonProperty("acteurId")
    private Long acteurId;

    /***************************************
     * Constructeurs
     ***************************************/

    /**
     * Constructeur via l'objet principal Note
     * @param n : Note concernée
     */
    public NoteDto(Note n) {
        this.id = n.getId();

        this.valeur = n.getValeur();
        this.dossart = n.getDossart();
        this.position = n.getPosition();

        this.type = n.getType();

        this.indiceInconnue = n.getIndiceInconnue();

        // For any Note that is not a NoteJuge, corps and all judge fields stay null.
        if (n instanceof NoteJuge) {

            this.corps = new CorpsDto(((NoteJuge) n).getCorps());

            // The judge object itself must be present; only its id and name are checked for null.
            if (((NoteJuge) n).getJuge().getId() != null) {
                this.jugeId = ((NoteJuge) n).getJuge().getId();
            }
            // Name, index and actor id are copied together only when the name is set, so a
            // nameless judge contributes just its id.
            if (((NoteJuge) n).getJuge().getNom() != null) {
                this.jugeName = ((NoteJuge) n).getJuge().getNom();
                this.jugeIndex = ((NoteJuge) n).getJuge().getIndex();
                this.acteurId = ((NoteJuge) n).getJuge().getActeurId();
            }

        }
    }

    /**
     * Requires the element's parent judge mark and that mark's judge to be present. Dossart, type
     * and jugeIndex are not filled here, so they are absent from the JSON.
     */
    public NoteDto(NoteElement n) {
        this.id = n.getId();
        this.valeur = n.getValeur();
        this.indiceElement = n.getIndex();

        // estElement is set only in this constructor, so objects built from a Note carry no
        // isElement key at all.
        this.estElement = true;
        this.indiceInconnue = n.getNoteJuge().getIndiceInconnue();
        this.corps = new CorpsDto(n.getNoteJuge().getCorps());
        this.position = n.getNoteJuge().getPosition();

        this.jugeId = n.getNoteJuge().getJuge().getId();
        this.jugeName = n.getNoteJuge().getJuge().getNom();
        this.acteurId = n.getNoteJuge().getJuge().getActeurId();
    }

}
