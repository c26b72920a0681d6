/*
 * Copies the identifier and the min, max and target values between a correspondence item and its
 * engine bean, converting the apparatus through the injected AppareilMapper in both directions.
 * Each call creates a new object and returns null for null input. The table the item belongs to is
 * not set on either side.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.TableCorrespondanceItemBean;
import fr.zensato.scoregym.model.TableCorrespondanceItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TableCorrespondanceItemMapperImpl implements TableCorrespondanceItemMapper {

    /**
     * Spring supplies the AppareilMapper through this constructor, the only one, so the class
     * cannot be built without it.
     */
    @Autowired
    public TableCorrespondanceItemMapperImpl(final AppareilMapper appareilMapper) {
        this.appareilMapper = appareilMapper;
    }

    private final AppareilMapper appareilMapper;

    @Override
    public TableCorrespondanceItemBean toBean(TableCorrespondanceItem source) {
        if ( source == null ) {
            return null;
        }

        TableCorrespondanceItemBean tableCorrespondanceItemBean = new TableCorrespondanceItemBean();

        // The bean's id is set only when the entity has one, leaving the bean's default otherwise,
        // while toEntity copies the id as it is, null included.
        if ( source.getId() != null ) {
            tableCorrespondanceItemBean.setId( source.getId() );
        }
        tableCorrespondanceItemBean.setAppareil( appareilMapper.toBean( source.getAppareil() ) );
        tableCorrespondanceItemBean.setValeurMin( source.getValeurMin() );
        tableCorrespondanceItemBean.setValeurMax( source.getValeurMax() );
        tableCorrespondanceItemBean.setValeurCible( source.getValeurCible() );

        return tableCorrespondanceItemBean;
    }

    @Override
    public TableCorrespondanceItem toEntity(TableCorrespondanceItemBean element) {
        if ( element == null ) {
            return null;
        }

        TableCorrespondanceItem tableCorrespondanceItem = new TableCorrespondanceItem();

        tableCorrespondanceItem.setId( element.getId() );
        tableCorrespondanceItem.setAppareil( appareilMapper.toEntity( element.getAppareil() ) );
        tableCorrespondanceItem.setValeurMin( element.getValeurMin() );
        tableCorrespondanceItem.setValeurMax( element.getValeurMax() );
        tableCorrespondanceItem.setValeurCible( element.getValeurCible() );

        return tableCorrespondanceItem;
    }
}
