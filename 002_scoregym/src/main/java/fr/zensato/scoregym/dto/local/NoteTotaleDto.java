package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.NoteTotale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Total mark with its apparatus marks and alerts. Penalty and bonus are omitted from the JSON when
 * null.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteTotaleDto {

    /** Id de la note totale */
    @JsonProperty("id")
    private Long id;

    /** Valeur de la note */
    @JsonProperty("value")
    private BigDecimal valeur;

    /** Malus à appliquer sur la note totale (null si pas de malus) */
    @JsonProperty("penalty")
    private BigDecimal penalite;

    /**
     * Bonus à appliquer sur la note totale (null si pas de bonus)
     */
    @JsonProperty("bonus")
    private BigDecimal bonus;

    /**
     * alertes associees à la note
     */
    @JsonProperty("alerts")
    private List<MessageAlerteDto> alertes;

    /**
     * Detail des notes d'appareil
     */
    @JsonProperty("appMarks")
    private List<NoteAppareilDto> notesAppareil;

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
     * Position dans la rotation
     */
    @JsonProperty("position")
    private Integer position;

    /**
     * Rang calculé de la note totale
     */
    @JsonProperty("rank")
    private Integer rank;

    /**
     * Scalar fields are copied as they are, so a null rank, position or dossart is dropped from
     * the output.
     */
    public NoteTotaleDto(final NoteTotale note) {
        this.id = note.getId();
        this.valeur = note.getValeur();
        this.penalite = note.getPenalite();
        this.bonus = note.getBonus();
        // Apparatus marks keep the entity's order and are not sorted. With none, appMarks
        // serializes as an empty list.
        this.notesAppareil = new ArrayList<>();
        if (!CollectionUtils.isEmpty(note.getNotesAppareil())) {
            note.getNotesAppareil()
                    .forEach(napp -> this.notesAppareil.add(new NoteAppareilDto(napp)));
        }
        // Alerts likewise become an empty list, never null, when the entity has none.
        List<MessageAlerteDto> newAlertes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(note.getAlertes())) {
            note.getAlertes().stream()
                    .forEach(alerte -> newAlertes.add(new MessageAlerteDto(alerte)));
        }
        this.alertes = newAlertes;
        this.type = note.getType();
        this.scale = note.getScale();
        this.dossart = note.getDossart();
        this.position = note.getPosition();
        this.rank = note.getRangCalcule();
    }
}
