/*
 * Returns the Ecart entities for a MethodeEcart id by delegating to EcartRepository. It holds no
 * state, and runs in a transaction that rolls back on any exception, checked ones included.
 */
package fr.zensato.scoregym.business.methodenotation;

import fr.zensato.scoregym.business.AbstractBusiness;
import fr.zensato.scoregym.model.methodenotation.Ecart;
import fr.zensato.scoregym.repository.methodenotation.EcartRepository;

import jakarta.transaction.Transactional;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional(rollbackOn = Exception.class)
public class EcartBusiness extends AbstractBusiness {

    @Autowired
    EcartRepository ecartRepository;

    public List<Ecart> getEcartsByMethodEcartId(Long id) {
        return ecartRepository.findEcartsByMethodesEcartId(id);
    }

}
