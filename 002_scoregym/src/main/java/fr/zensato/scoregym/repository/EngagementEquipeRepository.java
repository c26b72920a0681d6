/*
 * Queries EngagementEquipe rows by federation id, category, event or club. It also finds the team
 * behind an individual engagement, an ensemble or a multi-format entity.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.Evenement;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface EngagementEquipeRepository extends CrudRepository<EngagementEquipe, Long> {
	
	List<EngagementEquipe> findAll();
	/**
	 * Expects at most one team per idFFG, while getByidFFG returns every match.
	 */
	Optional<EngagementEquipe> findByIdFFG (Long idffg);

	@Query("SELECT e FROM EngagementEquipe e WHERE e.categorie.id = ?1")
	List<EngagementEquipe> findAllByCategorie(Long categorieId);

	/**
	 * Starts from individual engagement ?1 and returns its team. The result is empty when that
	 * engagement has no team.
	 */
	@Query("SELECT e.equipe FROM EngagementIndividuel e WHERE e.id = ?1")
	Optional<EngagementEquipe> getEngEquByEngInd(Long engagementIndividuelId);
	
	@Query("SELECT e.equipe FROM EngagementEnsemble e WHERE e.id = ?1")
	Optional<EngagementEquipe> getEngEquByEngEns(Long engagementEnsembleId);

	@Query("SELECT e FROM EngagementEquipe e JOIN e.categorie c where c.evenement.id = ?1")
	List<EngagementEquipe> findbyEvenement(Long evenementId);
	
	@Query("SELECT e FROM EngagementEquipe e where e.idFFG = ?1")
	List<EngagementEquipe> getByidFFG(Long idFFG);
	
	/**
	 * Returns the team whose entites include an entry tied to team ?1.
	 */
	@Query("SELECT e FROM EngagementEquipe e JOIN e.entites n  WHERE n.equipe.id = ?1")
	Optional<EngagementEquipe> getEquipeMultiformatByEquId (Long Niveau1);



	/**
	 * Returns the non-null labels in descending string order. Teams whose category has type
	 * EQUIPEENSEMBLE are left out.
	 */
	@Query("SELECT e.libelle FROM EngagementEquipe e WHERE e.libelle is not null AND e.categorie.evenement = ?1 AND e.categorie.type <> 'EQUIPEENSEMBLE' AND e.club = ?2 order by e.libelle desc")
	List<String> findMaxNumeroEquipeForEvenementAndClub(Evenement evenement, Club club);



}
