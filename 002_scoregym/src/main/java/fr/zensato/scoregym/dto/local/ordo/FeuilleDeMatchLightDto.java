package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Version allégée d'une feuille de match : id, numéro et date d'impression.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeuilleDeMatchLightDto {

  /**
   * ID de la feuille
   */
  @JsonProperty("id")
  private Long id;
  /**
   * Numéro de la feuille
   */
  @JsonProperty("numero")
  private Integer numero;
  /**
   * Date d'impression de la feuille
   */
  @JsonProperty("print")
  private Date print;

  /**
   * A null feuille leaves id, numero and print null, and with NON_NULL inclusion the result
   * serializes as an empty object. No related entity is read.
   */
  public FeuilleDeMatchLightDto(FeuilleDeMatch feuille) {
    if (feuille != null) {
      this.id = feuille.getId();
      this.numero = feuille.getNumero();
      this.print = feuille.getPrint();
    }
  }

}
