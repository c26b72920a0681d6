/*
 * Persists the score one judge (Juge) gives for a body, tying it to both the Corps and the
 * enclosing NoteCorps, and owns that score's element values. It is the middle link between
 * NoteCorps and NoteElement. Cascade and orphan removal apply to its elements just as NoteCorps
 * applies them to judge scores.
 */
package fr.zensato.scoregym.model.note;

import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.Juge;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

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
@Table(name = "Note_Juge",
        indexes = {@Index(name = "IDX_NOTE_JUGE_NOTE_CORPS", columnList = "not_jug_corps"), @Index(name = "IDX_NOTE_JUGE_ID_JUGE", columnList = "not_jug_cle_juge"),
                @Index(name = "IDX_NOTE_JUGE_CORPS", columnList = "not_cor_cle_cor")})
public class NoteJuge extends Note {

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_jug_cle_juge")
    private Juge juge;

    // Uses the same column name, not_cor_cle_cor, as the corps link in Note_Corps, but this column
    // lives in Note_Juge and has its own index.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_cor_cle_cor")
    private Corps corps;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "not_jug_corps")
    private NoteCorps noteCorps;

    // Left out of equals/hashCode since each NoteElement compares its noteJuge, which would
    // otherwise recurse. It starts null, so assign a list before adding elements to a new entity.
    @OneToMany(mappedBy = "noteJuge", cascade = CascadeType.ALL, orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @EqualsAndHashCode.Exclude
    private List<NoteElement> notesElement = null;

}
