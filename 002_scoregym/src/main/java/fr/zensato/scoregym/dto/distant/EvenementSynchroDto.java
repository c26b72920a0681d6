/*
 * Builds the event payload sent during the synchronisation, either from an Evenement entity or by
 * copying another instance of itself. Jackson serialises it, leaves out null fields and writes
 * both event dates as yyyy-MM-dd strings. The entity constructor picks the label, wraps the region
 * and departement, maps each category and works out the summary flags. Both constructors set the
 * engagement state to CLOSED.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ordo.FusionEvenementDto;
import fr.zensato.scoregym.enumeration.EtatEngagement;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Evenement;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Objet pour la synchro ordo / scoregym
 */
@NoArgsConstructor
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EvenementSynchroDto {
  @JsonProperty("id")
  private Long id;

  @JsonProperty("libelle")
  private String libelle;

  @JsonProperty("lieu")
  private String lieu;

  @JsonProperty("dateDebut")
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  private Date dateDebut;

  @JsonProperty("dateFin")
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  private Date dateFin;

  @JsonProperty("region")
  private RegionDto region;

  @JsonProperty("regionId")
  private Long regionId;

  @JsonProperty("departement")
  private DepartementDto departement;

  @JsonProperty("departementId")
  private Long departementId;

  @JsonProperty("ordoGym")
  private boolean ordoGym;

  /**
   * The Java name says closed, but the JSON key is "engagement".
   */
  @JsonProperty("engagement")
  private EtatEngagement engagementClos;

  @JsonProperty("categories")
  private List<CategorieSynchroDto> categories;

  @JsonProperty("url")
  private String url;

  @JsonProperty("lastUpdateEngagement")
  private Date lastUpdateEngagement;

  @JsonProperty("dateSynchro")
  private Date dateSynchro;

  @JsonProperty("fusion")
  private FusionEvenementDto fusion;

  /**
   * Serialised under the key "isPalmaresSynchronisable". It becomes true when at least one mapped
   * category reports that it can be synchronised.
   */
  @JsonProperty("isPalmaresSynchronisable")
  private boolean isPalmaresSynchronisable;

  /**
   * Instancie un DTO par entité
   *
   * @param evenement
   *          évenement
   */
  public EvenementSynchroDto(Evenement evenement) {
    id = evenement.getId();

    // The merged label is used only when it is non-null and non-empty. An empty string falls back
    // to getLibelle().
    if ((evenement.getLibelleFusionne() != null) && !evenement.getLibelleFusionne().isEmpty()) {
      libelle = evenement.getLibelleFusionne();
    } else {
      libelle = evenement.getLibelle();
    }

    lieu = evenement.getLieu();
    dateDebut = evenement.getDebut();
    dateFin = evenement.getFin();

    region = new RegionDto(evenement.getRegion());
    departement = new DepartementDto(evenement.getDepartement());

    engagementClos = EtatEngagement.CLOSED;

    isPalmaresSynchronisable = false;

    // The lambda sets the instance field isPalmaresSynchronisable as a side effect. It can only
    // turn the flag from false to true, so it starts as false just above.
    List<CategorieSynchroDto> categoriesSynchros = evenement.getCategories().stream().map(c -> {

      CategorieSynchroDto categorie = new CategorieSynchroDto(c);

      if (categorie.isPalmaresSynchronisable()) {
        isPalmaresSynchronisable = true;
      }

      if (TypeEngage.EQU_ENS.equals(c.getType())) {
        // Cas particulier des équipes : la méthode est toujours considérée comme valide
        categorie.setHasValidMethod(true);
      } else {
        // Outside team categories, a category counts as valid only when it has a notation-method
        // id.
        categorie.setHasValidMethod(c.getIdMethodeNotation() != null);
      }

      return categorie;
    }).collect(Collectors.toList());

    categories = categoriesSynchros;
    dateSynchro = evenement.getDateSynchro();
    // Set to true only when the entity has an organigramme.
    ordoGym = (evenement.getOrganigramme() != null);
  }

  /**
   * The copy shares the same categories list, region and departement objects as the source. Fields
   * not assigned here (url, regionId, departementId, fusion, lastUpdateEngagement,
   * isPalmaresSynchronisable) stay null or false.
   */
  public EvenementSynchroDto(EvenementSynchroDto evenement) {
    id = evenement.getId();
    libelle = evenement.getLibelle();
    lieu = evenement.getLieu();
    dateDebut = evenement.getDateDebut();
    dateFin = evenement.getDateFin();
    region = evenement.getRegion();
    departement = evenement.getDepartement();
    engagementClos = EtatEngagement.CLOSED;

    List<CategorieSynchroDto> categoriesSynchros = evenement.getCategories();

    categories = categoriesSynchros;
    dateSynchro = evenement.getDateSynchro();
    ordoGym = evenement.isOrdoGym();
  }
}
