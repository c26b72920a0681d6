/*
 * CRUD repository for Rotation, with lookups by a category value listed in the subdivision's
 * categories and by idFFG.
 */
package fr.zensato.scoregym.repository.ordo;

import fr.zensato.scoregym.model.ordo.Rotation;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface RotationRepository extends CrudRepository<Rotation, Long> {
    @Query("SELECT r FROM Rotation r JOIN r.subDivision.categories c WHERE c.categorie = ?1  ")
    List<Rotation> findRotationByCategory(Long categorieId);

    /**
     * Empty Optional when no rotation has this idFFG.
     */
    @Query("SELECT r from Rotation r WHERE r.idFFG = ?1")
    Optional<Rotation> findRotationByIdFFG(Long idFFG);
}
