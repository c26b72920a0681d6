package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.note.NoteDepart;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Stored in the parent's table with discriminator CORPS. The all-args constructor follows field
 * declaration order, so reordering fields changes its signature.
 */
@Entity
@DiscriminatorValue("CORPS")
@AllArgsConstructor
@NoArgsConstructor
public class MethodeNotationCorpsJury extends MethodeNotation implements Serializable {

  private static final long serialVersionUID = 3897452114244016739L;

  /**
   * Mapped to column met_cor_cle. Nothing cascades to the Corps, so it must already be persisted.
   */
  @ManyToOne
  @JoinColumn(name = "met_cor_cle")
  @Getter
  @Setter
  private Corps typeCorps;

  /**
   * Combien de chiffres apres la virgule pour la note totale de ce corps de juge.
   */
  @Column(name = "met_nb_decimal_note_corps")
  @Getter
  @Setter
  private Integer nbDecimalNoteCorps;

  /**
   * Combien de chiffres apres la virgule pour les notes par juges de ce corps de juge.
   */
  @Column(name = "met_nb_decimal_note_juge")
  @Getter
  @Setter
  private Integer nbDecimalNoteJuge;

  /**
   * Faut-il saisir les jugements element par element.
   */
  @Column(name = "met_is_element_by_element")
  @Getter
  @Setter
  private boolean elementParElement;

  /**
   * Combien d'elements si la saisie est element par element.
   */
  @Column(name = "met_nb_element")
  @Getter
  @Setter
  private Integer nbElement;

  /**
   * Faut-il juger les penalites.
   */
  @Column(name = "met_is_penalty_judged")
  @Getter
  @Setter
  private Boolean isPen;

  /**
   * Faut-il juger l'instabilite.
   */
  @Column(name = "met_is_stability_judged")
  @Getter
  @Setter
  private Boolean isStab;

  /**
   * Nombre de juges minimum.
   */
  @Column(name = "met_nb_juge_min")
  @Getter
  @Setter
  private Integer nbJugeMin;

  /**
   * Nombre de juges intermediaire.
   */
  @Column(name = "met_nb_juge_med")
  @Getter
  @Setter
  private Integer nbJugeMed;

  /**
   * Nombre de juges maximum.
   */
  @Column(name = "met_nb_juge_max")
  @Getter
  @Setter
  private Integer nbJugeMax;

  /**
   * Nombre de juges par defaut.
   */
  @Column(name = "met_nb_juge_defaut")
  @Getter
  @Setter
  private Integer nbJugeDefaut;

  /**
   * Seuil de troncature.
   */
  @Column(name = "met_seuil")
  @Getter
  @Setter
  private double seuil;

  /**
   * Indique si la notation est plafonnee.
   */
  @Column(name = "met_is_plafonnee")
  @Getter
  @Setter
  private Boolean isPlafonnee;

  /**
   * Primitive, like elementParElement and seuil, so a null column cannot be loaded here. Lombok
   * names its accessors isEqual() and setEqual(), while Boolean fields such as isPen get
   * getIsPen().
   */
  @Column(name = "met_is_equal")
  @Getter
  @Setter
  private boolean isEqual;

  /**
   * No cascade: order links must be saved separately, but removing one from this list deletes it.
   */
  @OneToMany(mappedBy = "id.methodeNotationCorpsJury", orphanRemoval = true)
  @Getter
  @Setter
  private List<MethodeNotationCorpsOrdre> listeMethodeCorpsOrdre;

  /**
   * Starting scores are saved and deleted together with this jury method.
   */
  @OneToMany(mappedBy = "methodeNotationCorpsJury", cascade = { CascadeType.ALL }, orphanRemoval = true)
  @Getter
  @Setter
  private List<NoteDepart> notesDepart; // notes de depart

}
