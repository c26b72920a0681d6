/*
 * Copies id, min, max and value between Ecart and EcartBean in both directions; a null argument
 * returns null.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.EcartBean;
import fr.zensato.scoregym.model.methodenotation.Ecart;

import org.springframework.stereotype.Component;

@Component
public class EcartMapperImpl implements EcartMapper {

    @Override
    public EcartBean toBean(Ecart ecart) {
        if ( ecart == null ) {
            return null;
        }

        EcartBean ecartBean = new EcartBean();

        // Unlike the toBean methods of the Corps and algorithm mappers, this one copies the id
        // even when it is null.
        ecartBean.setId( ecart.getId() );
        ecartBean.setMin( ecart.getMin() );
        ecartBean.setMax( ecart.getMax() );
        ecartBean.setValue( ecart.getValue() );

        return ecartBean;
    }

    @Override
    public Ecart toEntity(EcartBean ecartBean) {
        if ( ecartBean == null ) {
            return null;
        }

        Ecart ecart = new Ecart();

        // methodesEcart is not set, so the returned entity holds only the four scalar values.
        ecart.setId( ecartBean.getId() );
        ecart.setMin( ecartBean.getMin() );
        ecart.setMax( ecartBean.getMax() );
        ecart.setValue( ecartBean.getValue() );

        return ecart;
    }
}
