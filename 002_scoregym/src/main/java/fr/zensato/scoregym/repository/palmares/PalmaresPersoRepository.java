/*
 * Spring Data repository for PalmaresPersonnalise that narrows findAll to a List and adds lookups
 * by event id and by a list of ids.
 */
package fr.zensato.scoregym.repository.palmares;

import fr.zensato.scoregym.model.palmares.PalmaresPersonnalise;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

/**
 * Repository de gestion des PalmaresPersonnalises
 *
 */
public interface PalmaresPersoRepository extends CrudRepository<PalmaresPersonnalise, Long>  {

    @Override
    List<PalmaresPersonnalise> findAll();

    List<PalmaresPersonnalise> findAllByEvenementId(Long evenementId);

    List<PalmaresPersonnalise> findByIdIn(List<Long> ids);

}
