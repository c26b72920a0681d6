/*
 * Persists the overall score of an engaged entity in Note_Totale, with several rank values, a
 * type, a penalty and a bonus. It owns its apparatus scores, alerts and per-corps subtotals, so
 * saving or deleting it cascades to them. The EntiteMultiFormat link is the inverse side, written
 * from that entity.
 */
package fr.zensato.scoregym.model.note;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.EntiteMultiFormat;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Index;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

/**
 * Equality and hash use only id, so two unsaved instances with null ids are equal, and the hash
 * changes once id is set.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@EqualsAndHashCode(of = "id", callSuper = false)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(
    name = "Note_Totale",
    indexes = {
      @Index(name = "IDX_NOTE_TOTAL_IND", columnList = "engagement_indiv_eng_nom_ind_cle"),
      @Index(name = "IDX_NOTE_TOTAL_ENS", columnList = "engagement_ens_ens_cle"),
      @Index(name = "IDX_NOTE_TOTAL_EQU", columnList = "engagement_equ_equ_cle")
    })
public class NoteTotale extends Note {

  private Long id;

  // Le rang officiel
  @Column(name = "not_rang_officiel")
  Integer rangOfficiel;

  // Each rank field is stored on its own; nothing here keeps them consistent.
  @Column(name = "not_rang_non_officiel")
  Integer rangNonOfficiel;

  @Column(name = "not_rang_calcule")
  Integer rangCalcule;

  @Column(name = "not_classement_rang_officiel")
  Integer classementRangOfficiel;

  @Column(name = "not_classement_rang_non_officiel")
  Integer classementRangNonOfficiel;

  // Stored as the constant's name, so renaming a TypeEngage constant leaves existing rows
  // unreadable.
  @Column(name = "not_type")
  @Enumerated(EnumType.STRING)
  TypeEngage type;

  @Column(name = "not_penalite")
  BigDecimal penalite;

  @Column(name = "not_bonus")
  BigDecimal bonus;

  @OneToMany(mappedBy = "noteTotale", cascade = CascadeType.ALL, orphanRemoval = true)
  List<NoteAppareil> notesAppareil;

  // Unlike notesAppareil there is no orphan removal, so taking an item out of this list does not
  // delete its row.
  @OneToMany(mappedBy = "noteTotaleEntite", cascade = CascadeType.ALL)
  List<NoteAppareil> notesAppareilEntite;

  @OneToMany(mappedBy = "noteTotale", cascade = CascadeType.ALL, orphanRemoval = true)
  List<AlerteMessage> alertes = new ArrayList<>();

  // Inverse side: EntiteMultiFormat holds the foreign key.
  @OneToOne(mappedBy = "noteTotale", fetch = FetchType.LAZY)
  EntiteMultiFormat entite;

  @OneToMany(mappedBy = "noteTotale", cascade = CascadeType.ALL, orphanRemoval = true)
  List<NotesSousTotalCorps> notesSousTotalCorps;
}
