/*
 * Queries EngagementIndividuel rows by licence, category, competition key, event or federation id.
 * It also resolves the teams and actors linked to those rows.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface EngagementIndividuelRepository extends CrudRepository<EngagementIndividuel, Long> {
	
	List<EngagementIndividuel> findAll();

	/**
	 * Joins the actor's licences. The second argument is compared with categorie.idCompet, not
	 * with the category id.
	 */
	@Query("SELECT e FROM EngagementIndividuel e JOIN e.acteur.licences l WHERE l.id = ?1 AND e.categorie.idCompet = ?2")
	Optional<EngagementIndividuel> findByLicenceAndCategory(Long licenceId, Long categoryId);
	
	/**
	 * Matches the licence, categorieMulti.idCompet against the second argument, and
	 * categorie.idFFG against the third argument.
	 */
	@Query("SELECT e FROM EngagementIndividuel e JOIN e.acteur.licences l WHERE l.id = ?1 AND e.categorieMulti.idCompet = ?2 AND e.categorie.idFFG = ?3")
	Optional<EngagementIndividuel> findByLicenceAndCategoryFFGAndMulti(Long licenceId, Long categoryId, Long discId);


	@Query("SELECT e FROM EngagementIndividuel e WHERE e.categorie.id = ?1")
	List<EngagementIndividuel> findAllByCategorie(Long categorieId);
	
	/**
	 * Returns the id of the engagement's team. The result is empty when the engagement has no
	 * team, because the path join drops the row.
	 */
	@Query("SELECT e.equipe.id FROM EngagementIndividuel e WHERE e.id = ?1")
	Optional<Long> getEngEquByEngInd (Long engInd);
	
	/**
	 * Counts the individual engagements attached to team ?1.
	 */
	@Query("SELECT COUNT(ind) FROM EngagementIndividuel ind where ind.equipe.id = ?1")
	Integer getNbIndivEquipe (Long equipeId);

	/**
	 * A derived query that matches on the actor and category entities themselves.
	 */
	List<EngagementIndividuel> findAllByActeurAndCategorie(Acteur acteur, Categorie categorie);
	/**
	 * Matches on the category's competition key rather than on the category id.
	 */
	@Query("SELECT e FROM EngagementIndividuel e WHERE  e.acteur.id = ?1 AND e.categorie.idCompet = ?2")
	List<EngagementIndividuel> findAllByActeurAndCompet(Long acteurId, Long idCompet);

	@Query("SELECT e FROM EngagementIndividuel e JOIN e.categorie c where c.evenement.id = ?1")
	List<EngagementIndividuel> findbyEvenement(Long evenementId);
	
	@Query("SELECT e FROM EngagementIndividuel e WHERE e.idFFG = ?1")
	List<EngagementIndividuel> findByIdFFG (Long idFFG);
	@Query("SELECT e FROM EngagementIndividuel e WHERE e.idFFG = ?1 AND e.categorie.idCompet = ?2")
	List<EngagementIndividuel> findByIdFFGAndIdCompet (Long idFFG, Long idCompet);

	/**
	 * Keeps only engagements outside any team, where equipe is null, matching category idFFG,
	 * actor and evtCle. The same category key in another event is therefore ignored.
	 */
	@Query("SELECT e FROM EngagementIndividuel e WHERE e.categorie.idFFG = ?1 AND e.acteur.id = ?2 and equipe is null and evtCle = ?3")
	Optional<EngagementIndividuel> findByCategorieAndActeur(Long categorieFFG, Long acteurId, Long evenementId);

	/**
	 * Applies the same team-less filter keyed by idCompet, with no event filter.
	 */
	@Query("SELECT e FROM EngagementIndividuel e WHERE e.categorie.idCompet = ?1 AND e.acteur.id = ?2 and equipe is null")
	Optional<EngagementIndividuel> findByCompetAndActeur(Long categorieIdCompet, Long acteurId);

	/**
	 * Returns the team whose entites include an entry tied to individual engagement ?1.
	 */
	@Query("SELECT e FROM EngagementEquipe e JOIN e.entites n WHERE n.indiv.id = ?1")
	Optional<EngagementEquipe> getEquipeMultiFormatByIndId(Long engInd);


	/**
	 * Returns the actors of club ?4's individual engagements in event ?3 whose category has type
	 * ?1 and a discipline in ?2.
	 */
	@Query("SELECT e.acteur FROM EngagementIndividuel e WHERE e.categorie.type = ?1 AND e.categorie.discipline.id IN ?2 AND e.categorie.evenement.id = ?3 AND e.club.id = ?4")
	List<Acteur> findAllSameTypeAndInDisc(TypeEngage type, List<Long> disciplineId, Long evenementId, Long clubId);

	/**
	 * Works the same way but keeps disciplines outside ?2. Categories with no discipline are
	 * excluded by the implicit path join.
	 */
	@Query("SELECT e.acteur FROM EngagementIndividuel e WHERE e.categorie.type = ?1 AND e.categorie.discipline.id NOT IN ?2 AND e.categorie.evenement.id = ?3 AND e.club.id = ?4")
	List<Acteur> findAllSameTypeAndNotInDisc(TypeEngage type, List<Long> disciplineId, Long evenementId, Long clubId);
}
