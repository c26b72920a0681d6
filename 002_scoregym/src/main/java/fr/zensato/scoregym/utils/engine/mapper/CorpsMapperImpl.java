/*
 * Copies the id and libelle of a Corps to a CorpsBean and back; a null argument returns null.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.CorpsBean;
import fr.zensato.scoregym.model.Corps;

import org.springframework.stereotype.Component;

@Component
public class CorpsMapperImpl implements CorpsMapper {

    @Override
    public CorpsBean toBean(Corps corps) {
        if ( corps == null ) {
            return null;
        }

        CorpsBean corpsBean = new CorpsBean();

        // The id is copied only when present, so a null id leaves the bean's default.
        if ( corps.getId() != null ) {
            corpsBean.setId( corps.getId() );
        }
        corpsBean.setLibelle( corps.getLibelle() );

        return corpsBean;
    }

    @Override
    public Corps toEntity(CorpsBean corpsBean) {
        if ( corpsBean == null ) {
            return null;
        }

        Corps corps = new Corps();

        // Here the id is set even when null, and fields other than id and libelle stay at the new
        // entity's defaults.
        corps.setId( corpsBean.getId() );
        corps.setLibelle( corpsBean.getLibelle() );

        return corps;
    }
}
