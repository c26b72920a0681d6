/*
 * Stores ProfileAuthenticationToken entities and finds or deletes them by token string.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.ProfileAuthenticationToken;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface ProfileAuthenticationTokenRepository extends CrudRepository<ProfileAuthenticationToken, Long> {

  Optional<ProfileAuthenticationToken> findByToken(String token);

  /**
   * Derived delete: Spring Data loads the matching rows and removes each one.
   */
  void deleteByToken(String token);
}
