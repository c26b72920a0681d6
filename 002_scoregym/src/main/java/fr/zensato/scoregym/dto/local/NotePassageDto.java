package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.NoteModificationRaisons;
import fr.zensato.scoregym.enumeration.NoteNulleRaisons;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.NotePassage;

import jakarta.persistence.OrderBy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Mark for one passage. Alerts and body marks are always non-null lists, so they serialize as
 * empty lists rather than being omitted.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotePassageDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("passage")
    private Integer passage;

    /** passage de la figure (id) */
    @JsonProperty("passageId")
    private Long passageId;

    /** valeur de la note */
    @JsonProperty("value")
    private BigDecimal valeur;

    /**
     * notes corps
     */
    @OrderBy("Ordre ASC")
    @JsonProperty("corpsMarks")
    private List<NoteCorpsDto> notesCorps;

    /**
     * notation en attente
     */
    @JsonProperty("isNotationWaiting")
    private Boolean estEnAttente;

    /**
     * indique une pénalité pour faute commise durant le passage de la figure
     */
    @JsonProperty("penalty")
    private BigDecimal penalite;

    /**
     * alertes associées
     */
    @JsonProperty("alerts")
    private List<MessageAlerteDto> alertes;

    /**
     * Raison de la modification (à null si aucune modification)
     */
    @JsonProperty("modifyingState")
    private NoteModificationRaisons modificationRaison;

    /**
     * Raison désignant la note nulle
     */
    @JsonProperty("zeroMarkState")
    private NoteNulleRaisons noteNulleRaison;

    /**
     * Type d'engagement : individuel/équipe/ensemble
     */
    @JsonProperty("type")
    private TypeEngage type;

    /**
     * precision de la notation
     */
    @JsonProperty("scale")
    private Integer scale;

    /**
     * Numero de dossart affecté lors de l'engagement
     */
    @JsonProperty("dossart")
    private Integer dossart;

    /** 
     * Position de départ et d'arrivée 
     */
    @JsonProperty("position")
    private Integer position;

    /**
     * ID de l'engagement individuel associé à la note (null si non concerné)
     */
    @JsonProperty("engagementIndivId")
    private Long engagementIndivId;

    /**
     * ID de l'engagement équipe associé à la note (null si non concerné)
     */
    @JsonProperty("engagementEquId")
    private Long engagementEquId;

    /**
     * ID de l'engagement ensemble associé à la note (null si non concerné)
     */
    @JsonProperty("engagementEnsId")
    private Long engagementEnsId;

    /**
     * Copies the passage mark and converts its body marks and alerts into DTOs.
     */
    public NotePassageDto(final NotePassage note) {
        this.id = note.getId();
        this.passage = note.getPassage();
        this.valeur = note.getValeur();
        this.estEnAttente = note.getEstEnAttente();
        this.penalite = note.getPenalite();
        this.notesCorps = new ArrayList<>();
        // The body marks are iterated without a null check, so the entity must return a list.
        note.getNotesCorps().forEach(ncorps -> this.notesCorps.add(new NoteCorpsDto(ncorps)));

        // @OrderBy only acts on JPA entity mappings, so the order is set here: by ordre, then
        // ordreCorps, then corpsId, with nulls last at each level. Example: (1, null) follows (1,
        // 2) and precedes (2, 1).
        Collections.sort(
                this.notesCorps,
                Comparator
                        .comparing(
                                NoteCorpsDto::getOrdre, Comparator.nullsLast(Comparator.naturalOrder()))
                        .thenComparing(NoteCorpsDto::getOrdreCorps,
                                Comparator.nullsLast(Comparator.naturalOrder()))
                        .thenComparing(NoteCorpsDto::getCorpsId,
                                Comparator.nullsLast(Comparator.naturalOrder())));

        // Alerts default to an empty list when the entity has none or returns null.
        List<MessageAlerteDto> newAlertes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(note.getAlertes())) {
            note.getAlertes().stream()
                    .forEach(alerte -> newAlertes.add(new MessageAlerteDto(alerte)));
        }
        this.alertes = newAlertes;
        this.noteNulleRaison = note.getNoteNulleRaison();

        // passageId is taken from the linked passage. Without one it stays null and is omitted.
        if (note.getPassageId() != null) {
            this.passageId = note.getPassageId().getId();
        }

        this.scale = note.getScale();
        this.modificationRaison = note.getModificationRaison();

        this.type = note.getType();
        this.scale = note.getScale();
        this.dossart = note.getDossart();
        this.position = note.getPosition();
        // Only the engagements that are present get an id. The others stay null and are left out
        // of the JSON.
        if (note.getEngagementIndiv() != null) {
            this.engagementIndivId = note.getEngagementIndiv().getId();
        }
        if (note.getEngagementEns() != null) {
            this.engagementEnsId = note.getEngagementEns().getId();
        }
        if (note.getEngagementEqu() != null) {
            this.engagementEquId = note.getEngagementEqu().getId();
        }
    }
}
