/*
 * Declares the MapStruct rules between a correspondence table and its engine bean;
 * TableCorrespondanceMapperImpl carries them out, handing each item to
 * TableCorrespondanceItemMapper and the discipline to DisciplineMapper.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.TableCorrespondanceBean;
import fr.zensato.scoregym.model.TableCorrespondance;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(
        componentModel = "spring",
        uses = {
                TableCorrespondanceItemMapper.class,
                DisciplineMapper.class
        },
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface TableCorrespondanceMapper {

    TableCorrespondanceMapper INSTANCE = Mappers.getMapper(TableCorrespondanceMapper.class);

    TableCorrespondanceBean toBean(TableCorrespondance source);

    @Mappings({
            // idFFG and evenement exist only on the entity, so a table rebuilt from a bean leaves
            // them unset.
            @Mapping(target = "idFFG", ignore = true),
            @Mapping(target = "evenement", ignore = true)
    })
    @InheritInverseConfiguration
    TableCorrespondance toEntity(TableCorrespondanceBean element);
}
