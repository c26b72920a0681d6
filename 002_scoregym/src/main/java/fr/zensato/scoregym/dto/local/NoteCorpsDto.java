/*
 * Turns a NoteCorps entity into a JSON-ready object for one body. Judge marks, alerts and
 * per-element subtotals are each wrapped into their own DTOs. Judge marks and subtotals are also
 * reordered, so the output order does not depend on how the entity's collections happen to be
 * ordered. Every list field is assigned a list, possibly empty, so Jackson's NON_NULL keeps it as
 * []. Scalar fields left null, such as corpsId or coeff, are omitted.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.NoteCorps;
import fr.zensato.scoregym.model.note.NoteTotaleElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteCorpsDto {
    @JsonProperty("id")
    private Long id;
    @JsonProperty("corpsId")
    private Long corpsId;
    @JsonProperty("corps")
    private CorpsDto corps;
    @JsonProperty("value")
    private BigDecimal valeur;
    @JsonProperty("corpsCalculeName")
    private String corpsCalculeName;

    @JsonProperty("judgeMarks")
    private List<NoteJugeDto> notesJuge;
    @JsonProperty("alerts")
    private List<MessageAlerteDto> alertes;

    // sous-totaux calculés par élément
    @JsonProperty("totalElementMarks")
    private List<NoteTotaleElementDto> notesTotalesElement;

    @JsonProperty("scale")
    private Integer scale;

    @JsonProperty("passageIndex")
    private Long passageIndex;
    @JsonProperty("indice")
    private Long indice;
    @JsonProperty("dossart")
    private Integer dossart;
    @JsonProperty("ordre")
    private Integer ordre;
    @JsonProperty("ordreCorps")
    private Integer ordreCorps;
    @JsonProperty("coeff")
    private Double coeff;
    @JsonProperty("type")
    private TypeEngage type;

    @JsonProperty("position")
    private Integer position;

    /***************************************
     * Constructeurs
     ***************************************/

    /**
     * Constructeur via l'objet principal NoteCorps
     * @param note : NoteCorps concernée
     */
    public NoteCorpsDto(NoteCorps note) {
        this.id = note.getId();
        this.ordre = note.getOrdre();
        this.valeur = note.getValeur();

        // corpsId and ordreCorps are filled only when the note has a body; otherwise both stay
        // null and are left out of the JSON.
        if (note.getCorps()!=null) {
            this.corpsId = note.getCorps().getId();
            this.ordreCorps = note.getCorps().getOrdreCorps();
        }

        this.corpsCalculeName = note.getCorpsCalculeName();

        this.corps = new CorpsDto(note.getCorps());

        // judgeMarks
        this.notesJuge = new ArrayList<>();
        // Judge marks are wrapped first and then re-sorted by their index; when the source is
        // empty, the list created just above stays empty.
        if (!CollectionUtils.isEmpty(note.getNotesJuge())) {
            note.getNotesJuge().forEach(njuge -> this.notesJuge.add(new NoteJugeDto(njuge)));
            this.notesJuge = this.notesJuge.stream()
                    .sorted(Comparator.comparing(NoteJugeDto::getIndex))
                    .collect(Collectors.toList());
        }

        // alerts
        List<MessageAlerteDto> newAlertes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(note.getAlertes())) {
            note.getAlertes().stream().forEach(alerte -> newAlertes.add(new MessageAlerteDto(alerte)));
        }
        this.alertes = newAlertes;

        //totalElementMarks
        List<NoteTotaleElementDto> newNoteTotaleElement = new ArrayList<>();
        // Subtotals are rebuilt in a fixed order: numeric indexes first, then stab, then pen. Any
        // other index is dropped. For example, indexes 10, pen, 2, x and stab give the order 2,
        // 10, stab, pen.
        if (!CollectionUtils.isEmpty(note.getNotesTotalesElement()) ) {
            // sous-totaux par élément, triés par index numérique
            newNoteTotaleElement = note.getNotesTotalesElement().stream()
                    .filter(noteTotale -> noteTotale.getIndex().matches("\\d+"))
                    .sorted(Comparator.comparingInt(noteTotale -> Integer.valueOf(noteTotale.getIndex())))
                    .map(NoteTotaleElementDto::new)
                    .collect(Collectors.toList());

            // ajout du STAB sur la fin
            Optional<NoteTotaleElement> optStab = note.getNotesTotalesElement().stream()
                    .filter(noteTotale -> noteTotale.getIndex().equals("stab"))
                    .findFirst();
            // Only the first subtotal with index stab is appended; any further one is ignored.
            if (optStab.isPresent()) {
                newNoteTotaleElement.add(new NoteTotaleElementDto(optStab.get()));
            }

            // ajout de la PEN sur la fin
            Optional<NoteTotaleElement> optPen = note.getNotesTotalesElement().stream()
                    .filter(noteTotale -> noteTotale.getIndex().equals("pen"))
                    .findFirst();
            // Pen goes after stab, and again only its first match is used.
            if (optPen.isPresent()) {
                newNoteTotaleElement.add(new NoteTotaleElementDto(optPen.get()));
            }
        }
        // Assigned in every case, so an entity without subtotals gives an empty list.
        this.notesTotalesElement = newNoteTotaleElement;

        this.scale = note.getScale();
        this.passageIndex = note.getPassageIndex();
        this.indice = note.getIndiceInconnue();
        this.dossart = note.getDossart();

        // With no coefficient on the entity the field stays null and is omitted from the JSON.
        if (note.getCoeff()!=null) {
            this.coeff = note.getCoeff();
        }

        this.type = note.getType();

        this.position = note.getPosition();
    }

}
