package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.enumeration.TypePalmaresTemplate;
import fr.zensato.scoregym.model.palmares.PalmaresOfficiel;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO utilisé pour exposer les composant de palmares officiels via l'api
 */
@NoArgsConstructor
@Setter
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PalmaresOfficielDto extends PalmaresTemplateDto{

    /**
     * L'id du palmares template
     */
    @JsonProperty("id")
    private Long id;
    /**
     * Le libelle du palmares (nom de palmarés);
     */
    @JsonProperty("libelle")
    private String libelle;
    /**
     * les disciplines du template de palmarés
     */
    @JsonProperty("disciplines")
    private List<DisciplineDto> disciplines;
    /**
     * Le nom du logo du palmares
     */
    @JsonProperty("logo")
    private String logo;
    /**
     * Commentaire associé au palmares
     */
    @JsonProperty("commentaire")
    private String commentaire;

    /**
     * A null argument is still handed to the parent constructor; every field here then stays null
     * and is left out of the JSON.
     */
    PalmaresOfficielDto(PalmaresOfficiel palmaresOfficiel) {
        super((palmaresOfficiel));
        if(palmaresOfficiel!=null) {
            this.id = palmaresOfficiel.getId();
            this.id = palmaresOfficiel.getId();
            this.libelle = palmaresOfficiel.getLibelle();

            // An empty discipline list is left null, so the key is omitted instead of written as
            // an empty array.
            if (palmaresOfficiel.getDisciplines() != null && !palmaresOfficiel.getDisciplines().isEmpty()) {
                this.disciplines = palmaresOfficiel.getDisciplines().stream().map(DisciplineDto::new).collect(Collectors.toList());
            }

            this.logo = palmaresOfficiel.getLogo();
            this.commentaire = palmaresOfficiel.getCommentaire();
            // Set after the parent constructor so the type is always OFFICIEL for a non-null
            // palmares.
            this.setType(TypePalmaresTemplate.OFFICIEL);

        }
    }
}
