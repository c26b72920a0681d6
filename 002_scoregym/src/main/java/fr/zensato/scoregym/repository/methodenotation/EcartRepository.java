/*
 * Gives CRUD access to Ecart entities, plus one derived lookup that selects them through their
 * MethodeEcart link.
 */
package fr.zensato.scoregym.repository.methodenotation;

import fr.zensato.scoregym.model.methodenotation.Ecart;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface EcartRepository extends CrudRepository<Ecart, Long> {
    /**
     * Spring Data derives this query from the property path methodesEcart.id and returns every
     * Ecart attached to that id, or an empty list when none is.
     */
    List<Ecart> findEcartsByMethodesEcartId(Long ecartMethodeId);
}
