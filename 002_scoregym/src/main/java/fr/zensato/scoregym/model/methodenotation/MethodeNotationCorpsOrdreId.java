/*
 * Composite primary key of MethodeNotationCorpsOrdre, made of two many-to-one references. Each
 * reference joins on two columns that point at met_cle_ffg and met_evt_cle of the referenced
 * method. Lombok builds equals and hashCode from both references, so one passage and jury-body
 * pair names a single ordering row.
 */
package fr.zensato.scoregym.model.methodenotation;

import jakarta.persistence.Embeddable;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinColumns;
import jakarta.persistence.ManyToOne;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Embeddable
@EqualsAndHashCode
@AllArgsConstructor
public class MethodeNotationCorpsOrdreId implements Serializable {

  private static final long serialVersionUID = -7393884013683317266L;

  /**
   * Fetched lazily, unlike the jury-body reference below, which keeps the default eager fetch of a
   * many-to-one.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumns({
      @JoinColumn(name = "met_pass_ffg", referencedColumnName = "met_cle_ffg"),
      @JoinColumn(name = "met_evt_pas_cle", referencedColumnName = "met_evt_cle")
  })
  @Getter
  @Setter
  private MethodeNotationPassage methodeNotationPassage;

  @ManyToOne
  @JoinColumns({
      @JoinColumn(name = "met_cor_ffg", referencedColumnName = "met_cle_ffg"),
      @JoinColumn(name = "met_evt_cor_cle", referencedColumnName = "met_evt_cle")
  })
  @Getter
  @Setter
  private MethodeNotationCorpsJury methodeNotationCorpsJury;

  // Constructeur nécessaire pour Hibernate/JPA.
  public MethodeNotationCorpsOrdreId() {

  }

}
