/*
 * Builds the engagement payload sent upward, with one constructor per kind: individual, ensemble
 * or team. Each constructor copies the ScoreGym id, the id from getIdFFG(), the hors-concours flag
 * and the club id. It then collects licence numbers whose year equals Constantes.getSaison(). A
 * team of type EQU also gets one EquipeDetailDto per member, while any other team type gets its
 * entities as EntiteMultiFormatSynchroDto. Null fields, such as libelle for an individual, are
 * left out of the JSON, and Lombok compares instances field by field.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * <p>Vue de synchronisation des engagements vers la montante
 */
@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EngagementDto {

  @JsonProperty("typeEngage")
  private TypeEngage type;

  @JsonProperty("idScoreGym")
  private Long idScoreGym;

  /**
   * Starts as getIdFFG(); only the individual constructor may replace it with a licence id.
   */
  @JsonProperty("idZENSATO")
  private Long idZENSATO;

  /**
   * Entries are appended without a duplicate check, so two members holding the same licence number
   * give two entries.
   */
  @JsonProperty("licencies")
  private List<String> licencies;

  /**
   * As a primitive, this flag is always serialised and defaults to false.
   */
  @JsonProperty("horsConcours")
  private boolean hc;

  @JsonProperty("clubId")
  private Long clubId;

  @JsonProperty("libelle")
  private String libelle;

  @JsonProperty("detailEquipe")
  private List<EquipeDetailDto> detailEquipe;
  
  @JsonProperty("entites")
  private List<EntiteMultiFormatSynchroDto> entites;

  /**
   * <p>Vue de synchronisation pour un engagement individuel</p>
   *
   * @param engagementIndiv
   */
  public EngagementDto(EngagementIndividuel engagementIndiv) {

    this.type = TypeEngage.IND;
    this.idScoreGym = engagementIndiv.getId();
    this.idZENSATO = engagementIndiv.getIdFFG();
    this.hc = engagementIndiv.isHc();
    // Without a club, clubId stays null and "clubId" is omitted.
    if (engagementIndiv.getClub() != null) {
      this.clubId = engagementIndiv.getClub().getId();
    }

    this.licencies = new ArrayList<>();

    // If there is no acteur or it has no licences, licencies stays an empty list, serialised as
    // [].
    if (engagementIndiv.getActeur() != null &&
        !CollectionUtils.isEmpty(engagementIndiv.getActeur().getLicences()))
    {
      // Only current-season licences count, and getAnnee() must be non-null. Each match replaces
      // idZENSATO with that licence's id, so with several matches the last in iteration order wins.
      // With none, idZENSATO keeps getIdFFG().
      engagementIndiv.getActeur().getLicences().forEach(lic -> {
        // For example, with season 2024 a licence whose year is 2023 is skipped and adds nothing.
        if (Constantes.getSaison() == lic.getAnnee().intValue()) {
          this.idZENSATO = lic.getId();
          this.licencies.add(lic.getLicence());
        }
      });
    }
  }

  /**
   * <p>Vue de synchronisation pour un engagement d'ensemble</p>
   *
   * @param engagementEns
   */
  public EngagementDto(EngagementEnsemble engagementEns) {

    this.type = TypeEngage.ENS;
    this.idScoreGym = engagementEns.getId();
    this.idZENSATO = engagementEns.getIdFFG();
    this.hc = engagementEns.isHc();
    if (engagementEns.getClub() != null) {
      this.clubId = engagementEns.getClub().getId();
    }
    this.libelle = engagementEns.getLibelle();

    this.licencies = new ArrayList<>();

    if (!CollectionUtils.isEmpty(engagementEns.getActeurs())) {
      // Unlike the individual case, idZENSATO is never replaced by a licence id here. Each acteur
      // must be non-null.
      engagementEns.getActeurs().forEach(a -> {
        if (!CollectionUtils.isEmpty(a.getLicences())) {
          a.getLicences().forEach(lic -> {
            if (Constantes.getSaison() == lic.getAnnee().intValue()) {
              this.licencies.add(lic.getLicence());
            }
          });

        }
      });
    }
  }

  /**
   * <p>Vue de synchronisation pour un engagement d'équipe</p>
   *
   * @param engagementEqu
   * @param typeEngage
   */
  public EngagementDto(EngagementEquipe engagementEqu, TypeEngage typeEngage) {

    // The caller supplies the type, and it selects whether detailEquipe or entites is filled.
    this.type = typeEngage;
    this.idScoreGym = engagementEqu.getId();
    this.idZENSATO = engagementEqu.getIdFFG();
    this.hc = engagementEqu.isHc();
    if (engagementEqu.getClub() != null) {
      this.clubId = engagementEqu.getClub().getId();
    }
    this.libelle = engagementEqu.getLibelle();

    this.licencies = new ArrayList<>();

    // In this branch entites stays null and is omitted; in the other branch detailEquipe is
    // omitted instead.
    if (TypeEngage.EQU.equals(typeEngage)) {
      if (!CollectionUtils.isEmpty(engagementEqu.getIndivs())) {
        engagementEqu.getIndivs().forEach(i -> {
          // Each member's getActeur() must be non-null here, because unlike the individual
          // constructor there is no null check.
          if (!CollectionUtils.isEmpty(i.getActeur().getLicences())) {
            i.getActeur().getLicences().forEach(lic -> {
              if (Constantes.getSaison() == lic.getAnnee().intValue()) {
                this.licencies.add(lic.getLicence());
              }
            });
          }
        });
      }

      this.detailEquipe = new ArrayList<>();
      // Every member gets a detail entry even without a current licence, so licencies and
      // detailEquipe can differ in size.
      if (!CollectionUtils.isEmpty(engagementEqu.getIndivs())) {
        engagementEqu.getIndivs().forEach(i -> {
          this.detailEquipe.add(new EquipeDetailDto(i));
        });
      }
    } else {
      // Licence numbers are not collected in this branch, so licencies stays empty.
      this.entites = new ArrayList<>();
      if (!CollectionUtils.isEmpty(engagementEqu.getEntites())) {
        engagementEqu.getEntites().forEach(ent ->
          this.entites.add(new EntiteMultiFormatSynchroDto(ent))
        );
      }
    }
  }
}
