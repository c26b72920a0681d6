/*
 * Declares the two-way conversion between Discipline and DisciplineBean.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.DisciplineBean;
import fr.zensato.scoregym.model.Discipline;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface DisciplineMapper {

    DisciplineMapper INSTANCE = Mappers.getMapper(DisciplineMapper.class);

    /**
     * toBean leaves the bean's corps unset.
     */
    @Mapping(target = "corps", ignore = true)
    DisciplineBean toBean(Discipline discipline);

    /**
     * toEntity skips id and juge, so this mapping never sets an id on the entity it returns.
     */
    @InheritInverseConfiguration
    @Mappings({
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "juge", ignore = true)
    })
    Discipline toEntity(DisciplineBean disciplineBean);
}
