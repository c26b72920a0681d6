/*
 * Reads Dossard rows for an event: the highest bib number used so far, or the dossard given to a
 * particular actor.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Dossard;
import fr.zensato.scoregym.model.Evenement;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface DossardRepository extends CrudRepository<Dossard, Long> {
	
	List<Dossard> findAll();

	/**
	 * The max of an empty set is null, so this returns null for an event that has no dossard yet.
	 */
	@Query("SELECT max(d.numero) from Dossard d WHERE d.evenement = ?1 ")
	Integer findMaxDossart(Evenement evenement);

	Optional<Dossard> findByEvenementAndActeur (Evenement evenement, Acteur acteur);

}
