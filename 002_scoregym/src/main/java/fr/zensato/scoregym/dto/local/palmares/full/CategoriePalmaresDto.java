/*
 * Builds a palmares view of one category from the Categorie entity, so it can be sent as JSON with
 * null fields left out. The entity constructor copies scalar settings, turns nested collections
 * into their DTOs and builds sub-category views by calling itself. It also works out the eligible
 * birth years from the event season and age bounds. For EQU_ENS categories it merges apparatus
 * settings from the sub-categories, then maps the engaged entries by category type. Finally it
 * derives the official flag and the match view from those entries.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.distant.RegroupementAppareilDto;
import fr.zensato.scoregym.dto.local.DisciplineLocalDto;
import fr.zensato.scoregym.dto.local.MethodeNotationLocalDto;
import fr.zensato.scoregym.dto.local.ParametrageAppareilDto;
import fr.zensato.scoregym.dto.local.ParametreAppareilDto;
import fr.zensato.scoregym.dto.local.palmares.qualifies.old.PalmaresDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.OrdrePassageFilter;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.RegroupementAppareil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Lombok supplies getters, setters and a no-argument constructor, which Jackson can use when
 * reading JSON; the entity constructor below is the other way to fill an instance.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CategoriePalmaresDto {

  @JsonProperty("id")
  private Long id;

  @JsonProperty("idFFG")
  private Long idFFG;

  @JsonProperty("idEvenement")
  private Long idEvenement;

  @JsonProperty("libelle")
  private String libelle;

  @JsonProperty("sexe")
  private String sexe;

  @JsonProperty("type")
  private TypeEngage type;

  @JsonProperty("discipline")
  private DisciplineLocalDto discipline;

  @JsonProperty("parametreAppareils")
  private List<ParametreAppareilDto> parametreAppareils;

  @JsonProperty("parametrageAppareils")
  private List<ParametrageAppareilDto> parametrageAppareils;

  /**
   * Primitive, so it stays false unless the entity's impression flag is non-null and true;
   * NON_NULL never omits it.
   */
  @JsonProperty("isImpression")
  private boolean isImpression;

  @JsonProperty("ctrlMed")
  private boolean ctrlMed;

  @JsonProperty("isSousCategorie")
  private boolean isSousCategorie;

  @JsonProperty("sousCategories")
  private List<CategoriePalmaresDto> sousCategories;

  @JsonProperty("categoriesSourcesCompatibles")
  private List<PalmaresDto> categoriesSourcesCompatibles;

  /**
   * Serialized under the key idMethodeModele, not under the field's own name.
   */
  @JsonProperty("idMethodeModele")
  private Long idMethodeNotation;

  @JsonProperty("methodeNotation")
  private MethodeNotationLocalDto methodeNotation;

  @JsonProperty("statut")
  private StatutCategorie statut;

  @JsonProperty("engages")
  private List<EntitePalmaresDto> engages;

  @JsonProperty("minimaCorps")
  private BigDecimal minimaCorps;

  @JsonProperty("maximaCorps")
  private BigDecimal maximaCorps;

  @JsonProperty("minimaTotal")
  private BigDecimal minimaTotal;

  @JsonProperty("maximaTotal")
  private BigDecimal maximaTotal;

  @JsonProperty("idTypeCorpsMinima")
  private Long idTypeCorpsMinima;

  /**
   * Primitive long, so it stays 0 when the entity has no template id, and it is always written to
   * JSON.
   */
  @JsonProperty("idPalmaresTemplate")
  private long idPalmaresTemplate;

  @JsonProperty("palmaresTemplate")
  private PalmaresTemplateDto palmaresTemplate;

  @JsonProperty("typeMethodeFinal")
  private TypeCalculTotalEquipe typeMethodeFinal;

  @JsonProperty("nbNoteCompte")
  private Long nbNoteCompte;

  @JsonProperty("dateValidationPalmares")
  private Date dateValidationPalmares;

  @JsonProperty("methodeDepartage")
  private MethodeDepartage methodeDepartage;

  /**
   * The JSON key is listeAnneeAge while the field is listAnneeAge; both names are needed when
   * mapping by hand.
   */
  @JsonProperty("listeAnneeAge")
  private List<Integer> listAnneeAge;

  @JsonProperty("isQualificationFinalSaut")
  private boolean isQualificationFinalSaut;

  @JsonProperty("competFinale")
  private Boolean competFinale;

  @JsonProperty("isGFL")
  private Boolean isGFL;

  @JsonProperty("etape")
  private Integer etape;

  @JsonProperty("match")
  private MatchPalmaresDto match;

  @JsonProperty("ordrePassage")
  private OrdrePassageFilter ordrePassage;

  /**
   * Written as isOfficial; the entity constructor sets it from the engaged entries and the event
   * region.
   */
  @JsonProperty("isOfficial")
  private boolean official;

  @JsonProperty("corpsHF")
  private String corpsHF;

  @JsonProperty("configRegroupementAppareil")
  private List<RegroupementAppareilDto> configRegroupementAppareil;

  @JsonProperty("typeCompet")
  private String typeCompet;

  @JsonProperty("nivQualif")
  private String nivQualif;

  @JsonProperty("labelEvenement")
  private String labelEvenement;

  /**
   * A null categorie leaves every field at its Java default, so references are null and primitives
   * are false or 0.
   */
  public CategoriePalmaresDto(Categorie categorie) {
    if (categorie != null) {
      id = categorie.getId();
      idFFG = categorie.getIdFFG();
      libelle = categorie.getLibelle();
      sexe = categorie.getSexe();
      if (categorie.getImpression() != null) {
        isImpression = categorie.getImpression();
      }
      if (!CollectionUtils.isEmpty(categorie.getParametrageAppareil())) {
        parametrageAppareils = categorie.getParametrageAppareil().stream()
            .map(x -> new ParametrageAppareilDto(x)).collect(Collectors.toList());
      }
      if (categorie.getDiscipline() != null) {
        discipline = new DisciplineLocalDto(categorie.getDiscipline());
        // The notation method id is copied only when the category also has a discipline, so a
        // category without one never carries idMethodeNotation.
        if (categorie.getIdMethodeNotation() != null) {
          idMethodeNotation = categorie.getIdMethodeNotation();
        }
      }
      statut = categorie.getStatut();
      if (categorie.getIdPalmaresTemplate() != null) {
        idPalmaresTemplate = categorie.getIdPalmaresTemplate();
      }
      type = categorie.getType();
      ctrlMed = categorie.isCtrlMed();
      competFinale = categorie.getCompetFinale();
      idTypeCorpsMinima = categorie.getIdTypeCorpsMinima();
      minimaCorps = categorie.getMinimaCorps();
      maximaCorps = categorie.getMaximaCorps();
      minimaTotal = categorie.getMinimaTotal();
      maximaTotal = categorie.getMaximaTotal();
      // A category counts as a sub-category exactly when it has a parent category.
      if (categorie.getCategorieParent() != null) {
        isSousCategorie = true;
      } else {
        this.isSousCategorie = false;
      }
      if (categorie.getStructureMultiFormat() != null
          && !categorie.getStructureMultiFormat().isEmpty()) {
        // One sub-category can appear in several structure entries; distinct, based on the
        // entity's equals, keeps one of each before each is converted by calling this same
        // constructor.
        sousCategories = categorie.getStructureMultiFormat().stream()
            .map(m -> m.getSousCategorie()).distinct().map(c -> new CategoriePalmaresDto(c))
            .collect(Collectors.toList());
      } else {
        // An empty list rather than null, so sousCategories is present in the JSON even for
        // categories without a multi-format structure.
        sousCategories = new ArrayList<>();
      }
      typeMethodeFinal = categorie.getTypeMethodeFinal();
      nbNoteCompte = categorie.getNbNoteCompte();
      if (categorie.getDateValidationPalmares() != null) {
        dateValidationPalmares = categorie.getDateValidationPalmares();
      }
      methodeDepartage = categorie.getMethodeDepartage();
      ordrePassage = categorie.getOrdrePassage();
      typeCompet = categorie.getTypeCompet();
      nivQualif = categorie.getNivQualif();
      if (categorie != null) {
        if (categorie.getEvenement() != null) {
          // Example: if the season of the event end date is 2024, ageMini is 10 and ageMax is 12,
          // then yearMax is 2014, yearMin is 2012 and the list is 2012, 2013, 2014; if ageMini
          // were greater than ageMax, the loop would not run and the list would be empty.
          Integer saison = Constantes.getSaison(categorie.getEvenement().getFin());
          Integer yearMax = saison - categorie.getAgeMini();
          Integer yearMin = saison - categorie.getAgeMax();
          listAnneeAge = new ArrayList<Integer>();
          for (int i = yearMin; i <= yearMax; i++) {
            listAnneeAge.add(i);
          }
        }
      }
      isGFL = categorie.isGFL();
      etape = categorie.getEtape();
      // Only the abbreviated label of the corps is kept, as corpsHF.
      if (categorie.getCorps() != null) {
        corpsHF = categorie.getCorps().getLibelleAbr();
      }
      if (!CollectionUtils.isEmpty(categorie.getParametreAppareils())) {
        parametreAppareils = categorie.getParametreAppareils().stream()
            .map(x -> new ParametreAppareilDto(x)).collect(Collectors.toList());
      } else {
        // With no apparatus settings of its own, an EQU_ENS category collects those of its
        // sub-categories and keeps the first one found for each apparatus id. Example:
        // sub-category A has apparatus 3 and 5 and B has 5 and 7, which gives 3, 5, 7, with 5
        // taken from A. The DTO id is wrapped in a Long so that equals compares it by value with
        // the entity's id.
        if (categorie.getType() == TypeEngage.EQU_ENS
            && !CollectionUtils.isEmpty(categorie.getSousCategories())) {
          parametreAppareils = new ArrayList<>();
          for (Categorie cat : categorie.getSousCategories()) {
            if (!CollectionUtils.isEmpty(cat.getParametreAppareils())) {
              for (ParametreAppareil param : cat.getParametreAppareils()) {
                boolean isPresent = parametreAppareils.stream()
                    .filter(
                        p -> Long.valueOf(p.getAppareil().getId()).equals(param.getAppareil().getId()))
                    .findAny().isPresent();
                if (!isPresent) {
                  parametreAppareils.add(new ParametreAppareilDto(param));
                }
              }
            }
          }
        }
      }
      if (!CollectionUtils.isEmpty(categorie.getConfigRegroupementAppareil())) {
        configRegroupementAppareil = categorie.getConfigRegroupementAppareil().stream()
            .map(x -> new RegroupementAppareilDto(x)).collect(Collectors.toList());
      } else {
        // Same merge as for apparatus settings: for EQU_ENS without its own grouping
        // configuration, the first grouping seen for each apparatus id across the sub-categories
        // wins, in sub-category order.
        if (categorie.getType() == TypeEngage.EQU_ENS
            && !CollectionUtils.isEmpty(categorie.getSousCategories())) {
          configRegroupementAppareil = new ArrayList<>();
          for (Categorie cat : categorie.getSousCategories()) {
            if (!CollectionUtils.isEmpty(cat.getConfigRegroupementAppareil())) {
              for (RegroupementAppareil param : cat.getConfigRegroupementAppareil()) {
                boolean isPresent = configRegroupementAppareil.stream()
                    .filter(
                        p -> Long.valueOf(p.getAppareil().getId()).equals(param.getAppareil().getId()))
                    .findAny().isPresent();
                if (!isPresent) {
                  configRegroupementAppareil.add(new RegroupementAppareilDto(param));
                }
              }
            }
          }
        }
      }
      // Engaged entries are built from the collection that matches the category type. If that
      // collection is empty, or the type has no branch, engages stays null rather than an empty
      // list.
      if (!TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
        if (categorie.getType() == TypeEngage.IND
            && !CollectionUtils.isEmpty(categorie.getIndividuels())) {
          Set<EngagementIndividuel> individuels = categorie.getIndividuels();
          engages = individuels.stream()
              .map(indiv -> new EntitePalmaresDto(indiv, categorie)).collect(Collectors.toList());
        } else if (categorie.getType() == TypeEngage.ENS
            && !CollectionUtils.isEmpty(categorie.getEnsembles())) {
          Set<EngagementEnsemble> ensembles = categorie.getEnsembles();
          engages = ensembles.stream().map(ens -> new EntitePalmaresDto(ens, categorie))
              .collect(Collectors.toList());
        } else if (categorie.getType() == TypeEngage.EQU
            && !CollectionUtils.isEmpty(categorie.getEquipes())) {
          Set<EngagementEquipe> equipes = categorie.getEquipes();
          // Plain team entries are built with both flags set to true.
          engages = equipes.stream().map(equipe -> new EntitePalmaresDto(equipe, categorie, true, true))
              .collect(Collectors.toList());
        } else if (categorie.getType() == TypeEngage.EQU_ENS
            && !CollectionUtils.isEmpty(categorie.getEquipes())) {
          Set<EngagementEquipe> multis = categorie.getEquipes();
          // For EQU_ENS the same team collection is used, but with both flags set to false.
          engages = multis.stream().map(multi -> new EntitePalmaresDto(multi, categorie, false, false))
              .collect(Collectors.toList());
        }
      } else {
        // The grouped-apparatus total uses the same mapping per category type as the branch above.
        if (categorie.getType() == TypeEngage.IND
            && !CollectionUtils.isEmpty(categorie.getIndividuels())) {
          Set<EngagementIndividuel> individuels = categorie.getIndividuels();
          engages = individuels.stream()
              .map(indiv -> new EntitePalmaresDto(indiv, categorie)).collect(Collectors.toList());
        } else if (categorie.getType() == TypeEngage.ENS
            && !CollectionUtils.isEmpty(categorie.getEnsembles())) {
          Set<EngagementEnsemble> ensembles = categorie.getEnsembles();
          engages = ensembles.stream().map(ens -> new EntitePalmaresDto(ens, categorie))
              .collect(Collectors.toList());

        } else if (categorie.getType() == TypeEngage.EQU
            && !CollectionUtils.isEmpty(categorie.getEquipes())) {
          Set<EngagementEquipe> equipes = categorie.getEquipes();
          engages = equipes.stream().map(equipe -> new EntitePalmaresDto(equipe, categorie, true, true))
              .collect(Collectors.toList());
        } else if (categorie.getType() == TypeEngage.EQU_ENS
            && !CollectionUtils.isEmpty(categorie.getEquipes())) {
          Set<EngagementEquipe> multis = categorie.getEquipes();
          engages = multis.stream().map(multi -> new EntitePalmaresDto(multi, categorie, false, false))
              .collect(Collectors.toList());
        }
      }
      // The category is official only when no engaged entry is non-official. Example: three
      // entries, one not official, give a count of 1 and therefore false. When engages is null, or
      // the type is EQU, the entry flags are not checked and the value is true.
      if (engages != null && categorie.getType() != TypeEngage.EQU) {
        official = engages.stream().filter(engage -> !engage.isOfficial()).count() <= 0;
      } else {
        official = true;
      }
      // Categories of events in region 90 are always official
      if (categorie.getEvenement() != null && categorie.getEvenement().getRegion() != null
          && categorie.getEvenement().getRegion().getId().equals(90L)) {
        official = true;
      }
      if (categorie.getMatch() != null) {
        // Built only after engages is filled, because the match view takes the engaged entries,
        // which may be null.
        match = new MatchPalmaresDto(categorie.getMatch(), engages);
      }
      if (categorie.getEvenement() != null) {
        // The event label is copied only when an event is linked; otherwise labelEvenement stays
        // null and is left out of the JSON.
        labelEvenement = categorie.getEvenement().getLibelle();
      }
    }
  }

}
