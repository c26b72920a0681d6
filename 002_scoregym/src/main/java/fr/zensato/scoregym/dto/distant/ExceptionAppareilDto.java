package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Cette classe décrit un fonctionnement spécifique de la méthode de notation. Spécifiquement: on indique l'id de
 * l'appareil (et son code abrévié) et la méthode de notation à utiliser pour cet appareil.
 */
@NoArgsConstructor
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExceptionAppareilDto {
  /** ID interne. */
  @JsonProperty("id")
  private Long id;

  /** Code de l'appareil concerné. */
  @JsonProperty("codeAppareil")
  private String codeAppareil;

  /** ID de l'appareil concerné. */
  @JsonProperty("appareilId")
  private Long idAppareil;

  /** La méthode de notation à appliquer pour cet appareil. */
  @JsonProperty("methodeAppareil")
  private MethodeNotationDto methodeAppareil;

  /**
   * Instancie un DTO par entité
   *
   * @param exceptionAppareil
   *          exception d'appareil
   */
  public ExceptionAppareilDto(ExceptionAppareil exceptionAppareil) {
    id = exceptionAppareil.getId();
    // Code and id come from the same appareil, so they always agree. The entity must have an
    // appareil.
    codeAppareil = exceptionAppareil.getAppareil().getAbbreviation();
    idAppareil = exceptionAppareil.getAppareil().getId();
    // The nested scoring method is converted straight away, so the whole tree is built here.
    methodeAppareil = new MethodeNotationDto(exceptionAppareil.getMethodeNotationAppareil());
  }
}
