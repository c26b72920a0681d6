/*
 * Turns one engaged entity of a category (an individual, an ensemble or a team) into its JSON
 * palmares entry. Each constructor copies the ids, club, total mark, ranks and actors from the
 * engagement. The team constructor also converts each multiformat member through
 * entitePalmaresMultiFormatDto and sorts the results by label. compareTo orders entries by the
 * value of their total mark. Null fields are dropped from the JSON.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.dto.local.palmares.multiformat.EntitePalmaresMultiFormatDto;
import fr.zensato.scoregym.dto.local.palmares.multiformat.NoteTotalePalmaresMultiFormatDto;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.EntiteMultiFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * NON_NULL drops null references from the JSON, but the primitive boolean flags are always
 * written.
 */
@Getter @Setter @NoArgsConstructor @JsonInclude(JsonInclude.Include.NON_NULL)
public class EntitePalmaresDto implements Comparable<EntitePalmaresDto> {

  @JsonProperty("id")
  private Long id;

  @JsonProperty("idFFG")
  private Long idFFG;

  @JsonProperty("idFFG_NONF")
  private Long idFFG_NONF;

  @JsonProperty("idPalmaresSource")
  private Long idPalmaresSource;

  @JsonProperty("type")
  private TypeEngage type;

  @JsonProperty("libelle")
  private String libelle;

  @JsonProperty("dossart")
  private Integer dossart;

  @JsonProperty("athletes")
  private List<ActeurLocalDto> acteurs;

  @JsonProperty("totalMark")
  private NoteTotalePalmaresDto totalMark;

  @JsonProperty("ordrePassageDisplay")
  private Integer ordrePassageDisplay;

  @JsonProperty("club")
  private ClubDto club;

  // The rank displayed on the palmares.
  @JsonProperty("rank")
  private Integer displayedRank;
  
  // The official rank.
  private Integer officialRank;
  
  // The non official rank.
  private Integer nonOfficialRank;
  
  // The calculated rank.
  @JsonProperty("calculatedRank")
  private Integer calculatedRank;
  
  // The rank point displayed on the palmares.
  @JsonProperty("rankPoint")
  private Integer displayedRankPoint;

  // The official rank point.
  private Integer officialRankPoint;

  // The non official rank point.
  private Integer nonOfficialRankPoint;
  
  @JsonProperty("entites")
  private List<EntitePalmaresMultiFormatDto> entites;

  @JsonProperty("isHorsConcours")
  private boolean horsConcours;

  @JsonProperty("isDisqualifie")
  private boolean disqualifie;

  /**
   * None of the constructors here sets this flag, so it stays true unless the setter is called.
   */
  private boolean departage = true;

  /**
   * Builds an individual entry: the type is IND, no label is set, and the actor list holds at most
   * the single actor.
   */
  public EntitePalmaresDto(EngagementIndividuel indiv, Categorie categorie) {
    this.id = indiv.getId();
    this.idFFG = indiv.getIdFFG();
    this.idFFG_NONF = indiv.getIdFFG_NONF();
    this.idPalmaresSource = indiv.getIdPalmaresSource();
    this.type = TypeEngage.IND;

    if (indiv.getClub() != null) {
      this.club = new ClubDto(indiv.getClub());
    }

    // Ranks and rank points are copied only when a total note exists; otherwise they stay null and
    // are left out of the JSON. No constructor here fills displayedRank or displayedRankPoint.
    if (indiv.getNoteTotale() != null) {
      this.totalMark = new NoteTotalePalmaresDto(indiv.getNoteTotale(), categorie);
      this.officialRank = indiv.getNoteTotale().getRangOfficiel();
      this.nonOfficialRank = indiv.getNoteTotale().getRangNonOfficiel();
      this.calculatedRank = indiv.getNoteTotale().getRangCalcule();
      this.officialRankPoint = indiv.getNoteTotale().getClassementRangOfficiel();
      this.nonOfficialRankPoint = indiv.getNoteTotale().getClassementRangNonOfficiel();
    }

    // The list is always created, so an entry with no actor serializes as an empty array rather
    // than being omitted.
    this.acteurs = new ArrayList<>();
    if (indiv.getActeur() != null) {
      this.acteurs.add(new ActeurLocalDto(indiv.getActeur()));
    }

    this.horsConcours = indiv.isHc();
    this.disqualifie = indiv.isDisqualifie();

    this.ordrePassageDisplay = indiv.getOrdrePassageDisplay();
  }

  /**
   * Builds an ensemble entry: the type is ENS, the label is copied, and every actor of the
   * ensemble is converted.
   */
  public EntitePalmaresDto(EngagementEnsemble ens, Categorie categorie) {
    this.id = ens.getId();
    this.idFFG = ens.getIdFFG();
    this.idFFG_NONF = ens.getIdFFG_NONF();
    this.idPalmaresSource = ens.getIdPalmaresSource();
    this.type = TypeEngage.ENS;
    this.libelle = ens.getLibelle();

    if (ens.getClub() != null) {
      this.club = new ClubDto(ens.getClub());
    }

    if (ens.getNoteTotale() != null) {
      this.totalMark = new NoteTotalePalmaresDto(ens.getNoteTotale(), categorie);
      this.officialRank = ens.getNoteTotale().getRangOfficiel();
      this.nonOfficialRank = ens.getNoteTotale().getRangNonOfficiel();
      this.calculatedRank = ens.getNoteTotale().getRangCalcule();
      this.officialRankPoint = ens.getNoteTotale().getClassementRangOfficiel();
      this.nonOfficialRankPoint = ens.getNoteTotale().getClassementRangNonOfficiel();
    }

    this.acteurs = new ArrayList<>();
    // A null or empty actor collection leaves the list empty.
    if (ens.getActeurs() != null && !ens.getActeurs().isEmpty()) {
      ens.getActeurs().forEach(act -> {
        this.acteurs.add(new ActeurLocalDto(act));
      });
    }

    this.horsConcours = ens.isHc();
    this.disqualifie = ens.isDisqualifie();

    this.ordrePassageDisplay = ens.getOrdrePassageDisplay();
  }

