/*
 * Converts a correspondence table between entity and engine bean, copying the id and label,
 * handing the discipline to DisciplineMapper and each item to TableCorrespondanceItemMapper. Both
 * mappers are injected through the constructor and kept in final fields. toBean and toEntity each
 * return null for null input and build new item lists, so the result never holds the source's list
 * object.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.TableCorrespondanceBean;
import fr.zensato.engine.model.TableCorrespondanceItemBean;
import fr.zensato.scoregym.model.TableCorrespondance;
import fr.zensato.scoregym.model.TableCorrespondanceItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TableCorrespondanceMapperImpl implements TableCorrespondanceMapper {

    /**
     * Spring resolves both mapper dependencies here before any conversion can run.
     */
    @Autowired
    public TableCorrespondanceMapperImpl(
            final TableCorrespondanceItemMapper tableCorrespondanceItemMapper,
            final DisciplineMapper disciplineMapper
    ) {
        this.tableCorrespondanceItemMapper = tableCorrespondanceItemMapper;
        this.disciplineMapper = disciplineMapper;
    }

    private final TableCorrespondanceItemMapper tableCorrespondanceItemMapper;
    private final DisciplineMapper disciplineMapper;

    @Override
    public TableCorrespondanceBean toBean(TableCorrespondance source) {
        if ( source == null ) {
            return null;
        }

        TableCorrespondanceBean tableCorrespondanceBean = new TableCorrespondanceBean();

        // The bean's id is set only when present, whereas toEntity copies the id unconditionally.
        if ( source.getId() != null ) {
            tableCorrespondanceBean.setId( source.getId() );
        }
        tableCorrespondanceBean.setLibelle( source.getLibelle() );
        tableCorrespondanceBean.setDiscipline( disciplineMapper.toBean( source.getDiscipline() ) );
        // Items are converted one by one in order, and a null item list stays null.
        tableCorrespondanceBean.setItems( tableCorrespondanceItemListToTableCorrespondanceItemBeanList( source.getItems() ) );

        return tableCorrespondanceBean;
    }

    @Override
    public TableCorrespondance toEntity(TableCorrespondanceBean element) {
        if ( element == null ) {
            return null;
        }

        TableCorrespondance tableCorrespondance = new TableCorrespondance();

        tableCorrespondance.setId( element.getId() );
        tableCorrespondance.setLibelle( element.getLibelle() );
        tableCorrespondance.setDiscipline( disciplineMapper.toEntity( element.getDiscipline() ) );
        // The entity gets new item objects with no table set on them, and idFFG and evenement stay
        // unset.
        tableCorrespondance.setItems( tableCorrespondanceItemBeanListToTableCorrespondanceItemList( element.getItems() ) );

        return tableCorrespondance;
    }

    /**
     * The result has the source's size and order: for items [a, null, b] it returns [toBean(a),
     * null, toBean(b)], since the item mapper returns null for null.
     */
    protected List<TableCorrespondanceItemBean> tableCorrespondanceItemListToTableCorrespondanceItemBeanList(List<TableCorrespondanceItem> list) {
        if ( list == null ) {
            return null;
        }

        List<TableCorrespondanceItemBean> list1 = new ArrayList<TableCorrespondanceItemBean>( list.size() );
        for ( TableCorrespondanceItem tableCorrespondanceItem : list ) {
            list1.add( tableCorrespondanceItemMapper.toBean( tableCorrespondanceItem ) );
        }

        return list1;
    }

    /**
     * Walks the list the same way in the other direction, passing each bean to the item mapper's
     * toEntity and keeping nulls in place.
     */
    protected List<TableCorrespondanceItem> tableCorrespondanceItemBeanListToTableCorrespondanceItemList(List<TableCorrespondanceItemBean> list) {
        if ( list == null ) {
            return null;
        }

        List<TableCorrespondanceItem> list1 = new ArrayList<TableCorrespondanceItem>( list.size() );
        for ( TableCorrespondanceItemBean tableCorrespondanceItemBean : list ) {
            list1.add( tableCorrespondanceItemMapper.toEntity( tableCorrespondanceItemBean ) );
        }

        return list1;
    }
}
