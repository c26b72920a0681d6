/*
 * Turns a Categorie entity into a JSON payload. It copies the scalar fields and wraps the
 * discipline, parent category and duel mode in their own DTOs. The mapping constructor does all
 * the work, while the no-args constructor and Lombok setters serve Jackson and callers that fill
 * fields by hand. Because of NON_NULL, any reference field left null is omitted from the JSON. The
 * primitive fields are always written, with their defaults when unset.
 */
package fr.zensato.scoregym.dto.local.notation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ModeDuelDto;
import fr.zensato.scoregym.dto.local.CategorieMultiformatDto;
import fr.zensato.scoregym.dto.local.DisciplineLocalDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeDuel;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CategorieNotationDto {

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

  @JsonProperty("type")
  private TypeEngage type;

  @JsonProperty("discipline")
  private DisciplineLocalDto discipline;

  /**
   * This is a primitive long, so it is written as 0 whenever the mapping constructor had no
   * discipline or no method id to copy. Its JSON key is idMethodeModele, not the field name.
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

  @JsonProperty("typeMethodeFinal")
  private TypeCalculTotalEquipe typeMethodeFinal;

  @JsonProperty("nbNoteCompte")
  private Long nbNoteCompte;

  @JsonProperty("nbMax")
  private Integer nbMax;

  /**
   * Being primitive, a null coeffHF on the entity reaches the JSON as false instead of being
   * omitted.
   */
  @JsonProperty("coeffHF")
  private boolean coeffHF;

  @JsonProperty("isFinale")
  private Boolean competFinale;

  @JsonProperty("typeCompet")
  private String typeCompet;

  @JsonProperty("nivQualif")
  private String nivQualif;

  @JsonProperty("corpsId")
  private Long corpsId;

  @JsonProperty("coefficient")
  private Double coefficient;

  @JsonProperty("typeDuel")
  private TypeDuel typeDuel;

  @JsonProperty("modeDuel")
  private ModeDuelDto modeDuel;

  /**
   * The mapping constructor never sets this field, so it stays false unless a caller uses the
   * setter.
   */
  @JsonProperty("isQualificationFinalSaut")
  private boolean isQualificationFinalSaut = false;

  @JsonProperty("methodeDepartage")
  private MethodeDepartage methodeDepartage;

  @JsonProperty("etape")
  private Integer etape;

  /**
   * This is true for any category that has a parent, even when categorieParent itself stays null
   * because the parent is not of type EQU_ENS.
   */
  @JsonProperty("isSousCategorie")
  private boolean isSousCategorie;

  @JsonProperty("categorieParent")
  private CategorieMultiformatDto categorieParent;

  /**
   * A null categorie leaves every field at its default, so only the primitive fields are
   * serialized. The fields codeRegion, idEvenement and coefficient are not filled here.
   */
  public CategorieNotationDto(Categorie categorie) {

    if (categorie != null) {
      this.id = categorie.getId();
      this.idFFG = categorie.getIdFFG();
      this.idCat = categorie.getIdFFG();
      this.idCompet = categorie.getIdCompet();
      this.libelle = categorie.getLibelle();
      this.code = categorie.getCode();
      this.sexe = categorie.getSexe();
      // The method id is copied only inside the discipline check, so a category without a
      // discipline keeps idMethodeNotation at 0 even if it has a method id. The inner null test
      // also avoids unboxing a null value into the primitive field.
      if (categorie.getDiscipline() != null) {
        this.discipline = new DisciplineLocalDto(categorie.getDiscipline());
        if (categorie.getIdMethodeNotation() != null) {
          this.idMethodeNotation = categorie.getIdMethodeNotation();
        }
      }
      if (categorie.getCategorieParent() != null) {
        this.isSousCategorie = true;
        // Only an EQU_ENS parent is expanded into a CategorieMultiformatDto; for other parent
        // types, the isSousCategorie flag alone records the link.
        if (TypeEngage.EQU_ENS.equals(categorie.getCategorieParent().getType())) {
          this.categorieParent = new CategorieMultiformatDto(categorie.getCategorieParent());
        }
      } else {
        this.isSousCategorie = false;
      }
      this.statut = categorie.getStatut();

      this.type = categorie.getType();

      this.competFinale = categorie.getCompetFinale();
      this.typeCompet = categorie.getTypeCompet();
      this.nivQualif = categorie.getNivQualif();
      this.idTypeCorpsMinima = categorie.getIdTypeCorpsMinima();
      this.minimaCorps = categorie.getMinimaCorps();
      this.maximaCorps = categorie.getMaximaCorps();
      this.minimaTotal = categorie.getMinimaTotal();
      this.maximaTotal = categorie.getMaximaTotal();
      this.typeMethodeFinal = categorie.getTypeMethodeFinal();
      this.nbNoteCompte = categorie.getNbNoteCompte();
      // nbMax carries the entity's participant count.
      this.nbMax = categorie.getNbParticipants();

      // A null coeffHF is mapped to false before it is assigned to the primitive field, because
      // unboxing null would throw NullPointerException.
      this.coeffHF = (categorie.getCoeffHF() == null) ? false : categorie.getCoeffHF();
      // Only the corps id is exposed. A missing corps leaves corpsId null, so its key is omitted
      // from the JSON.
      if (categorie.getCorps() != null) {
        this.corpsId = categorie.getCorps().getId();
      }
      this.methodeDepartage = categorie.getMethodeDepartage();

      this.typeDuel = categorie.getTypeDuel();
      if (categorie.getModeDuel() != null) {
        this.modeDuel = new ModeDuelDto(categorie.getModeDuel());
      }
      this.etape = categorie.getEtape();
    }
  }
}
