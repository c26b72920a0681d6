/*
 * Turns a NoteAppareil entity into a JSON-ready object. Plain fields are copied across, and
 * passage marks and alerts are each wrapped into their own DTOs. The owning engagement is reduced
 * to an id, and the grouping becomes a nested DTO. With NON_NULL, Jackson drops any field left
 * null, so unset engagement ids and a missing grouping disappear from the output, while empty
 * lists still appear as [].
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.RegroupementAppareilDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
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
public class NoteAppareilDto {
    @JsonProperty("id")
    private Long id;
    @JsonProperty("codeAppareil")
    private String codeAppareil;
    @JsonProperty("value")
    private BigDecimal valeur;
    @JsonProperty("alerts")
    private List<MessageAlerteDto> alertes;
    @JsonProperty("passageMarks")
    private List<NotePassageDto> notesPassage;
    @JsonProperty("type")
    private TypeEngage type;
    @JsonProperty("scale")
    private Integer scale;
    @JsonProperty("dossart")
    private Integer dossart;
    @JsonProperty("position")
    private Integer position;
    @JsonProperty("engagementIndivId")
    private Long engagementIndivId;
    @JsonProperty("engagementEquId")
    private Long engagementEquId;
    @JsonProperty("engagementEnsId")
    private Long engagementEnsId;
    @JsonProperty("regroupement")
    private RegroupementAppareilDto regroupement;

    /***************************************
     * Constructeurs
     ***************************************/

    /**
     * Constructeur via l'objet principal NoteAppareil
     * @param note : NoteAppareil concernée
     */
    public NoteAppareilDto(NoteAppareil note) {
        this.id = note.getId();
        this.codeAppareil = note.getCodeAppareil();

        this.valeur = note.getValeur();

        // notesPassage
        this.notesPassage = new ArrayList<>();
        // The list is created before this check, so it is never null; with no passage marks it
        // stays empty and is written as [] rather than dropped.
        if (!CollectionUtils.isEmpty(note.getNotesPassage())) {
            note.getNotesPassage().forEach(npass -> notesPassage.add(new NotePassageDto(npass)));
        }

        // alertes
        List<MessageAlerteDto> newAlertes = new ArrayList<>();
        // Alerts go into a local list that is assigned afterwards, so the field ends up as a
        // non-null list even when the entity has no alerts.
        if (!CollectionUtils.isEmpty(note.getAlertes())) {
            note.getAlertes().stream().forEach(alerte -> newAlertes.add(new MessageAlerteDto(alerte)));
        }
        this.alertes = newAlertes;

        // type d'engagement
        this.scale = note.getScale();
        this.type = note.getType();
        this.scale = note.getScale();
        this.dossart = note.getDossart();

        this.position = note.getPosition();

        // Each of the three engagement ids is filled only when the note has a total and that total
        // holds the matching engagement; otherwise the id stays null and is omitted.
        if (note.getNoteTotale()!=null && note.getNoteTotale().getEngagementIndiv()!=null) {
            this.engagementIndivId = note.getNoteTotale().getEngagementIndiv().getId();
        }
        if (note.getNoteTotale()!=null && note.getNoteTotale().getEngagementEns()!=null) {
            this.engagementEnsId = note.getNoteTotale().getEngagementEns().getId();
        }
        if (note.getNoteTotale()!=null && note.getNoteTotale().getEngagementEqu()!=null) {
            this.engagementEquId = note.getNoteTotale().getEngagementEqu().getId();
        }
        // Without a grouping the field stays null and is left out of the JSON.
        if (note.getRegroupementAppareil()!=null) {
            this.regroupement = new RegroupementAppareilDto(note.getRegroupementAppareil());
        }
    }

}
