/*
 * Builds a notation view of a SubDivision: scalar fields are copied, and its appareils,
 * regroupements and rotations are each converted into a list of their own DTO type. The isFictive
 * flag comes from the caller, not from the entity, so the same subdivision can be shown as real or
 * fictive; the sequence view passes false. Each list starts empty and is replaced only when the
 * source collection holds items.
 */
package fr.zensato.scoregym.dto.local.notation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ordo.RegroupementLocalDto;
import fr.zensato.scoregym.dto.local.ordo.SubDivisionAppareilLocalDto;
import fr.zensato.scoregym.model.ordo.SubDivision;

import jakarta.persistence.OrderBy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubDivisionNotationDto {

  /**
   * ID de la sous-division
   */
  @JsonProperty("id")
  private Long id;
  /**
   * Ordre de la sous-division
   */
  @JsonProperty("ordre")
  private Integer ordre;
  /**
   * Indique si la sous-division est fictive
   */
  @JsonProperty("isFictive")
  private Boolean isFictive;
  /**
   * La date de la sous-division
   */
  @JsonProperty("dateDebut")
  private Date dateDebut;
  /**
   * Les appareils de la sous-division
   */
  @JsonProperty("appareils")
  private List<SubDivisionAppareilLocalDto> appareilList;
  /**
   * Les regroupements d'appareils de la sous-division
   */
  @JsonProperty("regroupements")
  private List<RegroupementLocalDto> regroupementList;
  /**
   * Les rotations de la sous-division
   */
  @JsonProperty("rotations")
  @OrderBy("ordre ASC")
  private List<RotationNotationDto> rotationList;

  /**
   * With a null subdivision every field stays null and is dropped from the NON_NULL JSON. With a
   * non-null one, the three lists are never null, so a subdivision without appareils,
   * regroupements or rotations gives [] for each.
   */
  public SubDivisionNotationDto(SubDivision subdivision, boolean isFictive) {
    if (subdivision != null) {
      this.setId(subdivision.getId());
      this.setOrdre(subdivision.getOrdre());
      this.setIsFictive(isFictive);
      this.setDateDebut(subdivision.getDateDebut());
      // Appareils
      this.setAppareilList(new ArrayList<>());
      // CollectionUtils.isEmpty covers both null and empty in one test, so either case keeps the
      // empty list set just above.
      if (!CollectionUtils.isEmpty(subdivision.getAppareils())) {
        List<SubDivisionAppareilLocalDto> list = subdivision.getAppareils().stream()
            .map(SubDivisionAppareilLocalDto::new).collect(Collectors.toList());
        this.setAppareilList(list);
      }
      // Regroupements
      this.setRegroupementList(new ArrayList<>());
      if (!CollectionUtils.isEmpty(subdivision.getRegroupements())) {
        List<RegroupementLocalDto> list = subdivision.getRegroupements().stream()
            .map(RegroupementLocalDto::new).collect(Collectors.toList());
        this.setRegroupementList(list);
      }
      // Rotations
      this.setRotationList(new ArrayList<>());
      // Rotations are mapped in the iteration order of getRotations(); this constructor does not
      // sort rotationList itself.
      if (!CollectionUtils.isEmpty(subdivision.getRotations())) {
        List<RotationNotationDto> list = subdivision.getRotations().stream()
            .map(RotationNotationDto::new).collect(Collectors.toList());
        this.setRotationList(list);
      }
    }
  }
}
