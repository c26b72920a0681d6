/*
 * Stores one row of methode_notation_corps_ordre, linking a passage scoring method to a jury-body
 * scoring method through its composite key. The link also gives that jury body a position, held in
 * ordre.
 */
package fr.zensato.scoregym.model.methodenotation;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Table(name = "methode_notation_corps_ordre")
@Entity
public class MethodeNotationCorpsOrdre {

  @EmbeddedId
  @Getter
  @Setter
  private MethodeNotationCorpsOrdreId id;

  /**
   * MethodeNotationPassage.getListeMethodeCorpsJury sorts by this value, so it must not be null
   * there.
   */
  @Column(name = "ordre")
  @Getter
  @Setter
  private Integer ordre;

  public MethodeNotationCorpsOrdre(MethodeNotationCorpsOrdreId id, Integer ordre) {
    super();
    this.id = id;
    this.ordre = ordre;
  }

  // Constructeur nécessaire pour Hibernate/JPA.
  public MethodeNotationCorpsOrdre() {

  }

}
