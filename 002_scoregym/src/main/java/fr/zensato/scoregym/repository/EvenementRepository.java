/*
 * Reads Evenement rows: all of them, those starting after a date, or the one flagged for live
 * sync.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Evenement;

import java.sql.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface EvenementRepository extends CrudRepository<Evenement, Long> {

	List<Evenement> findAll();
	/**
	 * Keeps events whose debut is strictly after the given java.sql.Date.
	 */
	List<Evenement> findByDebutGreaterThan(Date date);

	/**
	 * Récupère l'evenement qui a l'attribut 'isSyncLive' à true.
	 * @return l'evenement marqué comme 'syncLive' à true
	 */
    @Query("SELECT e FROM Evenement e WHERE e.isSyncLive = TRUE")
	Optional<Evenement> findBySyncLive();

}
