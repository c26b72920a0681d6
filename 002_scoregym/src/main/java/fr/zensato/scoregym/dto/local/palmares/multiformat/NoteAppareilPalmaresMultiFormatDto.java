/*
 * Holds one apparatus score for JSON output. It is built either from a stored NoteAppareil,
 * copying value, scale, rank, code, grouping order and alerts, or as an empty placeholder. A
 * placeholder is keyed only by an apparatus abbreviation or a grouping order. Each constructor
 * that takes an argument leaves alertes as a list, never null.
 */
package fr.zensato.scoregym.dto.local.palmares.multiformat;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.MessageAlerteDto;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.note.Note;
import fr.zensato.scoregym.model.note.NoteAppareil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteAppareilPalmaresMultiFormatDto {

    @JsonProperty("codeAppareil")
    private String codeAppareil;

    @JsonProperty("ordreRegroupement")
    private Integer ordreRegroupement;

    @JsonProperty("rank")
    private Integer rang;

    /**
     * A primitive, so a placeholder keeps 0 and NON_NULL still writes it.
     */
    @JsonProperty("id")
    protected long id;

    @JsonProperty("value")
    protected BigDecimal valeur;

    @JsonProperty("valueScale")
    protected Integer nbDecimal;

    @JsonProperty("alerts")
    protected List<MessageAlerteDto> alertes;

    /**
     * No constructor sets it; it stays null, and is left out of the JSON, unless the setter is
     * used.
     */
    @JsonProperty("idRegroupement")
    private Long idRegroupement;


    public NoteAppareilPalmaresMultiFormatDto(NoteAppareil note) {
        this.id = note.getId();
        this.valeur = note.getValeur();
        this.nbDecimal = note.getScale();
        initAlertes(note);
        this.codeAppareil = note.getCodeAppareil();
        // Notes outside any apparatus grouping leave ordreRegroupement null.
        if (note.getRegroupementAppareil() != null) {
            this.ordreRegroupement = note.getRegroupementAppareil().getOrdre();
        }
        this.rang = note.getRang();
    }

    public NoteAppareilPalmaresMultiFormatDto(Appareil apprreil) {
        this.codeAppareil = apprreil.getAbbreviation();
        this.alertes = new ArrayList<>();
    }

    public NoteAppareilPalmaresMultiFormatDto(Integer ordreregroupementAppareil) {
        this.ordreRegroupement = ordreregroupementAppareil;
        this.alertes = new ArrayList<>();
    }

    /**
     * Always replaces the list with a fresh one, so calling it again drops earlier alerts. When
     * the note has no alerts, an empty list results.
     */
    protected void initAlertes(Note note) {
        this.alertes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(note.getAlertes())) {
            note.getAlertes().stream().forEach(alerte -> this.alertes.add(new MessageAlerteDto(alerte)));
        }
    }

}
