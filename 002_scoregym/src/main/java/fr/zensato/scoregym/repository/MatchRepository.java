/*
 * CRUD access to Match entities; findByCategorie yields an empty Optional when none match, and
 * Spring Data throws if several do.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Match;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface MatchRepository extends CrudRepository<Match, Long> {

  Optional<Match> findByCategorie(Categorie categorie);
}
