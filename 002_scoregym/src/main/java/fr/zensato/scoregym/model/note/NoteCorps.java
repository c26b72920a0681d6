/*
 * Persists one score per body (Corps) inside a passage score (NotePassage), between the passage
 * level and the per-judge scores. Persist, merge and remove on a NoteCorps cascade to its judge
 * scores, alerts and total-element rows. Removing a child from one of these lists deletes that
 * row. The child's noteCorps link is the owning side, so a child added to a list also needs its
 * noteCorps set, or its foreign key stays empty.
 */
package fr.zensato.scoregym.model.note;

import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@Entity
@Table(name = "Note_Corps",
        indexes = {@Index(name = "IDX_NOTE_CORPS_NOTE_PASSAGE", columnList = "not_cor_passage"), @Index(name = "IDX_NOTE_CORPS_ID_CORPS", columnList = "not_cor_cle_cor")})
public class NoteCorps extends Note {

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_cor_cle_cor")
    private Corps corps;

    @Column(name = "not_cor_ordre")
    private Integer ordre;

    @Column(name = "not_cor_coeff")
    private Double coeff;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_cor_passage")
    private NotePassage notePassage;

    // Left out of equals/hashCode because each NoteJuge compares its noteCorps, so including the
    // list would make the two recurse into each other. SUBSELECT loads this list for all NoteCorps
    // from the same query in one extra query. It starts null, so assign a list before adding judge
    // scores to a new entity.
    @OneToMany(mappedBy = "noteCorps", cascade = CascadeType.ALL, orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @EqualsAndHashCode.Exclude
    private List<NoteJuge> notesJuge = null;

    @OneToMany(mappedBy = "noteCorps", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<AlerteMessage> alertes = new ArrayList<>();

    @Column(name = "not_cor_corps_calcule_name")
    private String corpsCalculeName;

    @OneToMany(mappedBy = "noteCorps", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<NoteTotaleElement> notesTotalesElement;

}
