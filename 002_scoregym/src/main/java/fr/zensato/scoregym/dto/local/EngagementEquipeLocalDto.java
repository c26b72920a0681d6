/*
 * Converts an EngagementEquipe into a JSON view with its identifiers, position, label, club, total
 * note, nationality and, on request, its category. Note and nationality are converted only when
 * present. Unlike the ensemble DTO, actors appear only through an id list, which the constructor
 * sets to a new empty list.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.dto.distant.NationaliteDto;
import fr.zensato.scoregym.model.EngagementEquipe;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter()
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EngagementEquipeLocalDto {

    @JsonProperty("id")
    private Long id;

    /**
     * Written under the key cle_ffg here, whereas the ensemble DTO uses idFFG.
     */
    @JsonProperty("cle_ffg")
    private Long idFFG;

    @JsonProperty("position")
    private Integer position;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("nationalite")
    private NationaliteDto nationalite;

    @JsonProperty("note")
    private NoteTotaleDto noteTotale;

    @JsonProperty("club")
    private ClubDto club;

    /**
     * The categorieId key holds a whole CategorieLocalDto object, not a number.
     */
    @JsonProperty("categorieId")
    private CategorieLocalDto categorie;

    @JsonProperty("acteurIds")
    private List<Integer> acteurIds = new ArrayList<>();



    public EngagementEquipeLocalDto(EngagementEquipe equ, boolean isCategorieNeeded) {
        this.id = equ.getId();
        this.idFFG = equ.getIdFFG();
        this.position = equ.getPosition();
        if (equ.getNoteTotale()!= null){
            this.noteTotale = new NoteTotaleDto(equ.getNoteTotale());
        }
        // The club is converted without a null check.
        this.club = new ClubDto(equ.getClub());

        // When isCategorieNeeded is false, categorie stays null and is omitted from the JSON.
        if (isCategorieNeeded) {
            this.categorie = new CategorieLocalDto(equ.getCategorie());
        }
        this.acteurIds = new ArrayList<>();
        this.libelle = equ.getLibelle();
        if (equ.getNationalite() != null){
            this.nationalite = new NationaliteDto(equ.getNationalite());
        }
    }
}
