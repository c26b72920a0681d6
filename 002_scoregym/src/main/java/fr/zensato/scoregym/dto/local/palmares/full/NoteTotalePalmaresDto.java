/*
 * Builds the view of one candidate's total mark for a contest from a NoteTotale entity and its
 * Categorie. The constructor copies the scalar values, then builds one apparatus entry per slot
 * configured on the category: per apparatus parameter, or per grouping order when the category's
 * final method is apparatus grouping. A slot with no recorded mark still gets an entry built from
 * the configuration alone, so the apparatus list follows the category setup rather than the marks
 * present. Alerts and body subtotals are mapped into DTO lists that are empty, never null, when
 * the entity has none.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.MessageAlerteDto;
import fr.zensato.scoregym.dto.local.NotesSousTotalCorpsDto;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.RegroupementAppareil;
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

/**
 * DTO représentant le total pour un concours
 */
@NoArgsConstructor
@Setter
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteTotalePalmaresDto {
    /**
     * L'Id du note totale
     */
    @JsonProperty("id")
    private Long id;
    /**
     * La note totale du candidat sur le concours.
     */
    @JsonProperty("value")
    private BigDecimal valeur;
    /**
     * Le total des pénalités de juge
     */
    @JsonProperty("penalty")
    private BigDecimal penalite;
    /**
     * Le total des bonus de juge
     */
    @JsonProperty("bonus")
    private BigDecimal bonus;
    /**
     * Les messages d'alertes affiché lors du calcul
     */
    @JsonProperty("alerts")
    private List<MessageAlerteDto> alertes;
    /**
     * Les notes de chaque appareil sur le concours, listé dans l'ordre de la table de parametreAppareil
     */
    @JsonProperty("appMarks")
    private List<NoteAppareilPalmaresDto> notesAppareil;
    /**
     * L'échelle de cotation de la note
     */
    @JsonProperty("valueScale")
    private Integer valueScale;
    /**
     * Les sous totaux corps
     */
    @JsonProperty("sousTotalCorpsMark")
    private List<NotesSousTotalCorpsDto> notesSousTotalCorps;


    /**
     * Both arguments must be non-null; the note's apparatus marks are streamed once per configured
     * slot, so they must also be non-null whenever the category has at least one slot.
     */
    public NoteTotalePalmaresDto(NoteTotale note, Categorie categorie) {

        this.id = note.getId();
        this.valeur = note.getValeur();
        this.penalite = note.getPenalite();
        this.bonus = note.getBonus();

        this.notesAppareil = new ArrayList<>();
        // recuperation des appareils
        if (!TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
            this.getParametreAppareils(categorie).forEach(pa -> {
                // If several marks share the abbreviation, only the first in the note's list is
                // kept, so a duplicate mark never yields a second entry.
                List<NoteAppareil> newNotesAppareil = note.getNotesAppareil().stream().filter(n -> n.getCodeAppareil().equals(pa.getAppareil().getAbbreviation())).collect(Collectors.toList());

                if (newNotesAppareil.size() > 0) {
                    this.notesAppareil.add(new NoteAppareilPalmaresDto(newNotesAppareil.get(0), pa));
                } else {
                    // No mark for this apparatus: the entry is built from the apparatus and its
                    // parameter alone.
                    this.notesAppareil.add(new NoteAppareilPalmaresDto(pa.getAppareil(), pa));
                }
            });
        } else {
            this.getConfigRegroupementAppareilOrdre(categorie).forEach(raOrdre -> {
                // The order is compared with equals on the configured value, so a mark whose
                // grouping order is null never matches a slot.
                List<NoteAppareil> newNotesAppareil = note.getNotesAppareil().stream().filter(n -> raOrdre.equals(n.getOrdreRegroupement())).collect(Collectors.toList());

                if (newNotesAppareil.size() > 0) {
                    this.notesAppareil.add(new NoteAppareilPalmaresDto(newNotesAppareil.get(0), raOrdre));
                } else {
                    this.notesAppareil.add(new NoteAppareilPalmaresDto(raOrdre));
                }
            });
        }


        // Built even when the note has no alerts, so the serialized output carries an empty list
        // instead of omitting the field.
        List<MessageAlerteDto> alertesDto = new ArrayList<>();

        if (!CollectionUtils.isEmpty(note.getAlertes())) {
            note.getAlertes().stream().forEach(alerte -> {
                alertesDto.add(new MessageAlerteDto(alerte));
            });
        }

        this.alertes = alertesDto;
        this.valueScale = note.getScale();

        List<NotesSousTotalCorpsDto> newNotesSousTotalCorps = new ArrayList<>();

        if (!CollectionUtils.isEmpty(note.getNotesSousTotalCorps())) {
            note.getNotesSousTotalCorps().stream().forEach(n -> {
                newNotesSousTotalCorps.add(new NotesSousTotalCorpsDto(n));
            });
        }

        this.notesSousTotalCorps = newNotesSousTotalCorps;
    }

    /**
     * Uses the category's own parameters when present; otherwise, for an EQU_ENS category, merges
     * its sub-categories' parameters; otherwise returns an empty list, which yields no apparatus
     * entries at all.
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
                        // Deduplication is by apparatus id and the first sub-category wins: sub A
                        // with floor and beam, then sub B with beam and vault, gives floor, beam
                        // from A, vault.
                        boolean isPresent = parametreAppareilsMultiFormat.stream().filter(p -> p.getAppareil().getId().equals(param.getAppareil().getId())).findAny().isPresent();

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

    /**
     * Keeps each grouping order once, in first-seen order: configured orders 1, 1, 2 give slots
     * [1, 2].
     */
    private List<Integer> getConfigRegroupementAppareilOrdre(Categorie categorie) {
        if (!CollectionUtils.isEmpty(categorie.getConfigRegroupementAppareil())) {
            return categorie.getConfigRegroupementAppareil().stream().map(RegroupementAppareil::getOrdre).distinct().collect(Collectors.toList());
        }

        return new ArrayList<>();
    }
}
