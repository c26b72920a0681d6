/*
 * Turns an official results-table definition into a JSON template: label, display and entity
 * types, disciplines, logo, comment, and flags choosing which details to show. The copying
 * constructor turns enums into ordinal numbers and disciplines into DisciplineDto, and Jackson can
 * rebuild the object through the Lombok setters and the empty constructor.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.palmares.PalmaresOfficiel;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PalmaresTemplateDto {

    @JsonProperty("id")
    private long id;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("typeAffichage")
    private Integer typeAffichage;

    @JsonProperty("typeEntite")
    private Integer typeEntite;

    @JsonProperty("disciplines")
    private List<DisciplineDto> disciplines;

    @JsonProperty("logo")
    private String logo;

    @JsonProperty("commentaire")
    private String commentaire;

    @JsonProperty("noteCorps")
    private Boolean noteCorps;

    @JsonProperty("noteJuges")
    private Boolean noteJuges;

    @JsonProperty("alertes")
    private Boolean alertes;

    @JsonProperty("detailsGymnastes")
    private Boolean detailsGymnastes;

    @JsonProperty("classementIndividuel")
    private Boolean classementIndividuel;

    /**
     * With a null argument every field stays unset, so only id, as the primitive default 0,
     * appears in the JSON.
     */
    public PalmaresTemplateDto(PalmaresOfficiel palmaresOfficiel){
        if(palmaresOfficiel != null){
            this.id = palmaresOfficiel.getId();
            this.libelle = palmaresOfficiel.getLibelle();
            if(palmaresOfficiel.getTypeAffichage() != null){
                // Sends the enum's position, not its name: the third constant becomes 2, so
                // reordering the enum's constants changes the number clients receive.
                this.typeAffichage = palmaresOfficiel.getTypeAffichage().ordinal();
            }
            if(palmaresOfficiel.getTypeEntite() != null){
                this.typeEntite = palmaresOfficiel.getTypeEntite().ordinal();
            }
            // An empty discipline list is treated like null, leaving the field null so the key is
            // omitted instead of being sent as [].
            if(palmaresOfficiel.getDisciplines() != null && !palmaresOfficiel.getDisciplines().isEmpty()){
                this.disciplines = palmaresOfficiel.getDisciplines().stream().map(DisciplineDto::new).collect(Collectors.toList());
            }
            this.logo = palmaresOfficiel.getLogo();
            this.commentaire = palmaresOfficiel.getCommentaire();
            this.noteCorps = palmaresOfficiel.getNoteCorps();
            this.noteJuges = palmaresOfficiel.getNoteJuges();
            this.alertes = palmaresOfficiel.getAlertes();
            this.detailsGymnastes = palmaresOfficiel.getDetailsGymnastes();
            this.classementIndividuel = palmaresOfficiel.getClassementIndividuel();

        }
    }
}
