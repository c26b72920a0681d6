package fr.zensato.scoregym.model.note;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Index;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

/**
 * Equality compares index and value. BigDecimal equality counts scale, so 1.5 and 1.50
 * differ.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@EqualsAndHashCode(callSuper = false)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(
    name = "Note_Totale_Element",
    indexes = {@Index(name = "IDX_NOTE_TOTAL_ELT_NOTE_CORPS", columnList = "note_corps_not_cle")})
public class NoteTotaleElement extends Note {

  /** La clé de l'element */
  @Column(name = "index")
  String index;

  /** La valeur de l'element dans la note totale */
  @Column(name = "value")
  BigDecimal value;

  // This lazy link is left out of equals and hashCode.
  @EqualsAndHashCode.Exclude
  @ManyToOne(fetch = FetchType.LAZY)
  NoteCorps noteCorps;
}
