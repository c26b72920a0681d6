/*
 * Queries individual judge scores (NoteJuge). Each query follows the chain body score, passage,
 * apparatus score, total score, and filters either by judge or by category through the engagement
 * that owns the total. The category-filtered queries come in three variants: individual, via the
 * individual's team, and ensemble. A caller must pick the variant that matches how the category is
 * attached.
 */
package fr.zensato.scoregym.repository.note;

import fr.zensato.scoregym.model.note.NoteJuge;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface NoteJugeRepository extends CrudRepository<NoteJuge, Long> {

  /**
   * This selects every judge score whose body score belongs to passage ?1.
   */
  @Query(
    "SELECT n FROM NoteJuge n JOIN n.noteCorps noteCorps WHERE noteCorps.notePassage.id=?1 "
  )
  List<NoteJuge> findAllbyPassageId(Long passageId);

  /**
   * Each branch checks that its engagement is not null before it compares the category. A score
   * then matches if any of the three kinds of engagement lies in one of the categories listed in
   * ?2 and was given by judge ?1.
   */
  @Query(
    "SELECT n FROM NoteJuge n " +
    "JOIN n.noteCorps.notePassage.noteAppareil.noteTotale noteTotale " +
    "WHERE n.juge.id=?1 " +
    "AND (" +
        "(noteTotale.engagementIndiv is not null and noteTotale.engagementIndiv.categorie.id IN ?2 ) " +
        "OR " +
        "(noteTotale.engagementEqu is not null and noteTotale.engagementEqu.categorie.id IN ?2 ) " +
        "OR " +
        "(noteTotale.engagementEns is not null and noteTotale.engagementEns.categorie.id IN ?2)" +
        ")"
  )
  List<NoteJuge> findAllByJugeIdAndCategorieId(
    Long idJuge,
    List<Long> categorieId
  );

  /**
   * This filters by judge, individual category, body id and apparatus id. The path to
   * engagementIndiv is an implicit inner join, so ensemble and team totals never match.
   */
  @Query(
    "SELECT n FROM NoteJuge n " +
    "JOIN n.noteCorps.notePassage.noteAppareil.noteTotale noteTotale " +
    "WHERE n.juge.id = ?1 " +
    "AND noteTotale.engagementIndiv.categorie.id = ?2 " +
    "AND n.corps.id = ?3 " +
    "AND n.noteCorps.notePassage.noteAppareil.idAppareil = ?4"
  )
  List<NoteJuge> findAllByJugeIdAndCategorieIdInd(
    Long jugeId,
    Long categorieId,
    Long corpsId,
    Long appareilId
  );

  /**
   * This is the same filter as above, except that the category is read from the individual's
   * equipe, so it returns individual scores inside a team category.
   */
  @Query(
    "SELECT n FROM NoteJuge n " +
    "JOIN n.noteCorps.notePassage.noteAppareil.noteTotale noteTotale " +
    "WHERE n.juge.id = ?1 " +
    "AND noteTotale.engagementIndiv.equipe.categorie.id = ?2 " +
    "AND n.corps.id = ?3 " +
    "AND n.noteCorps.notePassage.noteAppareil.idAppareil = ?4"
  )
  List<NoteJuge> findAllByJugeIdAndCategorieIdEqu(
    Long jugeId,
    Long categorieId,
    Long corpsId,
    Long appareilId
  );

  /**
   * This is the ensemble variant of the judge, category, body and apparatus filter. Totals without
   * an ensemble engagement are dropped by the implicit join.
   */
  @Query(
    "SELECT n FROM NoteJuge n " +
    "JOIN n.noteCorps.notePassage.noteAppareil.noteTotale noteTotale " +
    "WHERE n.juge.id = ?1 " +
    "AND noteTotale.engagementEns.categorie.id = ?2 " +
    "AND n.corps.id = ?3 " +
    "AND n.noteCorps.notePassage.noteAppareil.idAppareil = ?4"
  )
  List<NoteJuge> findAllByJugeIdAndCategorieIdEns(
    Long jugeId,
    Long categorieId,
    Long corpsId,
    Long appareilId
  );

  /**
   * This works like the judge-filtered individual query, without the judge condition, so it
   * returns every judge's score for that category, body and apparatus.
   */
  @Query(
    "SELECT n FROM NoteJuge n " +
    "JOIN n.noteCorps.notePassage.noteAppareil.noteTotale noteTotale " +
    "WHERE  noteTotale.engagementIndiv.categorie.id = ?1 " +
    "AND n.corps.id = ?2 " +
    "AND n.noteCorps.notePassage.noteAppareil.idAppareil = ?3"
  )
  List<NoteJuge> findAllByCategorieIdInd(
    Long categorieId,
    Long corpsId,
    Long appareilId
  );

  /**
   * This is the team-category variant without a judge filter; the category is reached through
   * engagementIndiv.equipe.
   */
  @Query(
    "SELECT n FROM NoteJuge n " +
    "JOIN n.noteCorps.notePassage.noteAppareil.noteTotale noteTotale " +
    "WHERE  noteTotale.engagementIndiv.equipe.categorie.id = ?1 " +
    "AND n.corps.id = ?2 " +
    "AND n.noteCorps.notePassage.noteAppareil.idAppareil = ?3"
  )
  List<NoteJuge> findAllByCategorieIdEqu(
    Long categorieId,
    Long corpsId,
    Long appareilId
  );

  /**
   * This is the ensemble variant without a judge filter; it returns all judges' scores for that
   * ensemble category, body and apparatus.
   */
  @Query(
    "SELECT n FROM NoteJuge n " +
    "JOIN n.noteCorps.notePassage.noteAppareil.noteTotale noteTotale " +
    "WHERE  noteTotale.engagementEns.categorie.id = ?1 " +
    "AND n.corps.id = ?2 " +
    "AND n.noteCorps.notePassage.noteAppareil.idAppareil = ?3"
  )
  List<NoteJuge> findAllByCategorieIdEns(
    Long categorieId,
    Long corpsId,
    Long appareilId
  );
}
