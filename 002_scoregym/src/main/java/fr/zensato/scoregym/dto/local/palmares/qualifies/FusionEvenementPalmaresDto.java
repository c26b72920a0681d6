/*
 * Describes a merge of several events with its id, the key of the main event and a place. Each
 * member event is converted with the caller's withClubs choice and with withFusion false, so a
 * member never nests the merge again. A null merge leaves every field null.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Fusion;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FusionEvenementPalmaresDto {

  @JsonProperty("id")
  private Long id;

  @JsonProperty("evenements")
  private List<EvenementPalmaresDto> evenements;

  @JsonProperty("evtPrincipalCle")
  private Long evtPrincipalCle;

  @JsonProperty("evtLieu")
  private String evtLieu;

  public FusionEvenementPalmaresDto(Fusion fusion, boolean withClubs) {
    if (fusion != null) {
      this.id = fusion.getId();
      this.evtPrincipalCle = fusion.getEvtPrincipalCle();
      this.evtLieu = fusion.getLieu();

      // Once a merge is given, the list is always created and stays empty when the merge has no
      // events.
      this.evenements = new ArrayList<>();
      if (fusion.getEvenements() != null && !fusion.getEvenements().isEmpty()) {
        fusion.getEvenements().stream().forEach(club -> {
          this.evenements.add(new EvenementPalmaresDto(club, withClubs, false));
        });
      }
    }
  }

}
