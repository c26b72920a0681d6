/*
 * Converts a Sequence entity into a notation view for JSON, copying its id, order, name and start
 * date. Each of its subdivisions becomes a SubDivisionNotationDto, always built as non-fictive.
 * Fields left null are dropped from the output by the NON_NULL rule.
 */
package fr.zensato.scoregym.dto.local.notation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Sequence;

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
public class SequenceNotationDto {

  /**
   * ID de la séquence
   */
  @JsonProperty("id")
  private Long id;
  /**
   * Ordre de la séquence
   */
  @JsonProperty("ordre")
  private Integer ordre;
  /**
   * Nom de la séquence
   */
  @JsonProperty("nom")
  private String nom;
  /**
   * La date de début de la séquence
   */
  @JsonProperty("dateDebut")
  private Date dateDebut;
  /**
   * Les subdivisions de cette séquence
   */
  @JsonProperty("subDivisions")
  @OrderBy("ordre ASC")
  private List<SubDivisionNotationDto> subdivisionList;

  /**
   * A null sequence leaves every field null, so nothing is serialized. Otherwise subdivisionList
   * is never null and is empty when the sequence has no subdivisions.
   */
  public SequenceNotationDto(Sequence sequence) {
    if (sequence != null) {
      this.setId(sequence.getId());
      this.setOrdre(sequence.getOrdre());
      this.setNom(sequence.getNom());
      this.setDateDebut(sequence.getDateDebut());
      this.setSubdivisionList(new ArrayList<>());
      // Sous-divisions
      this.setSubdivisionList(new ArrayList<>());
      // Spring's CollectionUtils.isEmpty is true for both a null and an empty collection, so a
      // missing subdivision collection yields [] instead of a NullPointerException.
      if (!CollectionUtils.isEmpty(sequence.getSubDivisions())) {
        // Each subdivision is mapped with isFictive false, so every subdivision of a real sequence
        // serializes "isFictive": false. The list keeps the iteration order of getSubDivisions().
        List<SubDivisionNotationDto> list = sequence.getSubDivisions().stream()
            .map(sd -> new SubDivisionNotationDto(sd, false)).collect(Collectors.toList());
        this.setSubdivisionList(list);
      }
    }
  }
}
