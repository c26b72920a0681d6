/*
 * Reads jury settings per body type across several events; the entities share the
 * MethodeNotationId key used by the other notation-method repositories.
 */
package fr.zensato.scoregym.repository.methodenotation;

import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationId;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface MethodeNotationCorpsJuryRepository extends CrudRepository<MethodeNotationCorpsJury, MethodeNotationId> {

    /**
     * With idCorpsType 3 and eventIds [10, 11], this returns the rows whose typeCorps has id 3 in
     * either event.
     */
    @Query("select m from MethodeNotationCorpsJury m where m.typeCorps.id= ?1 and m.eventId in (?2)")
    List<MethodeNotationCorpsJury> findAllByCorpsTypeAndEvenementIds(Long idCorpsType, List<Long> eventIds);
}
