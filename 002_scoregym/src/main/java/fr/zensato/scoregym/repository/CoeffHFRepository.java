/*
 * Looks up the CoeffHF row, keyed by CoeffHFId, for an event, a discipline and a count of men and
 * women.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.CoeffHF;
import fr.zensato.scoregym.model.CoeffHFId;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface CoeffHFRepository extends CrudRepository<CoeffHF, CoeffHFId> {
	

	/**
	 * Requires an exact match on all four values, for example event 5, discipline 2, 3 men and 1
	 * woman. The result is empty when that combination has no row.
	 */
	@Query("SELECT c FROM CoeffHF c " +
			"WHERE c.eventId = ?1 " +
			"AND c.discipline.id = ?2 " +
			"AND c.nbHommes = ?3 " +
			"AND c.nbFemmes = ?4 ")
	Optional<CoeffHF> findCoeffHF(Long idEvenement,
	                              Long idDiscipline,
	                              Long nbHommes,
	                              Long nbFemmes);
}
