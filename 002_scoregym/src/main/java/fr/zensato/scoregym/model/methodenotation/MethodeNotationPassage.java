/*
 * Passage-level scoring method, discriminator PASSAGE, holding its apparatus methods, its computed
 * bodies and its ordering links to jury-body methods. getListeMethodeCorpsJury turns those links
 * into the jury-body methods, ranked by ordre.
 */
package fr.zensato.scoregym.model.methodenotation;

import jakarta.persistence.CascadeType;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@DiscriminatorValue("PASSAGE")
@AllArgsConstructor
@NoArgsConstructor
public class MethodeNotationPassage extends MethodeNotation implements Serializable {

  private static final long serialVersionUID = -4431767640443218829L;

  @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "id.methodeNotationPassage", orphanRemoval = true)
  @Getter
  @Setter
  private List<MethodeAppareilPassage> listeMethodeAppareilPassage;

  @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "methodeNotationPassage", orphanRemoval = true)
  @Getter
  @Setter
  private List<MethodeNotationCorpsCalcule> listeCorpsCalcule;

  /**
   * No cascade is set on this list, so ordering rows must be persisted on their own; orphanRemoval
   * still deletes a row taken out of the list.
   */
  @OneToMany(mappedBy = "id.methodeNotationPassage", orphanRemoval = true)
  @Getter
  @Setter
  private List<MethodeNotationCorpsOrdre> listeMethodeCorpsOrdre;

  public List<MethodeNotationCorpsJury> getListeMethodeCorpsJury() {
    List<MethodeNotationCorpsJury> methodesCorpsJury = new ArrayList<>();

    // Sorts the mapped list in place, so the entity's own list keeps the new order. The list and
    // every ordre value must be non-null.
    this.listeMethodeCorpsOrdre
        .sort(Comparator.comparing(MethodeNotationCorpsOrdre::getOrdre));

    // Example: links with ordre 2 then 1 give the jury method of ordre 1 first.
    this.listeMethodeCorpsOrdre.forEach(mcjo -> {
      methodesCorpsJury.add(mcjo.getId().getMethodeNotationCorpsJury());
    });

    return methodesCorpsJury;
  }

}
