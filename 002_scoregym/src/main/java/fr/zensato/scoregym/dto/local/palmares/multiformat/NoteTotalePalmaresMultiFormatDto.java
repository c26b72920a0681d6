/*
 * Builds the JSON view of a total score for the multi-format results list, copying the score's
 * value, scale, penalty and bonus and expanding its alerts and per-apparatus marks. The category
 * decides how apparatus marks are laid out. Normally there is one entry per apparatus parameter,
 * taken from the category or merged from its subcategories. When the category's final method is
 * apparatus grouping, there is one entry per distinct grouping order instead. The constructor
 * fills every field in one pass, and the alert and mark lists are always created, even when empty.
 */
package fr.zensato.scoregym.dto.local.palmares.multiformat;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.MessageAlerteDto;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.RegroupementAppareil;
import fr.zensato.scoregym.model.note.Note;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NoteTotale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class NoteTotalePalmaresMultiFormatDto {
    @JsonProperty("id")
    protected long id;

    @JsonProperty("value")
    protected BigDecimal valeur;

    @JsonProperty("valueScale")
    protected Integer nbDecimal;

    @JsonProperty("alerts")
    protected List<MessageAlerteDto> alertes;

    @JsonProperty("penality")
    private BigDecimal penalite;

    @JsonProperty("bonus")
    private BigDecimal bonus;

    @JsonProperty("appMarks")
    private List<NoteAppareilPalmaresMultiFormatDto> listNoteAppareil;

    /**
     * Alerts and apparatus marks are converted through the init helpers, so both lists are
     * non-null and serialize as empty arrays rather than being omitted.
     */
    public NoteTotalePalmaresMultiFormatDto(NoteTotale note, Categorie categorie) {
        this.id = note.getId();
        this.valeur = note.getValeur();
        this.nbDecimal = note.getScale();
        this.initAlertes(note);
        this.penalite = note.getPenalite();
        this.bonus = note.getBonus();
        this.initListNoteAppareil(note, categorie);
    }

    private void initListNoteAppareil(NoteTotale note, Categorie categorie) {
        this.listNoteAppareil = new ArrayList<>();
        // Any other final method, including a null one, matches marks by apparatus abbreviation.
        // Grouping matches them by grouping order against the entity marks. The output order
        // follows the parameter or order list, not the score's own marks.
        if (!TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
            getParametreAppareils(categorie).forEach(pa -> {
                List<NoteAppareil> newNotesAppareil = note.getNotesAppareil().stream()
                        .filter(n -> n.getCodeAppareil().equals(pa.getAppareil().getAbbreviation()))
                        .collect(Collectors.toList());
                // Only the first matching mark is kept. When nothing matches, a placeholder entry
                // built from the apparatus keeps the slot so every configured apparatus appears.
                if (newNotesAppareil.size() > 0) {
                    listNoteAppareil.add(new NoteAppareilPalmaresMultiFormatDto(newNotesAppareil.get(0)));
                } else {
                    listNoteAppareil.add(new NoteAppareilPalmaresMultiFormatDto(pa.getAppareil()));
                }
            });
        } else {
            getConfigRegroupementAppareilOrdre(categorie).forEach(raOrdre -> {
                List<NoteAppareil> newNotesAppareil = note.getNotesAppareilEntite().stream()
                        .filter(n -> raOrdre.equals(n.getRegroupementAppareil().getOrdre()))
                        .collect(Collectors.toList());
                if (newNotesAppareil.size() > 0) {
                    listNoteAppareil.add(new NoteAppareilPalmaresMultiFormatDto(newNotesAppareil.get(0)));
                } else {
                    // The placeholder is built from the order number alone, since no grouping mark
                    // exists for it.
                    listNoteAppareil.add(new NoteAppareilPalmaresMultiFormatDto(raOrdre));
                }
            });
        }
    }

    /**
     * Takes the general Note type, so any note with alerts can reuse it. It wraps each alert in a
     * MessageAlerteDto, and an empty or null source yields an empty list.
     */
    protected void initAlertes(Note note) {
        this.alertes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(note.getAlertes())) {
            note.getAlertes().stream()
                    .forEach(alerte -> this.alertes.add(new MessageAlerteDto(alerte)));
        }
    }

    /**
     * The category's own parameters win when present. Otherwise, for an EQU_ENS category,
     * subcategory parameters are merged. Any other case returns an empty list, leaving no
     * apparatus marks.
     */
    private List<ParametreAppareil> getParametreAppareils(Categorie categorie) {
        if (!CollectionUtils.isEmpty(categorie.getParametreAppareils())) {
            return categorie.getParametreAppareils();
        }
        if (TypeEngage.EQU_ENS == categorie.getType() && !CollectionUtils.isEmpty(categorie.getSousCategories())) {
            List<ParametreAppareil> parametreAppareilsMultiFormat = new ArrayList<>();
            for (Categorie cat : categorie.getSousCategories()) {
                if (!CollectionUtils.isEmpty(cat.getParametreAppareils())) {
                    for (ParametreAppareil param : cat.getParametreAppareils()) {
                        // Deduplicates by apparatus id, keeping the first seen. For example,
                        // subcategory A with apparatus 1 and 2 and subcategory B with 2 and 3 give
                        // parameters for 1 and 2 from A and 3 from B.
                        boolean isPresent = parametreAppareilsMultiFormat.stream()
                                .filter(p -> p.getAppareil().getId().equals(param.getAppareil().getId())).findAny()
                                .isPresent();
                        if (!isPresent) {
                            parametreAppareilsMultiFormat.add(param);
                        }
                    }
                }
            }
            return parametreAppareilsMultiFormat;
        }
        return new ArrayList<>();
    }

    private List<Integer> getConfigRegroupementAppareilOrdre(Categorie categorie) {
        if (!CollectionUtils.isEmpty(categorie.getConfigRegroupementAppareil())) {
            // Keeps the distinct orders in encounter order, so groupings with orders 1, 1 and 2
            // give [1, 2].
            return categorie.getConfigRegroupementAppareil().stream().map(RegroupementAppareil::getOrdre).distinct()
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
