/*
 * Converts a deviation method between entity and bean by copying id and label and rebuilding the
 * deviation list element by element through the injected EcartMapper. Each direction builds a new
 * object and a new list, so the result never shares a list with its input. Null input yields null
 * at both the object level and the list level, and listAlgos is not touched.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.EcartBean;
import fr.zensato.engine.model.MethodeEcartBean;
import fr.zensato.scoregym.model.methodenotation.Ecart;
import fr.zensato.scoregym.model.methodenotation.MethodeEcart;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MethodeEcartBeanToMethodeEcartMapperImpl implements MethodeEcartBeanToMethodeEcartMapper {

    private final EcartMapper ecartMapper;

    /**
     * The deviation mapper arrives through the constructor and the field is final, so it is set
     * before any mapping runs and cannot be swapped later.
     */
    @Autowired
    public MethodeEcartBeanToMethodeEcartMapperImpl(EcartMapper ecartMapper) {
        this.ecartMapper = ecartMapper;
    }

    @Override
    public MethodeEcartBean toBean(MethodeEcart target) {
        if ( target == null ) {
            return null;
        }

        MethodeEcartBean methodeEcartBean = new MethodeEcartBean();

        methodeEcartBean.setId( target.getId() );
        methodeEcartBean.setLibelle( target.getLibelle() );
        // The list goes through the helper below rather than being assigned, so the bean gets its
        // own list of EcartBean elements.
        methodeEcartBean.setEcarts( ecartListToEcartBeanList( target.getEcarts() ) );

        return methodeEcartBean;
    }

    @Override
    public MethodeEcart toEntity(MethodeEcartBean source) {
        if ( source == null ) {
            return null;
        }

        MethodeEcart methodeEcart = new MethodeEcart();

        methodeEcart.setId( source.getId() );
        methodeEcart.setLibelle( source.getLibelle() );
        methodeEcart.setEcarts( ecartBeanListToEcartList( source.getEcarts() ) );

        return methodeEcart;
    }

    protected List<EcartBean> ecartListToEcartBeanList(List<Ecart> list) {
        // A null list maps to null, not to an empty list, so an absent list stays distinguishable
        // from an empty one. An empty list maps to a new empty list.
        if ( list == null ) {
            return null;
        }

        // Sizing to the source avoids regrowth, and order is kept: the deviation at index 2 in the
        // entity lands at index 2 in the bean.
        List<EcartBean> list1 = new ArrayList<EcartBean>( list.size() );
        for ( Ecart ecart : list ) {
            list1.add( ecartMapper.toBean( ecart ) );
        }

        return list1;
    }

    /**
     * Mirrors the list conversion above with the same null and order rules, calling toEntity on
     * each element.
     */
    protected List<Ecart> ecartBeanListToEcartList(List<EcartBean> list) {
        if ( list == null ) {
            return null;
        }

        List<Ecart> list1 = new ArrayList<Ecart>( list.size() );
        for ( EcartBean ecartBean : list ) {
            list1.add( ecartMapper.toEntity( ecartBean ) );
        }

        return list1;
    }
}
