/*
 * Spring Data JPA repository for Passage entities, with JPQL queries that select passages by their
 * participant's category keys or engagements, apparatus code, rotation, subdivision or match
 * sheet. Category filters come in two families: the cle* values held on the participant, and the
 * categorie ids reached through engagementEns, engagementIndiv or engagementEqu. Only the
 * waiting-passage queries and findCategoriesParRegroupement return ids or raw rows instead of
 * entities.
 */
package fr.zensato.scoregym.repository.ordo;

import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.ordo.Passage;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface PassageRepository extends CrudRepository<Passage, Long> {

    @Query("SELECT p FROM Passage p WHERE p.participant.cleCategorie = ?1 AND p.codeAppareil = ?2")
    List<Passage> findPassageByCategorieAndAppareil(Long cleCat, String appareil);

    @Query("SELECT p FROM Passage p WHERE p.participant.cleTypeCategorie = ?1 AND p.codeAppareil = ?2 AND p.participant.evenement = ?3")
    List<Passage> findPassageByCategorieIdFFGAndAppareilAndEvenement(Long cleTypeCat, String appareil, Evenement evenement);

    @Query("SELECT p FROM Passage p WHERE p.participant.cleCategorie = ?1")
    List<Passage> findAllByCategoryId(Long catId);

    @Query("SELECT p FROM Passage p WHERE p.participant.cleTypeCategorie = ?1 AND p.participant.evenement.id = ?2")
    List<Passage> findAllByCategoryFFGIdAndEvtId(Long catFFGId, Long evtId);

    /**
     * Each of these three paths is an inner join through one engagement type. A passage whose
     * participant lacks that engagement never matches.
     */
    @Query("SELECT p FROM Passage p WHERE p.participant.engagementEns.categorie.id = ?1")
    List<Passage> findAllEnsByCategoryIdForMultiFormat(Long catId);

    @Query("SELECT p FROM Passage p WHERE p.participant.engagementIndiv.categorie.id = ?1")
    List<Passage> findAllIndivByCategoryIdForMultiFormat(Long catId);

    @Query("SELECT p FROM Passage p WHERE p.participant.engagementEqu.categorie.id = ?1")
    List<Passage> findAllEquipByCategoryIdForMultiFormat(Long catId);

    @Query("SELECT p FROM Passage p WHERE p.participant.engagementEns.categorie.id = ?1 AND p.codeAppareil=?2")
    List<Passage> findAllEnsByCategoryIdForMultiFormatAndAppareil(Long catId, String codeAppareil);

    @Query("SELECT p FROM Passage p WHERE p.participant.engagementIndiv.categorie.id = ?1 AND p.codeAppareil=?2")
    List<Passage> findAllIndivByCategoryIdForMultiFormatAndAppareil(Long catId, String codeAppareil);

    /**
     * This query reaches the team's category through engagementIndiv.equipe, whereas the team
     * query without an apparatus goes through engagementEqu.
     */
    @Query("SELECT p FROM Passage p WHERE p.participant.engagementIndiv.equipe.categorie.id = ?1 AND p.codeAppareil=?2")
    List<Passage> findAllEquipByCategoryIdForMultiFormatAndAppareil(Long catId, String codeAppareil);

    /**
     * Returns null, not 0, when no passage carries that cleCategorie.
     */
    @Query("SELECT max(p.ordre) FROM Passage p WHERE p.participant.cleCategorie = ?1")
    Integer findMaxOrder(Long cleCat);

    @Query("SELECT p from Passage p WHERE p.acteur.id = ?1 and p.codeAppareil = ?2 and p.index = ?3 and p.participant.cleCategorie = ?4")
    List<Passage> findByActeurIdAndAppareilAndIndex(Long acteurId, String appareil, Integer index, Long cleCategorie);

    /**
     * Joins NotePassage through an explicit ON clause. Because there is no DISTINCT, a passage id
     * appears once for each waiting note it has.
     */
    @Query("SELECT p.id FROM Passage p JOIN NotePassage n ON n.passageId.id = p.id WHERE p.rotation.subDivision.sequence.plateau.id = ?1 AND n.estEnAttente IS TRUE")
    List<Long> findAllWaitingPassagesByPlateau(Long plateauId);

    /**
     * The argument is matched against the participant's cleCategorie.
     */
    @Query("SELECT p.id FROM Passage p JOIN NotePassage n ON n.passageId.id = p.id WHERE p.participant.cleCategorie = ?1 AND n.estEnAttente IS TRUE")
    List<Long> findAllWaitingPassagesByCategorie(Long subDivId);

    @Query("SELECT p FROM Passage p WHERE p.feuilleDeMatch.evenement.id = ?1 AND p.feuilleDeMatch.categorie.competFinale IS TRUE ")
    List<Passage> findPassagesFinalesByEvent(Long evtId);

    /**
     * The argument is an ensemble engagement id, matched against engagementEns.id. The next two
     * queries do the same with an individual engagement id and a team id.
     */
    @Query("SELECT p FROM Passage p WHERE p.participant.engagementEns.id = ?1 AND p.codeAppareil=?2")
    List<Passage> findAllByEnsembleIdForMultiFormatAndAppareil(Long catId, String codeAppareil);

    @Query("SELECT p FROM Passage p WHERE p.participant.engagementIndiv.id = ?1 AND p.codeAppareil=?2")
    List<Passage> findAllByIndivIdForMultiFormatAndAppareil(Long catId, String codeAppareil);

    @Query("SELECT p FROM Passage p WHERE p.participant.engagementIndiv.equipe.id = ?1 AND p.codeAppareil=?2")
    List<Passage> findAllByEquipeIdForMultiFormatAndAppareil(Long catId, String codeAppareil);

    @Query("SELECT p FROM Passage p WHERE p.participant.engagementIndiv.equipe.id = ?1 AND p.participant.engagementIndiv.categorie.id = ?2")
    List<Passage> findAllByEquipeIdAndCategorie(Long equipeId, Long catId);

    @Query("SELECT p FROM Passage p WHERE p.rotation.subDivision.id IN ?1")
    List<Passage> findallBySubDIds(List<Long> subDIds);

    @Query("SELECT p FROM Passage p WHERE p.rotation.id = ?1")
    List<Passage> findallByRotationId(Long rotId);

    @Query("SELECT p FROM Passage p WHERE p.feuilleDeMatch.id = ?1")
    List<Passage> findallByFeuilleId(Long feuilleId);

    /**
     * Each row holds four values in this order: subdivision idFFG, regroupement ordre,
     * cleCategorie, cleTypeCategorie. Grouping on all four makes each combination appear once, as
     * DISTINCT would.
     */
    @Query("SELECT r.subDivision.idFFG, r.ordre, p.participant.cleCategorie, p.participant.cleTypeCategorie FROM Passage p JOIN p.regroupement r WHERE r.subDivision.idFFG IN ?1 GROUP BY r.subDivision.idFFG, r.ordre, p.participant.cleCategorie, p.participant.cleTypeCategorie")
    List<Object[]> findCategoriesParRegroupement(List<Long> subDivisionIds);

}
