/*
 * Carries one total score in a ranking response. The constructor copies id, value, penalty, bonus
 * and scale from a NoteTotale, and Jackson writes them under English keys, leaving out any that
 * are null.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.note.NoteTotale;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteTotalePalmaresDto  {

	@JsonProperty(value = "id")
	private Long id;

	@JsonProperty(value = "value")
	private BigDecimal valeur;

	@JsonProperty(value = "penalty")
	private BigDecimal penalite;

	@JsonProperty(value = "bonus")
	private BigDecimal bonus;
	
	@JsonProperty(value = "valueScale")
	private Integer valueScale;


    /**
     * The note must not be null, since its getters are called without a check.
     */
    public NoteTotalePalmaresDto(NoteTotale note, Categorie categorie) {
    	this.id = note.getId();
        this.valeur = note.getValeur();
        this.penalite = note.getPenalite();
        this.bonus = note.getBonus();
        this.valueScale = note.getScale();
    }

}
