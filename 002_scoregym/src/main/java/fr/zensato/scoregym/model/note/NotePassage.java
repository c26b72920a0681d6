/*
 * Persists one passage's score as a JPA entity in Note_Passage, linked lazily to its Passage and
 * to the NoteAppareil it belongs to. It owns its NoteCorps and AlerteMessage children: cascading
 * with orphan removal means saving or deleting a NotePassage does the same to them, and dropping
 * one from a list deletes its row. The two Duel links are inverse sides, so only the Duel fields
 * noteLocal and noteVisiteur write the join. The reason enums carry no @Enumerated, so JPA stores
 * their ordinals and reordering constants changes the meaning of stored rows.
 */
package fr.zensato.scoregym.model.note;

import fr.zensato.scoregym.dto.local.NotePassageDto;
import fr.zensato.scoregym.enumeration.NoteModificationRaisons;
import fr.zensato.scoregym.enumeration.NoteNulleRaisons;
import fr.zensato.scoregym.model.Duel;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;
import fr.zensato.scoregym.model.ordo.Passage;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * The index covers the not_pas_appareil join column used by noteAppareil.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(
    name = "Note_Passage",
    indexes = {@Index(name = "IDX_NOTE_PASSAGE_NOTE_APPAREIL", columnList = "not_pas_appareil")})
public class NotePassage extends Note {

  // Plain passage number, separate from the passageId link; the DTO constructor fills only this
  // field.
  @Column(name = "not_passage")
  Integer passage;

  // Holds the Passage entity itself, not a key, joined through not_passage_cle.
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "not_passage_cle")
  Passage passageId;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "not_pas_appareil")
  NoteAppareil noteAppareil;

  // SUBSELECT loads the notesCorps of every NotePassage from one query in a single extra select,
  // sorted by ordre and then corpsCalculeName.
  @OneToMany(mappedBy = "notePassage", cascade = CascadeType.ALL, orphanRemoval = true)
  @Fetch(FetchMode.SUBSELECT)
  @OrderBy(value = "ordre ASC, corpsCalculeName ASC")
  List<NoteCorps> notesCorps;

  // Raison de la modification de la note
  @Column(name = "not_is_modification")
  NoteModificationRaisons modificationRaison;

  // Raison pour laquelle la note est nulle
  @Column(name = "not_nulle_raison")
  NoteNulleRaisons noteNulleRaison;

  // Vrai si la note est en attente
  @Column(name = "not_is_pending")
  Boolean estEnAttente;

  @Column(name = "not_penalite")
  BigDecimal penalite;

  // Le duel pour lequel cette note a été liée - côté local
  @OneToOne(mappedBy = "noteLocal", fetch = FetchType.LAZY)
  Duel duelLocal;

  // Le duel pour lequel cette note a été liée - côté visiteur
  @OneToOne(mappedBy = "noteVisiteur", fetch = FetchType.LAZY)
  Duel duelVisiteur;

  // Starts empty so new entities can take alerts at once; setters or the all-args constructor can
  // still put null here.
  @OneToMany(mappedBy = "notePassage", cascade = CascadeType.ALL, orphanRemoval = true)
  List<AlerteMessage> alertes = new ArrayList<>();

  // Every other field stays null, and alertes stays an empty list.
  public NotePassage(NotePassageDto notePassageDto) {
    this.passage = notePassageDto.getPassage();
  }
}
