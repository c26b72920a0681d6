package fr.zensato.scoregym.repository.palmares;

import fr.zensato.scoregym.model.palmares.PalmaresPersonnalise;

import jakarta.transaction.Transactional;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

/**
 * Repository de gestion des PalmaresPersonnalises
 *
 */
public interface PalmaresPersoRepository extends CrudRepository<PalmaresPersonnalise, Long>  {

    @Override
    List<PalmaresPersonnalise> findAll();

    List<PalmaresPersonnalise> findAllByEvenementId(Long evenementId);

    List<PalmaresPersonnalise> findByIdIn(List<Long> ids);

    /** Committed in its own transaction, whatever the caller's becomes (a palmares preview is rolled back). */
    @Transactional(Transactional.TxType.REQUIRES_NEW)
    @Override
    <S extends PalmaresPersonnalise> Iterable<S> saveAll(Iterable<S> entities);

}
