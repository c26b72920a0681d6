/*
 * Builds the JSON view of an event for the palmares. It copies the identity, place, dates and
 * organigramme id, plus one category entry per category, each stamped with the event id. Clubs and
 * merge data are added only on request. When merge data is requested, FusionEvenementPalmaresDto
 * rebuilds each merged event with withFusion false, so the nesting stops after one level. A null
 * event yields an object whose fields are all null.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DepartementDto;
import fr.zensato.scoregym.dto.distant.RegionDto;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Evenement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EvenementPalmaresDto {

  @JsonProperty("id")
  private Long id;

  @JsonProperty("libelle")
  private String libelle;

  @JsonProperty("lieu")
  private String lieu;

  /**
   * Written as a string such as "2000-03-05". Jackson applies its default time zone unless one is
   * configured.
   */
  @JsonProperty("dateDebut")
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  private Date dateDebut;

  @JsonProperty("dateFin")
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  private Date dateFin;

  @JsonProperty("organigrammeId")
  private Long organigrammeId;

  @JsonProperty("categories")
  private List<CategoriePalmaresDto> categories;

  /**
   * This is the local ClubDto, not the distant ClubDto used by the region and department types.
   */
  @JsonProperty("clubs")
  private List<fr.zensato.scoregym.dto.local.ClubDto> clubs;

  @JsonProperty("region")
  private RegionDto region;

  @JsonProperty("departement")
  private DepartementDto departement;

  @JsonProperty("fusion")
  private FusionEvenementPalmaresDto fusion;

  public EvenementPalmaresDto(Evenement evenement, boolean withClubs, boolean withFusion) {
    if (evenement != null) {
      this.id = evenement.getId();
      this.libelle = evenement.getLibelle();
      this.lieu = evenement.getLieu();
      this.dateDebut = evenement.getDebut();
      this.dateFin = evenement.getFin();
      if (evenement.getOrganigramme() != null) {
        this.organigrammeId = evenement.getOrganigramme().getId();
      }
      // With no categories the field stays null and is omitted. Each category entry gets this
      // event's id so it can point back to the event.
      if (!CollectionUtils.isEmpty(evenement.getCategories())) {
        this.categories = new ArrayList<>();
        for (Categorie x : evenement.getCategories()) {
          CategoriePalmaresDto newCat = new CategoriePalmaresDto(x);
          newCat.setIdEvenement(evenement.getId());
          this.categories.add(newCat);
        }
      }
      // When clubs are requested the list always exists, so an event without clubs serializes as
      // an empty array. When they are not requested the key is absent.
      if (withClubs) {
        this.clubs = new ArrayList<>();
        if (evenement.getClubs() != null && !evenement.getClubs().isEmpty()) {
          evenement.getClubs().stream().forEach(club -> {
            this.clubs.add(new fr.zensato.scoregym.dto.local.ClubDto(club));
          });
        }
      }
      if (evenement.getRegion() != null) {
        this.region = new RegionDto(evenement.getRegion());
      }
      if (evenement.getDepartement() != null) {
        this.departement = new DepartementDto(evenement.getDepartement());
      }
      // Merge data is built only when it is both requested and present on the event; withClubs is
      // passed down to the merged events.
      if (withFusion && evenement.getFusion() != null) {
        this.fusion = new FusionEvenementPalmaresDto(evenement.getFusion(), withClubs);
      }
    }
  }

}
