/*
 * Loads Regroupement rows in bulk, either by categorie ids or by the idFFG of their subDivision.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.ordo.Regroupement;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface RegroupementRepository extends CrudRepository<Regroupement, Long> {

  @Query("select r from Regroupement r where r.idCat in (?1)")
  List<Regroupement> findAllByIdCat(List<Long> idsCat);

  /**
   * The path r.subDivision.idFFG is an inner join, so regroupements without a subDivision never
   * match.
   */
  @Query("select r from Regroupement r where r.subDivision.idFFG in (?1)")
  List<Regroupement> findAllBySubDivisionIdFFG(List<Long> idsSubDivisionFFG);

}
