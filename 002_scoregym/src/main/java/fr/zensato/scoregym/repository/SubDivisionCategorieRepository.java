/*
 * Derived query that lists SubDivisionCategorie rows for a categorie and typeCategorie id, sorted
 * ascending by subDivision ordre.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.ordo.SubDivisionCategorie;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface SubDivisionCategorieRepository extends CrudRepository<SubDivisionCategorie, Long> {

  List<SubDivisionCategorie> findByCategorieAndTypeCategorieIdOrderBySubDivisionOrdre(Long idCategorie,
      Long idTypeCategorie);

}