  /**
   * isTeam selects the type, EQU when true and EQU_ENS when false. A team keeps an empty actor
   * list; its members go into entites instead.
   */
  public EntitePalmaresDto(EngagementEquipe equipe, Categorie categorie, boolean isTeam,
      boolean withIndiv) {
    this.id = equipe.getId();
    this.idFFG = equipe.getIdFFG();
    this.idFFG_NONF = equipe.getIdFFG_NONF();
    this.idPalmaresSource = equipe.getIdPalmaresSource();
    if (isTeam) {
      this.type = TypeEngage.EQU;
    } else {
      this.type = TypeEngage.EQU_ENS;
    }
    this.libelle = equipe.getLibelle();

    if (equipe.getClub() != null) {
      this.club = new ClubDto(equipe.getClub());
    }

    if (equipe.getNoteTotale() != null) {
      this.totalMark = new NoteTotalePalmaresDto(equipe.getNoteTotale(), categorie);
      this.officialRank = equipe.getNoteTotale().getRangOfficiel();
      this.nonOfficialRank = equipe.getNoteTotale().getRangNonOfficiel();
      this.calculatedRank = equipe.getNoteTotale().getRangCalcule();
      this.officialRankPoint = equipe.getNoteTotale().getClassementRangOfficiel();
      this.nonOfficialRankPoint = equipe.getNoteTotale().getClassementRangNonOfficiel();
    }

    this.acteurs = new ArrayList<>();

    // Only this constructor creates entites; individual and ensemble entries leave it null, so the
    // key is absent from their JSON.
    this.entites = new ArrayList<>();
    if (equipe.getEntites() != null && !equipe.getEntites().isEmpty()) {
      for (EntiteMultiFormat entite : equipe.getEntites()) {
        // Members that hold neither an individual, an ensemble nor a team come back null and are
        // skipped.
        EntitePalmaresMultiFormatDto entiteDto = entitePalmaresMultiFormatDto(entite, categorie);
        if (entiteDto != null) {
          this.entites.add(entiteDto);
        }
      }
      // Les entités de l'équipe sont triées par libellé.
      Collections.sort(this.entites, (e1, e2) -> {
        return e1.getLibelle().compareTo(e2.getLibelle());
      });

    }

    this.horsConcours = equipe.isHc();
    this.disqualifie = equipe.isDisqualifie();

    this.ordrePassageDisplay = equipe.getOrdrePassageDisplay();
  }

  /**
   * Converts the first non-null of individual, ensemble and team, checked in that order. A nested
   * team is built with isTeam true and withIndiv false. Returns null when none of the three is
   * set.
   */
  public EntitePalmaresMultiFormatDto entitePalmaresMultiFormatDto(EntiteMultiFormat entite,
      Categorie categorie) {
    EntitePalmaresMultiFormatDto entiteMulti;
    if (entite.getIndiv() != null) {
      entiteMulti = new EntitePalmaresMultiFormatDto(entite.getIndiv(), categorie);
    } else if (entite.getEnsemble() != null) {
      entiteMulti = new EntitePalmaresMultiFormatDto(entite.getEnsemble(), categorie);
    } else if (entite.getEquipe() != null) {
      entiteMulti = new EntitePalmaresMultiFormatDto(entite.getEquipe(), categorie, true, false);
    } else {
      return null;
    }

    // Le libellé multiformat identifie l'entité dans le palmarès.
    entiteMulti.setLibelle(entite.getLibelleMulti());

    // Avec un calcul par regroupement d'appareils, la note totale et les rangs viennent de
    // l'entité multiformat.
    if ((entite.getNoteTotale() != null)
        && TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
      entiteMulti
          .setTotalMark(new NoteTotalePalmaresMultiFormatDto(entite.getNoteTotale(), categorie));
      entiteMulti.setOfficialRank(entite.getNoteTotale().getRangOfficiel());
      entiteMulti.setNonOfficialRank(entite.getNoteTotale().getRangNonOfficiel());
      entiteMulti.setCalculatedRank(entite.getNoteTotale().getRangCalcule());
    }

    return entiteMulti;
  }

  /**
   * Sorts in ascending order of mark value. If both marks exist but either value is null, the
   * result is 0. A missing mark sorts first: it is -1 against a present mark and 0 against another
   * missing one. For example, 12.5 against 13.0 is negative, so 12.5 comes first.
   */
  @Override
  public int compareTo(EntitePalmaresDto e) {
    // Ordre croissant des notes totales, une note absente étant placée en premier
    if (getTotalMark() != null && e.getTotalMark() != null) {
      if (getTotalMark().getValeur() != null && e.getTotalMark().getValeur() != null) {
        return getTotalMark().getValeur().compareTo(e.getTotalMark().getValeur());
      }
    } else if (getTotalMark() == null) {
      return e.getTotalMark() == null ? 0 : -1;
    } else if (e.getTotalMark() == null) {
      return 1;
    }
    return 0;
  }

}
