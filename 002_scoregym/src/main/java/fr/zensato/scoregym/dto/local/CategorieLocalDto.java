/*
 * Turns a Categorie entity into a DTO for the local JSON side by copying its scalar fields and
 * converting its related objects (discipline, apparatus settings, duel mode, engagements,
 * sub-categories) into their own DTOs. Sub-categories are built by this same constructor
 * recursively, and each is then given a parent summary of the category that built it. Jackson
 * leaves null fields out of the output, but primitive fields are always written, so their defaults
 * (false, 0) appear even when the entity had no value. Lombok supplies the accessors and the
 * no-argument constructor.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ModeDuelDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeDuel;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.ParametrageAppareil;
import fr.zensato.scoregym.model.StructureMultiFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * La classe <CategorieLocalDto>.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class CategorieLocalDto {

  @JsonProperty("id")
  private Long id;

  @JsonProperty("idFFG")
  private Long idFFG;

  @JsonProperty("idCat")
  private Long idCat;

  @JsonProperty("code")
  private String code;

  @JsonProperty("codeRegion")
  private Long codeRegion;

  @JsonProperty("idCompet")
  private Long idCompet;

  @JsonProperty("idEvenement")
  private Long idEvenement;

  @JsonProperty("libelle")
  private String libelle;

  @JsonProperty("sexe")
  private String sexe;

  @JsonProperty("lieu")
  private String lieu;

  @JsonProperty("type")
  private TypeEngage type;

  @JsonProperty("discipline")
  private DisciplineLocalDto discipline;

  @JsonProperty("parametreAppareils")
  private List<ParametreAppareilDto> parametreAppareils;

  @JsonProperty("isImpression")
  private boolean isImpression;

  @JsonProperty("ctrlMed")
  private boolean ctrlMed;

  @JsonProperty("isSousCategorie")
  private boolean isSousCategorie;

  @JsonProperty("sousCategories")
  private List<CategorieLocalDto> sousCategories;

  /**
   * Written to JSON as "idMethodeModele". It stays 0 unless the entity has both a discipline and a
   * method id, because the constructor copies it only inside the discipline branch.
   */
  @JsonProperty("idMethodeModele")
  private long idMethodeNotation;

  @JsonProperty("statut")
  private StatutCategorie statut;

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
   * Being primitive, a null template id on the entity leaves 0 here, and that 0 is still written
   * to JSON.
   */
  @JsonProperty("idPalmaresTemplate")
  private long idPalmaresTemplate;

  @JsonProperty("typeMethodeFinal")
  private TypeCalculTotalEquipe typeMethodeFinal;

  @JsonProperty("nbNoteCompte")
  private Long nbNoteCompte;

  @JsonProperty("nbMax")
  private Integer nbMax;

  @JsonProperty("dateValidationPalmares")
  private Date dateValidationPalmares;

  @JsonProperty("coeffHF")
  private boolean coeffHF;

  /**
   * Written as "isFinale". As a wrapper, an unset value is left out of the JSON rather than
   * written as false.
   */
  @JsonProperty("isFinale")
  private Boolean competFinale;

  @JsonProperty("typeCompet")
  private String typeCompet;

  @JsonProperty("nivQualif")
  private String nivQualif;

  @JsonProperty("corpsId")
  private Long corpsId;

  @JsonProperty("listeAnneeAge")
  private List<Integer> listAnneeAge;

  @JsonProperty("coefficient")
  private Double coefficient;

  @JsonProperty("typeDuel")
  private TypeDuel typeDuel;

  @JsonProperty("modeDuel")
  private ModeDuelDto modeDuel;

  @JsonProperty("couleur")
  private String couleur;

  /**
   * The entity constructor never touches this field, so only the setter or deserialization can
   * change it from false.
   */
  @JsonProperty("isQualificationFinalSaut")
  private boolean isQualificationFinalSaut = false;

  @JsonProperty("methodeDepartage")
  private MethodeDepartage methodeDepartage;

  @JsonProperty("etape")
  private Integer etape;

  @JsonProperty("ensembles")
  private List<EngagementEnsembleLocalDto> ensembles;

  @JsonProperty("equipes")
  private List<EngagementEquipeLocalDto> equipes;

  @JsonProperty("individuels")
  private List<EngagementIndividuelLocalDto> individuels;

  /**
   * Separate from parametreAppareils: this list is built from getParametrageAppareil and is never
   * null after construction, while parametreAppareils stays null when its source is empty.
   */
  @JsonProperty("parametrageAppareils")
  private List<ParametrageAppareilDto> parametrageAppareil;

  @JsonProperty("categorieParent")
  private CategorieMultiformatDto categorieParent;

  @JsonProperty("hasBeenConfigured")
  private Boolean hasBeenConfigured;
  
  @JsonProperty("dateMajNotation")
  private Date dateMajNotation;

  /**
   * constructeur par initialisation.
   * 
   * @param categ , une catégorie
   */
  public CategorieLocalDto(Categorie categ) {
    // With a null category every field keeps its default: lists null, booleans false, longs 0.
    // Under NON_NULL only those primitives then reach the JSON.
    if (categ != null) {
      id = categ.getId();
      idFFG = categ.getIdFFG();
      // Filled from getIdFFG, so idCat carries the same value as idFFG.
      idCat = categ.getIdFFG();
      idCompet = categ.getIdCompet();
      libelle = categ.getLibelle();
      code = categ.getCode();
      sexe = categ.getSexe();

      if (categ.getEvenement() != null) {
        idEvenement = categ.getEvenement().getId();
      }
      if (categ.getImpression() != null) {
        isImpression = categ.getImpression();
      }

      // Left null when the source list is null or empty, so the key is then missing from the JSON.
      if (!CollectionUtils.isEmpty(categ.getParametreAppareils())) {
        parametreAppareils = categ.getParametreAppareils().stream()
            .map(ParametreAppareilDto::new).collect(Collectors.toList());
      }

      if (categ.getDiscipline() != null) {
        discipline = new DisciplineLocalDto(categ.getDiscipline());
        // The null check is needed because assigning a null wrapper to the primitive field would
        // throw a NullPointerException on unboxing.
        if (categ.getIdMethodeNotation() != null) {
          idMethodeNotation = categ.getIdMethodeNotation();
        }
      }

      statut = categ.getStatut();

      if (categ.getIdPalmaresTemplate() != null) {
        idPalmaresTemplate = categ.getIdPalmaresTemplate();
      }
      type = categ.getType();
      ctrlMed = categ.isCtrlMed();
      competFinale = categ.getCompetFinale();
      typeCompet = categ.getTypeCompet();
      nivQualif = categ.getNivQualif();

      idTypeCorpsMinima = categ.getIdTypeCorpsMinima();
      minimaCorps = categ.getMinimaCorps();
      maximaCorps = categ.getMaximaCorps();
      minimaTotal = categ.getMinimaTotal();
      maximaTotal = categ.getMaximaTotal();

      // The category is flagged as a sub-category exactly when its entity has a parent.
      if (categ.getCategorieParent() != null) {
        isSousCategorie = true;
      } else {
        isSousCategorie = false;
      }

      // Each StructureMultiFormat link yields its sub-category. distinct() drops repeats according
      // to the entity's equals, and each remaining one goes through this constructor, which
      // recurses into its own structures. For example, three links pointing at two sub-categories
      // give two DTOs.
      if (!CollectionUtils.isEmpty(categ.getStructureMultiFormat())) {
        sousCategories = categ.getStructureMultiFormat().stream()
            .map(StructureMultiFormat::getSousCategorie).distinct()
            .map(CategorieLocalDto::new).collect(Collectors.toList());
        
        // This runs after each child is built, so it replaces anything the child set itself. The
        // child gets a lightweight CategorieMultiformatDto of this category rather than a full
        // CategorieLocalDto.
        sousCategories.stream().forEach(ssCat -> ssCat.setCategorieParent(new CategorieMultiformatDto(categ)));
      } else {
        // An empty list instead of null makes the JSON show [] for categories without
        // sub-categories.
        this.sousCategories = new ArrayList<>();
      }

      typeMethodeFinal = categ.getTypeMethodeFinal();

      nbNoteCompte = categ.getNbNoteCompte();

      // nbMax is taken from the entity's participant count.
      nbMax = categ.getNbParticipants();

      if (categ.getDateValidationPalmares() != null) {
        dateValidationPalmares = categ.getDateValidationPalmares();
      }

      // A null flag on the entity reads as false.
      coeffHF = categ.getCoeffHF() == null ? false : categ.getCoeffHF().booleanValue();

      if (categ.getCorps() != null) {
        this.corpsId = categ.getCorps().getId();
      }
      
      this.methodeDepartage = categ.getMethodeDepartage();
      
      this.typeDuel = categ.getTypeDuel();
      // Without a duel mode the field stays null and is omitted from the JSON.
      if(categ.getModeDuel() != null) {
        this.modeDuel = new ModeDuelDto(categ.getModeDuel());
      }
      
      this.etape = categ.getEtape();

      // transformation des engagements en Dto local
      ensembles = new ArrayList<>();
      // The engagement lists are always created before filling, so they serialize as [] when
      // empty. Each engagement is converted with false as the second constructor argument.
      if (!CollectionUtils.isEmpty(categ.getEnsembles())) {
        for (EngagementEnsemble ens : categ.getEnsembles()) {
          EngagementEnsembleLocalDto ensemble = new EngagementEnsembleLocalDto(ens, false);
          ensembles.add(ensemble);
        }
      }
      
      equipes = new ArrayList<>();
      if (!CollectionUtils.isEmpty(categ.getEquipes())) {
        for (EngagementEquipe equ : categ.getEquipes()) {
          EngagementEquipeLocalDto equipe = new EngagementEquipeLocalDto(equ, false);
          equipes.add(equipe);
        }
      }

      individuels = new ArrayList<>();
      if (!CollectionUtils.isEmpty(categ.getIndividuels())) {
        for (EngagementIndividuel ind : categ.getIndividuels()) {
          EngagementIndividuelLocalDto indiv = new EngagementIndividuelLocalDto(ind, false);
          individuels.add(indiv);
        }
      }
      
      // Same pattern as the engagement lists: always non-null, one ParametrageAppareilDto per
      // entity entry, in source order.
      parametrageAppareil = new ArrayList<>();
      if (!CollectionUtils.isEmpty(categ.getParametrageAppareil())) {
        for (ParametrageAppareil app : categ.getParametrageAppareil()) {
          parametrageAppareil.add(new ParametrageAppareilDto(app));
        }
      }
      this.codeRegion = categ.getCodeRegion();
      this.hasBeenConfigured = categ.getHasBeenConfigured();
      this.dateMajNotation = categ.getDateMajNotation();
    }
  }

}
