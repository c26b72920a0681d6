package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.methodenotation.Ecart;
import fr.zensato.scoregym.model.methodenotation.MethodeEcart;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Représente une méthode d'écart.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MethodeEcartDto {
  /** ID interne de la méthode d'écart. */
  @JsonProperty("id")
  private Long id;

  /** Le libellé. */
  @JsonProperty("libelle")
  private String libelle;

  /** Les écarts (sous forme de liste). */
  @JsonProperty("listEcarts")
  private List<EcartDto> listEcartsDto;

  /**
   * Instancie à partir de l'entité.
   *
   * @param methodeEcart
   *          méthode d'écart
   */
  public MethodeEcartDto(MethodeEcart methodeEcart) {
    id = methodeEcart.getId();
    libelle = methodeEcart.getLibelle();

    // getEcarts must not return null. An empty list gives an empty listEcarts, and the order of
    // the entity's ecarts is kept.
    List<Ecart> listEcarts = methodeEcart.getEcarts();

    listEcartsDto = listEcarts.stream().map(x -> new EcartDto(x)).collect(Collectors.toList());
  }
}
