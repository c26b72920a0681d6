/*
 * Reads body scores (NoteCorps) by walking down from a total score through its apparatus scores
 * and passages.
 */
package fr.zensato.scoregym.repository.note;

import fr.zensato.scoregym.model.note.NoteCorps;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface NoteCorpsRepository  extends CrudRepository<NoteCorps, Long> {

    /**
     * Id ?1 is compared against all three engagement kinds, so one id value can match an
     * individual, team or ensemble total. Only bodies whose type code is 'DIFF' are kept, for one
     * apparatus code and one passage number.
     */
    @Query("SELECT ncorps FROM NoteTotale ntot " +
                "JOIN ntot.notesAppareil napp " +
                "JOIN napp.notesPassage npass " +
                "JOIN npass.notesCorps ncorps " +
                "WHERE (ntot.engagementIndiv.id = ?1 OR ntot.engagementEqu.id = ?1 OR ntot.engagementEns.id = ?1) " +
                "AND napp.codeAppareil = ?2 AND npass.passage = ?3 AND ncorps.corps.type.code = 'DIFF'")
    List<NoteCorps> findNoteCorpsDifficulte(Long idEngagement, String codeAppareil, Integer passage);
}
