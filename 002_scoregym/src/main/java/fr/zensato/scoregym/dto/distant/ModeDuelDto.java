/*
 * Carries a duel mode's scoring settings to and from JSON: points for a win, a draw and a loss,
 * pass counts, a penalty, and bonus thresholds with their points. The copying constructor fills
 * every field from a ModeDuel, while the no-argument constructor and the Lombok setters serve
 * Jackson when reading. Because of NON_NULL, any field left null is left out of the written JSON.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ModeDuel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ModeDuelDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("nbPointsVictoire")
    private Integer nbPointsVictoire;

    @JsonProperty("nbPointsNul")
    private Integer nbPointsNul;

    @JsonProperty("nbPointsDefaite")
    private Integer nbPointsDefaite;

    @JsonProperty("nbPassageGymnaste")
    private Integer nbPassageGymnaste;

    @JsonProperty("penalite")
    private Integer penalite;

    @JsonProperty("ecartNote")
    private Double ecartNote;

    @JsonProperty("nbPointsEcartNoteBonus")
    private Integer nbPointsEcartNoteBonus;

    @JsonProperty("noteSup")
    private Double noteSup;

    @JsonProperty("nbPointsNoteSup")
    private Integer nbPointsNoteSup;

    /**
     * A null ModeDuel leaves all ten fields null, so the object serializes as an empty {} instead
     * of failing.
     */
    public ModeDuelDto(ModeDuel modeDuel){
        if(modeDuel != null){
            this.id = modeDuel.getId();
            this.nbPointsVictoire = modeDuel.getNbPointsVictoire();
            this.nbPointsNul = modeDuel.getNbPointsNul();
            this.nbPointsDefaite = modeDuel.getNbPointsDefaite();
            this.nbPassageGymnaste = modeDuel.getNbPassageGymnaste();
            this.penalite = modeDuel.getPenalite();
            this.ecartNote = modeDuel.getEcartNote();
            this.nbPointsEcartNoteBonus = modeDuel.getNbPointsEcartNoteBonus();
            this.noteSup = modeDuel.getNoteSup();
            this.nbPointsNoteSup = modeDuel.getNbPointsNoteSup();
        }
    }

}
