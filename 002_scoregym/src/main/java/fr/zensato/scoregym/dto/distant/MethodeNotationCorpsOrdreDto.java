package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsOrdre;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Associe une méthode de notation de corps de jury à son ordre.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MethodeNotationCorpsOrdreDto {

  /** La méthode de notation du corps jury. */
  @JsonProperty("methodeJury")
  private MethodeNotationDto methodeCorpsJury;

  /** L'ordre du corps de jury. */
  @JsonProperty("ordre")
  private Integer ordre;

  /**
   * Instancie à partir de l'entité.
   *
   * @param mnco
   *          méthode de notation corps ordre.
   */
  public MethodeNotationCorpsOrdreDto(MethodeNotationCorpsOrdre mnco) {
    // The jury method is read from the composite id, so that id must be set. A null ordre is
    // omitted from the JSON.
    methodeCorpsJury = new MethodeNotationDto(mnco.getId().getMethodeNotationCorpsJury());
    ordre = mnco.getOrdre();
  }
}
