/*
 * Queries Categorie rows by event, by federation and competition keys, by recorded notes, by the
 * match sheet of their passages and by compatibility with another category. Most of these queries
 * filter on evenement.id.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface CategorieRepository extends CrudRepository<Categorie, Long> {

	List<Categorie> findAll();

	/**
	 * Fetches the categories whose id is in the list; ids with no matching row are skipped, so the
	 * result can be shorter than the input.
	 */
	@Query("select c from Categorie c where c.id in (?1)")
	List<Categorie> findAllById(List<Long> ids);

	/**
	 * Matches all three keys. The result is empty when nothing matches, and Spring Data throws
	 * when more than one category matches.
	 */
	@Query("SELECT DISTINCT(c) FROM Categorie c WHERE c.idFFG=?1 AND c.idCompet =?2 AND c.evenement.id=?3")
	Optional<Categorie> findByIdFFGAndEvenement(Long idFFG, Long idCompet, Long idEvent);

	/**
	 * Returns only the idCompet column of the category.
	 */
	@Query("SELECT c.idCompet FROM Categorie c WHERE c.id = ?1")
	Optional<Long> findCleCompById(Long categorieId);

	@Query("SELECT c FROM Categorie c WHERE c.evenement.id=?1")
	List<Categorie> findByEvenement(Long evenementId);
	
	/**
	 * Excludes idCompet 0. A null idCompet is excluded too, because comparing null with 0 is never
	 * true in SQL.
	 */
	@Query("SELECT c FROM Categorie c WHERE c.evenement.id=?1 AND c.idCompet != 0 ")
	List<Categorie> findByEvenementAndIdCompetNotNull(Long evenementId);

	@Query("SELECT c FROM Categorie c WHERE c.evenement.id IN ?1 AND c.idFFG = ?2")
	List<Categorie> findByEvenementAndIdFFG(List<Long> ids, Long idFFG);
	
	
	/**
	 * Recuperer a partir de l'Id de l'evenement(s), l'idFFG et une etape
	 */
	@Query("SELECT c FROM Categorie c WHERE c.evenement.id IN ?1 AND c.idFFG = ?2 AND c.etape = ?3")
	List<Categorie> findByEvenementAndIdFFGAndEtape(List<Long> ids, Long idFFG, Integer etape);

	/**
	 * Returns null rather than throwing when no category matches.
	 */
	@Query("SELECT c FROM Categorie c WHERE c.evenement.id IN ?1 AND c.idCompet = ?2")
	Categorie findByEvenementAndIdCompet(List<Long> ids, Long idCompet);

	/**
	 * Returns the ids, as strings, of categories whose dateMajNotation is strictly after the given
	 * date.
	 */
	@Query("SELECT str(c.id) FROM Categorie c WHERE c.dateMajNotation > ?1")
	List<String> findActivesCategoriesIds(Date laDateMax);
	
	@Query("SELECT c.type FROM Categorie c WHERE c.id =?1")
	TypeEngage findTypeByIdCategorie(Long categoryId);

	@Query("SELECT c FROM Categorie c WHERE c.evenement.id IN ?1 AND c.idCompet = ?2")
	Optional<Categorie> findByEventAndIdCompet(Long eventId, Long idCompet);


	/**
	 * This native SQL keeps the categories of event ?1 that have at least one Note_Totale. A note
	 * can reach a category through an individual, an ensemble or a team engagement, so there is
	 * one subquery for each path. Each subquery ties its match back to the outer row x by cat_cle.
	 */
	@Query(nativeQuery = true, value =
		"SELECT * FROM Categorie x WHERE (SELECT count(n) "+ 
				    "FROM Note_Totale n "+ 
				    "INNER JOIN engagement_individuel ei ON n.engagement_indiv_eng_nom_ind_cle = ei.eng_nom_ind_cle "+
				    "INNER JOIN categorie cat ON cat.cat_cle = ei.eng_categorie_cle "+
				    "INNER JOIN evenement ev ON ev.evt_cle = cat.evenement_evt_cle "+
				    "WHERE ev.evt_cle = ?1 AND x.cat_cle = cat.cat_cle) > 0 "+
                    "OR "+
                    "(SELECT count(n) "+ 
    				"FROM Note_Totale n "+ 
    				"INNER JOIN engagement_ensemble en ON n.engagement_ens_ens_cle = en.ens_cle "+
    				"INNER JOIN categorie cat ON cat.cat_cle = en.eng_categorie_cle "+
    				"INNER JOIN evenement ev ON ev.evt_cle = cat.evenement_evt_cle "+
    				"WHERE ev.evt_cle = ?1 AND x.cat_cle = cat.cat_cle) > 0 "+
                    "OR "+
                    "(SELECT count(n) " +
					"FROM Note_Totale n " +
					"INNER JOIN engagement_equipe eq ON n.engagement_equ_equ_cle = eq.equ_cle " +
					"INNER JOIN categorie cat ON cat.cat_cle = eq.eng_categorie_cle " +
					"INNER JOIN evenement ev ON ev.evt_cle = cat.evenement_evt_cle " +
					"WHERE ev.evt_cle = ?1 AND x.cat_cle = cat.cat_cle) > 0;"
			)
	List<Categorie> hasNoteOnEventId(Long eventId);

	/**
	 * Left joins keep a category that has only one kind of engagement. Distinct removes the
	 * duplicates that appear when several of its passages are on the same sheet.
	 */
	@Query("SELECT distinct c FROM Categorie c " +
			"left join c.ensembles ens " +
			"left join ens.participant.passages passEns " +
			"left join c.equipes equ " +
			"left join equ.participant.passages passEqus " +
			"left join c.individuels inds  " +
			"left join inds.participant.passages passInds " +
			"WHERE (passInds.feuilleDeMatch = ?1 OR passEqus.feuilleDeMatch = ?1 OR passEns.feuilleDeMatch = ?1) ")
	List<Categorie> findAllByFeuille(FeuilleDeMatch feuilleDeMatch);

	/**
	 * Returns the other categories of event ?2 that have the same type as category ?1 and the same
	 * discipline. When ?1 has no discipline, any discipline matches. For example, a target of type
	 * X with no discipline matches every other category of type X in that event.
	 */
	@Query("SELECT catCompatible FROM Categorie catCompatible " +
			"INNER JOIN Categorie catCible on catCompatible.type = catCible.type " +
			"WHERE catCible.id = ?1 AND catCompatible.evenement.id = ?2 " +
			"AND catCompatible.id != ?1 " +
			"AND (catCompatible.discipline = catCible.discipline OR catCible.discipline is NULL)")
	List<Categorie> findCategCompatibles(Long categorieId, Long evenementId);
}
