/*
 * Persists a named starting value for a scoring method (MethodeNotationCorpsJury), with an active
 * flag, and derives a sort order from its string key.
 */
package fr.zensato.scoregym.model.note;

import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@Entity
@Table(name = "Note_Depart",
        indexes = {@Index(name = "IDX_NOTE_DPT_METHODE", columnList = "methode_notation_corps_jury_met_cle_ffg, methode_notation_corps_jury_met_evt_cle")})
public class NoteDepart {

    @Id
    @Column(name = "note_dep_cle")
    private String id;

    @Column(name = "note_dep_lib")
    private String libelle;

    @Column(name = "note_dep_val")
    private double valeur;

    @Column(name = "note_dep_active")
    private boolean isActive;

    // No join column is named, so the foreign-key columns are derived from this field's name, and
    // the table index lists those derived names; keep the two in step when renaming.
    @ManyToOne(fetch = FetchType.LAZY)
    private MethodeNotationCorpsJury methodeNotationCorpsJury;

    // Reads the order as the number before the first dash of the id, so "12-a-b" gives 12 and a
    // null id gives -1. A first segment that is not an integer, including an empty id, makes
    // Long.valueOf throw NumberFormatException.
    public Long getOrdre() {
        if (id != null) {
            final String[] splitId = id.split("-");
            if (!StringUtils.isEmpty(splitId)) {
                return Long.valueOf(splitId[0]);
            }
        }
        return -1L;
    }

}
