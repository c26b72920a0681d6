/*
 * Looks up notation methods, whose id is reused from one event to the next, so most queries pair
 * an id with an eventId. Some queries add a type filter, and others follow links to a default
 * passage method or an apparatus exception.
 */
package fr.zensato.scoregym.repository.methodenotation;

import fr.zensato.scoregym.enumeration.TypeMethode;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationId;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface MethodeNotationRepository extends CrudRepository<MethodeNotation, MethodeNotationId> {
    /**
     * Redeclared so that it returns a List instead of the Iterable that CrudRepository provides.
     */
    List<MethodeNotation> findAll();

    @Query("SELECT DISTINCT(m) FROM MethodeNotation m WHERE m.id=?1 AND m.eventId=?2")
    Optional<MethodeNotation> findByIdFFGAndEvenement(Long idFFG, Long evenementId);

    /**
     * This works like the previous query but adds the literal type 'MODELE', so non-model methods
     * with the same id and event give an empty Optional.
     */
    @Query("SELECT DISTINCT(m) FROM MethodeNotation m WHERE m.id=?1 AND m.eventId=?2 AND m.type='MODELE'")
    Optional<MethodeNotation> findMethodeModelByIdFFGAndEvenement(Long idFFG, Long evenementId);

    Optional<MethodeNotation> findById(Long id);

    List<MethodeNotation> findAllByType(Enum<TypeMethode> typeMethode);

    @Query("SELECT m FROM MethodeNotation m WHERE m.eventId=?1")
    List<MethodeNotation> findByEvenemtn(Long idEvenmenet);

    @Query("SELECT DISTINCT(m) FROM MethodeNotation m WHERE m.type=?1 AND m.eventId=?2")
    List<MethodeNotation> findAllByTypeAndEvenement(Enum<TypeMethode> typeMethode, Long evenementId);

    /**
     * The subquery reads the methodePassageDefaut of the method (?1, ?2). The outer query returns
     * that method only if it belongs to the same event.
     */
    @Query("SELECT mp FROM MethodeNotation mp WHERE mp.evenement.id=?2 AND mp= (select m.methodePassageDefaut FROM MethodeNotation m  WHERE m.id=?1 AND m.eventId=?2)")
    Optional<MethodeNotation> findMethodePassageDefault(Long idFFGMethode, Long evenementId);

    /**
     * The query starts from ExceptionAppareil and returns the apparatus-specific method that
     * replaces model ?2 of event ?3 for the abbreviation given.
     */
    @Query("SELECT e.methodeNotationAppareil FROM ExceptionAppareil e JOIN e.methodeNotationModele m WHERE e.appareil.abbreviation=?1 AND m.id=?2 AND m.eventId=?3")
    Optional<MethodeNotation> findMethodeExceptionAppareil(String abbreviationAppareil, Long idFFGMethodeModele, Long evenementId);
}
