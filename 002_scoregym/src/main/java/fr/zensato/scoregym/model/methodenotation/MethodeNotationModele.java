/*
 * Model-level scoring method, told apart from the other MethodeNotation subtypes by the
 * discriminator MODELE. It owns its alerts and its per-apparatus exceptions, and points to the
 * passage method used by default. Both lists cascade every operation and remove orphans, so taking
 * an element out of either list deletes its row on flush.
 */
package fr.zensato.scoregym.model.methodenotation;

import jakarta.persistence.CascadeType;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@DiscriminatorValue("MODELE")
@AllArgsConstructor
@NoArgsConstructor
public class MethodeNotationModele extends MethodeNotation {

  /**
   * Les alertes (de notation).
   */
  @OneToMany(mappedBy = "methodeNotationModele", cascade = { CascadeType.ALL }, orphanRemoval = true)
  @Getter
  @Setter
  private List<Alerte> alertes;

  /**
   * Objet contenant la methode de notation pour le passage par defaut.
   */
  @ManyToOne
  @Getter
  @Setter
  private MethodeNotationPassage methodePassageDefaut;

  @OneToMany(mappedBy = "methodeNotationModele", cascade = { CascadeType.ALL }, orphanRemoval = true)
  @Getter
  @Setter
  private List<ExceptionAppareil> listExceptionsAppareil;

}
