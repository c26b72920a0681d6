/*
 * Looks up Acteur rows through Spring Data, filtering on a birth-year range and a club, and lists
 * the actors who hold judge levels.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.scoregym.model.Acteur;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ActeurRepository extends CrudRepository<Acteur, Long> {
    List<Acteur> findAll();

    /**
     * Keeps actors whose birth year lies in the inclusive range ?1 to ?2 and whose main club id is
     * ?3. For example, ageMin 2010 and ageMax 2012 match births in 2010, 2011 or 2012. The inner
     * join on disciplines drops actors that have no discipline. The distinct keyword removes the
     * copies the join makes for an actor with several disciplines.
     */
    @Query("SELECT distinct a from Acteur a JOIN a.disciplines d " +
           "WHERE date_part('year', a.dateNaissance) >= ?1 " +
           "AND date_part('year', a.dateNaissance) <= ?2 " +
           "AND a.club.id = ?3 " )
    List<Acteur> findAllByAgeAndClubAndDisc(Integer ageMin,
                                            Integer ageMax,
                                            Long clubId);

    /**
     * Applies the same filter as findAllByAgeAndClubAndDisc and adds an exact match on sexe.
     */
    @Query("SELECT distinct a from Acteur a JOIN a.disciplines d " +
           "WHERE date_part('year', a.dateNaissance) >= ?1 " +
           "AND date_part('year', a.dateNaissance) <= ?2 " +
           "AND a.club.id = ?3 " +
           "AND a.sexe = ?4 " )
    List<Acteur> findAllByAgeAndClubAndDiscAndSexe(Integer ageMin,
                                                   Integer ageMax,
                                                   Long clubId,
                                                   String sexe);

    /**
     * Uses the same birth-year range but matches the secondary club instead of the main one.
     */
    @Query("SELECT distinct a from Acteur a JOIN a.disciplines d " +
           "WHERE date_part('year', a.dateNaissance) >= ?1 " +
           "AND date_part('year', a.dateNaissance) <= ?2 " +
           "AND a.clubSecondaire.id = ?3 " )
    List<Acteur> findAllByAgeAndClubSec(Integer ageMin,
                                        Integer ageMax,
                                        Long clubId);

    /**
     * Has no discipline join, so actors without any discipline are kept and no distinct is needed.
     */
    @Query("SELECT a from Acteur a " +
           "WHERE date_part('year', a.dateNaissance) >= ?1 " +
           "AND date_part('year', a.dateNaissance) <= ?2 " +
           "AND a.club.id = ?3 " )
    List<Acteur> findAllByAgeAndClub(Integer ageMin,
                                     Integer ageMax,
                                     Long clubId);

    /**
     * Returns only actors whose niveauxJuge collection has at least one entry.
     */
    @Query("SELECT a FROM Acteur a WHERE a.niveauxJuge is NOT EMPTY")
    List<Acteur> findAllByNiveauxJuge();
}
