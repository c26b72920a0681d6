/*
 * Persists one subtotal per corps for a NoteTotale in Note_Sous_Totale_Corps; the parent cascades
 * saves and deletes to these rows.
 */
package fr.zensato.scoregym.model.note;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

/**
 * Only id counts for equality, so unsaved rows with null ids compare equal.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@EqualsAndHashCode(of = "id", callSuper = false)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(
    name = "Note_Sous_Totale_Corps",
    indexes = {@Index(name = "IDX_NOTE_SOUS_TOTAL_CORPS_NOTE_TOTAL", columnList = "not_st_corps_note")})
public class NotesSousTotalCorps extends Note {

  private Long id;

  // Owning side of NoteTotale.notesSousTotalCorps: this field must be set for the link to be
  // saved.
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "not_st_corps_note")
  NoteTotale noteTotale;

  // Raw corps id, not an association, so no foreign key is enforced here.
  @Column(name = "not_st_corps_corps")
  Long idCorps;

  @Column(name = "not_st_corps_corps_calcule_name")
  String corpsCalculeName;
}
