package fr.zensato.scoregym.repository.palmares;

import fr.zensato.scoregym.model.palmares.PalmaresOfficiel;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

/**
 * Repository de gestion des PalmaresOfficiels
 *
 */
public interface PalmaresOfficielRepository extends CrudRepository<PalmaresOfficiel, Long>  {

    /**
     * Récupération de la liste des palmares officiels
     * @return List< PalmaresOfficiel> Liste des palmares officiels
     */
    @Override
    List<PalmaresOfficiel> findAll();
}
