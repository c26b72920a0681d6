/*
 * CRUD repository for Plateau entities, adding nothing to the inherited operations.
 */
package fr.zensato.scoregym.repository.ordo;

import fr.zensato.scoregym.model.ordo.Plateau;

import org.springframework.data.repository.CrudRepository;

public interface PlateauRepository extends CrudRepository<Plateau, Long> {
}
