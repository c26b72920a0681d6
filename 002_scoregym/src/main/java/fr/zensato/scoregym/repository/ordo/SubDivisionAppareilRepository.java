/*
 * CRUD repository for SubDivisionAppareil entities with only the inherited Long-keyed operations.
 */
package fr.zensato.scoregym.repository.ordo;

import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;

import org.springframework.data.repository.CrudRepository;

public interface SubDivisionAppareilRepository extends CrudRepository<SubDivisionAppareil, Long> {

}
