/*
 * Repository rooted on NoteTotale. Its @Query methods also return NoteJuge, NotePassage and
 * NoteAppareil, chosen by engagement id, by multi-format parent team, or by event. Lookups by
 * individual, ensemble or team engagement are separate methods, so the caller must know which kind
 * it holds.
 */
package fr.zensato.scoregym.repository.note;

import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NoteJuge;
import fr.zensato.scoregym.model.note.NotePassage;
import fr.zensato.scoregym.model.note.NoteTotale;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface NoteRepository extends CrudRepository<NoteTotale, Long> {
    /**
     * Redeclared so that it returns a List instead of an Iterable.
     */
    List<NoteTotale> findAll();
    @Query("SELECT n FROM NoteJuge n WHERE n.engagementIndiv.id = ?1")
    List<NoteJuge> getNoteJugeByEngagementIndivId(Long idEngagement);
    @Query("SELECT n FROM NoteJuge n WHERE n.engagementEns.id = ?1")
    List<NoteJuge> getNoteJugeByEngagementEnsId(Long idEngagement);
    /**
     * passageIndex and appareilId are not qualified by an alias and resolve to n. The Optional
     * fails if more than one passage matches.
     */
    @Query("SELECT n FROM NotePassage n WHERE n.engagementIndiv.id = ?1 AND passageIndex = ?2 AND appareilId = ?3")
    Optional<NotePassage> getNotePassageByEngagementIndivId(Long idEngagement, Long idPassage, Long idAppareil);
    @Query("SELECT n FROM NotePassage n WHERE n.engagementEns.id = ?1 AND passageIndex = ?2 AND appareilId = ?3")
    Optional<NotePassage> getNotePassageByEngagementEnsId(Long idEngagement, Long idPassage, Long idAppareil);
    /**
     * Each total has at most one individual engagement here; more than one row makes the Optional
     * lookup throw.
     */
    @Query("SELECT n FROM NoteTotale n WHERE n.engagementIndiv.id = ?1")
    Optional<NoteTotale> getNoteByEngagementIndivId(Long idEngagement);
    @Query("SELECT n FROM NoteTotale n WHERE n.engagementEns.id = ?1")
    Optional<NoteTotale> getNoteByEngagementEnsId(Long idEngagement);
    @Query("SELECT n FROM NoteTotale n WHERE n.engagementEqu.id = ?1")
    Optional<NoteTotale> getNoteByEngagementEquId(Long idEngagement);

    /**
     * Each engagement kind is left-joined through entiteMultiFormat to its equipeParent, and a
     * total is kept if any of the three parents has id ?1.
     */
    @Query("SELECT n FROM NoteTotale n " +
            "LEFT JOIN n.engagementIndiv ind " +
            "LEFT JOIN ind.entiteMultiFormat indMf " +
            "LEFT JOIN indMf.equipeParent  indMfEp " +

            "LEFT JOIN n.engagementEns ens " +
            "LEFT JOIN ens.entiteMultiFormat ensMf " +
            "LEFT JOIN ensMf.equipeParent  ensMfEp " +

            "LEFT JOIN n.engagementEqu equ " +
            "LEFT JOIN equ.entiteMultiFormat equMf " +
            "LEFT JOIN equMf.equipeParent  equMfEp " +

            "WHERE indMfEp.id = ?1 OR ensMfEp.id = ?1 OR equMfEp.id = ?1")
    List<NoteTotale> getNotesTotalesFromEngagementMultiFormat(Long equipeParentId);

    /**
     * This uses the same multi-format chain as the query above but starts from NoteAppareil, so it
     * returns apparatus scores instead of totals.
     */
    @Query("SELECT a FROM NoteAppareil a " +
            "LEFT JOIN a.noteTotale n " +
            "LEFT JOIN n.engagementIndiv ind " +
            "LEFT JOIN ind.entiteMultiFormat indMf " +
            "LEFT JOIN indMf.equipeParent  indMfEp " +

            "LEFT JOIN n.engagementEns ens " +
            "LEFT JOIN ens.entiteMultiFormat ensMf " +
            "LEFT JOIN ensMf.equipeParent  ensMfEp " +

            "LEFT JOIN n.engagementEqu equ " +
            "LEFT JOIN equ.entiteMultiFormat equMf " +
            "LEFT JOIN equMf.equipeParent  equMfEp " +

            "WHERE indMfEp.id = ?1 OR ensMfEp.id = ?1 OR equMfEp.id = ?1")
    List<NoteAppareil> getNotesAppareilsFromEngagementMultiFormat(Long equipeParentId);

    /**
     * Only totals of individual engagements are counted, because the inner join on engagementIndiv
     * drops ensemble and team totals. The method returns true as soon as one such total exists in
     * the event.
     */
    @Query("SELECT count(n)>0 FROM NoteTotale n " +
            "JOIN n.engagementIndiv e " +
            "JOIN e.categorie c " +
            "JOIN c.evenement ev " +
            "WHERE ev.id = ?1")
    Boolean hasNoteOnEventId(Long evenementId);
}
