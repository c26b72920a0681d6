/*
 * Converts a FeuilleDeMatch entity into a JSON view. It climbs from the sheet's rotation to the
 * subdivision, sequence and plateau, flattening each level into a lighter DTO. It also attaches
 * the appareil or regroupement, category, discipline, print date and passages. Each level of the
 * rotation, subdivision, sequence, plateau chain is filled only when the level below exists, so
 * one missing link leaves that level and every higher one null and absent from the NON_NULL
 * output.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.dto.local.CategorieLocalDto;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;
import fr.zensato.scoregym.model.ordo.Plateau;
import fr.zensato.scoregym.model.ordo.Rotation;
import fr.zensato.scoregym.model.ordo.Sequence;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeuilleDeMatchDto {

  /**
   * ID de la feuille
   */
  @JsonProperty("id")
  private Long id;
  /**
   * Numéro de la feuille
   */
  @JsonProperty("numero")
  private Integer numero;
  /**
   * Plateau de la feuille
   */
  @JsonProperty("plateau")
  private PlateauLocalDto plateau;
  /**
   * Séquence de la feuille
   */
  @JsonProperty("sequence")
  private SequenceLocalDto sequence;
  /**
   * Sous-division de la feuille
   */
  @JsonProperty("subdivision")
  private SubDivisionLocalDto subdivision;
  /**
   * Appareil de la feuille
   */
  @JsonProperty("appareil")
  private SubDivisionAppareilLocalDto appareil;
  /**
   * Regroupement de la feuille
   */
  @JsonProperty("regroupement")
  private RegroupementLocalDto regroupement;
  /**
   * Date d'impression de la feuille
   */
  @JsonProperty("print")
  private Date print;
  /**
   * Le niveau (catégorie) de la feuille
   */
  @JsonProperty("categorie")
  private CategorieLocalDto categorie;
  /**
   * Discipline auquelle cette feuille est associée
   */
  @JsonProperty("discipline")
  private DisciplineDto discipline;
  /**
   * Date du plateau
   */
  @JsonProperty("datePlateau")
  private Date datePlateau;
  /**
   * Les passages de cette feuille
   */
  @JsonProperty("passages")
  private List<PassageLocalDto> passages;
  /**
   * Ordre de la rotation de la feuille
   */
  @JsonProperty("rotationOrdre")
  private Integer rotationOrdre;
  /**
   * Nom à afficher.
   */
  @JsonProperty("displayedName")
  private String displayedName;

  public FeuilleDeMatchDto(FeuilleDeMatch feuille) {
    if (feuille != null) {
      this.id = feuille.getId();
      this.numero = feuille.getNumero();
      // The appareil takes precedence: when both appareil and regroupement are set, only the
      // appareil is filled, so at most one of the two appears in the JSON.
      if (feuille.getAppareil() != null) {
        this.appareil = new SubDivisionAppareilLocalDto(feuille.getAppareil());
      } else if (feuille.getRegroupement() != null) {
        this.regroupement = new RegroupementLocalDto(feuille.getRegroupement());
      }
      if (feuille.getRotation() != null) {
        Rotation rotation = feuille.getRotation();
        // The rotation is exposed only through its order; no rotation DTO is built.
        this.rotationOrdre = rotation.getOrdre();
        if (rotation.getSubDivision() != null) {
          // Only id, order and start date are copied into the subdivision view; the subdivision's
          // own lists are not carried over.
          SubDivisionLocalDto subd = new SubDivisionLocalDto();
          subd.setId(rotation.getSubDivision().getId());
          subd.setOrdre(rotation.getSubDivision().getOrdre());
          subd.setDateDebut(rotation.getSubDivision().getDateDebut());
          this.subdivision = subd;
          if (rotation.getSubDivision().getSequence() != null) {
            Sequence s = rotation.getSubDivision().getSequence();
            // The sequence view likewise holds only start date, id, name and order, without its
            // subdivisions.
            SequenceLocalDto seq = new SequenceLocalDto();
            seq.setDateDebut(s.getDateDebut());
            seq.setId(s.getId());
            seq.setNom(s.getNom());
            seq.setOrdre(s.getOrdre());
            this.sequence = seq;
            if (s.getPlateau() != null) {
              Plateau p = s.getPlateau();
              // The plateau view keeps the discipline id and code, date, name, order and id.
              PlateauLocalDto pl = new PlateauLocalDto();
              pl.setIdDiscipline(p.getIdDiscipline());
              pl.setCodeDiscipline(p.getCodeDiscipline());
              pl.setDate(p.getDate());
              pl.setNom(p.getNom());
              pl.setOrdre(p.getOrdre());
              pl.setId(p.getId());
              this.plateau = pl;
              // datePlateau repeats the plateau date at the top level, so it is null whenever the
              // chain stops before the plateau.
              this.datePlateau = this.plateau.getDate();
            }
          }
        }
        // The display name is set whenever a rotation exists, even if the subdivision chain is
        // missing; for example, numero 3 gives "Feuille 3".
        this.displayedName = "Feuille " + this.numero.toString();
      }

      if (feuille.getCategorie() != null) {
        this.categorie = new CategorieLocalDto(feuille.getCategorie());
      }
      if (feuille.getDiscipline() != null) {
        this.discipline = new DisciplineDto(feuille.getDiscipline());
      }
      this.print = feuille.getPrint();

      // Passages start as an empty list, and the commons-collections4 isEmpty also treats null as
      // empty. A sheet without passages therefore serializes "passages": [] instead of omitting
      // the field.
      this.passages = new ArrayList<>();
      if (!CollectionUtils.isEmpty(feuille.getPassages())) {
        this.passages = feuille.getPassages().stream().map(PassageLocalDto::new)
            .collect(Collectors.toList());
      }
    }
  }

}
