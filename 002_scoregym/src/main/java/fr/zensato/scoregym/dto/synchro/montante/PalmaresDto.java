/*
 * Holds a palmares to be serialized as JSON: its label, the event, category and competition ids,
 * the total notes, a match, and its display settings. Fields left null are left out of the JSON.
 * The template constructor fills only the display settings, so the ids, notes and match stay null
 * until set through the Lombok setters or the all-arguments constructor.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeAffichage;
import fr.zensato.scoregym.enumeration.TypeEntite;
import fr.zensato.scoregym.model.palmares.PalmaresTemplate;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO pour le palmares
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PalmaresDto {

    @JsonProperty("palmaresLibelle")
    private String palmaresLibelle;

    /**
     * The JSON key is "evenement" while the field holds an id; "categorie" and "compet" below
     * follow the same pattern.
     */
    @JsonProperty("evenement")
    private Long evenementId;

    @JsonProperty("categorie")
    private Long categorieId;

    @JsonProperty("compet")
    private Long competId;

    @JsonProperty("notes")
    private List<NoteTotaleDto> notes;

    @JsonProperty("match")
    private MatchDto match;

    // --- configuration

    @JsonProperty("typeAffichage")
    private TypeAffichage typeAffichage;

    /**
     * These options are boxed Booleans, so an unset option stays null and is left out of the JSON
     * instead of being sent as false.
     */
    @JsonProperty("noteCorps")
    private Boolean noteCorps;

    @JsonProperty("noteJuges")
    private Boolean noteJuges;

    @JsonProperty("alertes")
    private Boolean alertes;

    @JsonProperty("typeEntite")
    private TypeEntite typeEntite;

    @JsonProperty("detailsGymnastes")
    private Boolean detailsGymnastes;

    @JsonProperty("classementIndividuel")
    private Boolean classementIndividuel;

    // -------- constructeur

    /**
     * Constructeur à partir d'une PalmaresTemplate
     */
    public PalmaresDto(final PalmaresTemplate palmaresTemplate) {
        // With a null template every field stays null, and the object is serialized as an empty
        // JSON object.
        if (palmaresTemplate != null) {
            if (palmaresTemplate.getTypeAffichage() != null) {
                this.typeAffichage = palmaresTemplate.getTypeAffichage();
            }
            if (palmaresTemplate.getTypeEntite() != null) {
                this.typeEntite = palmaresTemplate.getTypeEntite();
            }
            // The Boolean options are copied as they are, so a null in the template stays null
            // here.
            this.noteCorps = palmaresTemplate.getNoteCorps();
            this.noteJuges = palmaresTemplate.getNoteJuges();
            this.alertes = palmaresTemplate.getAlertes();
            this.detailsGymnastes = palmaresTemplate.getDetailsGymnastes();
            this.classementIndividuel = palmaresTemplate.getClassementIndividuel();
        }
    }

}
