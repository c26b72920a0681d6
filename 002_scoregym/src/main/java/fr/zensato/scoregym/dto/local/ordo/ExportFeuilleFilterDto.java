package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;

import fr.zensato.scoregym.enumeration.TypeImpressionFeuille;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExportFeuilleFilterDto {

  /**
   * ID event
   */
  private Long eventID;
  /**
   * ID plateau
   */
  private Long plateauID;
  /**
   * ID sequence
   */
  private List<Long> seqID;
  /**
   * ID subdivision
   */
  private List<Long> subdID;
  /**
   * ID appareil
   */
  private List<Long> appID;
  /**
   * ID regroupement
   */
  private List<Long> groupID;
  /**
   * ID discipline
   */
  private Long discID;
  /**
   * ID category
   */
  private List<Long> catID;
  /**
   * Type de la feuille
   */
  private TypeImpressionFeuille type;
  /**
   * Sera t'elle finale ?
   */
  private boolean isFinal;

  /**
   * Construction configurée
   *
   * @param eventID id event
   * @param plateauID id plateau
   * @param seqID id sequence, Long ID separées par des ';'
   * @param subdID id subd, Long ID separées par des ';'
   * @param appID id appareil, Long ID separées par des ';'
   * @param groupID id regroupement, Long ID separées par des ';'
   * @param discID id discipline
   * @param catID id category, Long ID separées par des ';'
   * @param type type d'impression
   * @param isFinal true/false
   */
  public ExportFeuilleFilterDto(Long eventID,
      Long plateauID,
      String seqID,
      String subdID,
      String appID,
      String groupID,
      Long discID,
      String catID,
      TypeImpressionFeuille type,
      boolean isFinal) {
    this.eventID = eventID;

    // A plateau filter takes precedence: when plateauID is given, discID and catID are ignored.
    // Each nested ID list is read only when its parent is present, so subdID without seqID is
    // dropped.
    if (plateauID != null) {
      this.plateauID = plateauID;
      if (seqID != null) {
        this.seqID = convertStringToLongList(seqID);
        if (subdID != null) {
          this.subdID = convertStringToLongList(subdID);
          // appID and groupID are exclusive, and groupID is read only when appID is null.
          if (appID != null) {
            this.appID = convertStringToLongList(appID);
          } else if (groupID != null) {
            this.groupID = convertStringToLongList(groupID);
          }
        }
      }
    } else if (discID != null) {
      this.discID = discID;
      if (catID != null) {
        this.catID = convertStringToLongList(catID);
      }
    }

    this.type = type;
    this.isFinal = isFinal;
  }

  /**
   * Splits on ';', so "12;7" gives [12, 7] and "12;" gives [12]. A null, empty or blank string
   * gives an empty list. Any piece that is not a plain number, such as the empty piece in "1;;2"
   * or " 3", throws NumberFormatException.
   */
  private List<Long> convertStringToLongList(String str) {
    if (StringUtils.hasText(str)) {
      return Arrays.asList(str.split(";")).stream().mapToLong(Long::valueOf).boxed()
          .collect(Collectors.toList());
    } else {
      return new ArrayList<>();
    }
  }
}
