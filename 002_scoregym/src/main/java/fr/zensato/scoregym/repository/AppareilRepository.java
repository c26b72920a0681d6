/*
 * Reads Appareil rows, either all of them or the one with a given abbreviation.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Appareil;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface AppareilRepository extends CrudRepository<Appareil, Long> {
	
	List<Appareil> findAll();
	/**
	 * Returns an empty Optional when no row has that abbreviation.
	 */
	Optional<Appareil> findByAbbreviation(String abbrev);

}
