/*
 * Converts an EngagementEnsemble into a JSON view holding its identifiers, label, position, club,
 * total note, nationality, its actors as full ActeurLocalDto objects and, when the caller asks,
 * its category. Note and nationality are converted only when the entity has them, and the boolean
 * constructor argument decides whether categorie is filled or left null and omitted.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.dto.distant.NationaliteDto;
import fr.zensato.scoregym.model.EngagementEnsemble;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EngagementEnsembleLocalDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("club")
    private ClubDto club;

    @JsonProperty("idFFG")
    private Long idFFG;

    @JsonProperty("position")
    private Integer position;

    @JsonProperty("note")
    private NoteTotaleDto note;

    @JsonProperty("acteurs")
    private List<ActeurLocalDto> acteurs;

    @JsonProperty("categorie")
    private CategorieLigthDto categorie;

    @JsonProperty("nationalite")
    private NationaliteDto nationalite;

    public EngagementEnsembleLocalDto(EngagementEnsemble ens, boolean isCategorieNeeded) {
        this.id = ens.getId();
        // The club is converted without a null check, unlike the note and nationality below.
        this.club = new ClubDto(ens.getClub());
        this.idFFG = ens.getIdFFG();
        this.position = ens.getPosition();
        this.libelle = ens.getLibelle();
        if (ens.getNoteTotale() != null) {
            this.note = new NoteTotaleDto(ens.getNoteTotale());
        }
        if (ens.getNationalite() != null) {
            this.nationalite = new NationaliteDto(ens.getNationalite());
        }
        // The actor list is always created, so it is written as an empty array rather than left
        // out; NON_NULL drops nulls, not empty lists.
        this.acteurs = new ArrayList<>();
        if (ens.getActeurs() != null && !ens.getActeurs().isEmpty()) {
            // Actors are added in the entity collection's iteration order, one ActeurLocalDto
            // each.
            ens.getActeurs().forEach(act -> this.acteurs.add((new ActeurLocalDto(act))));
        }

        // When the flag is false, categorie stays null and the key is omitted.
        if (isCategorieNeeded) {
            this.categorie = new CategorieLigthDto(ens.getCategorie());
        }
    }


}
