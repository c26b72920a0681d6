/*
 * Queries EngagementEnsemble rows by category, event or club. It also finds the team an ensemble
 * belongs to, either directly or through an EntiteMultiFormat link.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.Evenement;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface EngagementEnsembleRepository extends CrudRepository<EngagementEnsemble, Long> {
	
	List<EngagementEnsemble> findAll();
	List<EngagementEnsemble> findByIdFFG(Long id);

	@Query("SELECT e FROM EngagementEnsemble e WHERE e.categorie.id = ?1")
	List<EngagementEnsemble> findAllByCategorie(Long categorieId);
	
	/**
	 * Returns only the id of the ensemble's team. The result is empty when the ensemble has no
	 * team, because the path join drops the row.
	 */
	@Query("SELECT e.equipe.id FROM EngagementEnsemble e WHERE e.id = ?1")
	Optional<Long> getEngEquByEngEns (Long engagementEnsembleId);
	
	/**
	 * Searches the team engagements' entites for one whose ensemble id equals Niveau1, and returns
	 * the team that owns it.
	 */
	@Query("SELECT e FROM EngagementEquipe e JOIN e.entites n  WHERE n.ensemble.id = ?1")
	Optional<EngagementEquipe> getEquipeMultiformatByEnsId (Long Niveau1);

	/**
	 * Counts the ensembles attached to team ?1.
	 */
	@Query("SELECT COUNT(ens) FROM EngagementEnsemble ens where ens.equipe.id = ?1")
	Integer getNbEnsEquipe (Long equipeId);
	
	@Query("SELECT e FROM EngagementEnsemble e JOIN e.categorie c where c.evenement.id = ?1")
	List<EngagementEnsemble> findbyEvenement(Long evenementId);



	/**
	 * Returns the non-null labels sorted in descending string order, so the first element is the
	 * greatest label.
	 */
	@Query("SELECT e.libelle FROM EngagementEnsemble e WHERE e.libelle is not null AND e.categorie.evenement = ?1 AND e.club = ?2 order by e.libelle desc")
	List<String> findMaxNumeroEnsembleForEvenementAndClub(Evenement evenement, Club club);


	/**
	 * Returns the actors of club ?4's ensembles in event ?3 whose category has type ?1 and a
	 * discipline listed in ?2. Categories without a discipline drop out through the implicit inner
	 * join.
	 */
	@Query("SELECT e.acteurs FROM EngagementEnsemble e WHERE e.categorie.type = ?1 AND e.categorie.discipline.id IN ?2 AND e.categorie.evenement.id = ?3 AND e.club.id = ?4")
	List<Acteur> findAllSameTypeAndInDisc(TypeEngage type,List<Long> discCateg, Long evenementId, Long clubId);

	/**
	 * Works the same way but keeps disciplines outside ?2. Categories without a discipline are
	 * excluded here as well.
	 */
	@Query("SELECT e.acteurs FROM EngagementEnsemble e WHERE e.categorie.type = ?1 AND e.categorie.discipline.id NOT IN ?2 AND e.categorie.evenement.id = ?3 AND e.club.id = ?4")
	List<Acteur> findAllSameTypeAndNotInDisc(TypeEngage type, List<Long> discCateg, Long evenementId, Long clubId);

}
