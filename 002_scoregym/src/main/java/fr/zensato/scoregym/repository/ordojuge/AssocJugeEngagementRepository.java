package fr.zensato.scoregym.repository.ordojuge;

import fr.zensato.scoregym.model.ordojuge.AssocJugeEngagement;

import org.springframework.data.repository.CrudRepository;

/**
 * Repository de gestion des associanions juge - engagement
 *
 */
public interface AssocJugeEngagementRepository extends CrudRepository<AssocJugeEngagement, Long> {}
