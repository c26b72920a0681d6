/*
 * Declares the two-way conversion between Corps and CorpsBean, with DisciplineMapper available for
 * nested properties.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.CorpsBean;
import fr.zensato.scoregym.model.Corps;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", uses = {DisciplineMapper.class}, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface CorpsMapper {

    CorpsMapper INSTANCE = Mappers.getMapper(CorpsMapper.class);

    // toBean leaves the bean's disciplines unset.
    @Mapping(target = "disciplines", ignore = true)
    CorpsBean toBean(Corps corps);

    // toEntity reverses toBean but skips libelleAbr, juges, type and ordreCorps, so only id and
    // libelle return to the entity.
    @InheritInverseConfiguration
    @Mappings({
            @Mapping(target = "libelleAbr", ignore = true),
            @Mapping(target = "juges", ignore = true),
            @Mapping(target = "type", ignore = true),
            @Mapping(target = "ordreCorps", ignore = true)
    })
    Corps toEntity(CorpsBean corpsBean);
}
