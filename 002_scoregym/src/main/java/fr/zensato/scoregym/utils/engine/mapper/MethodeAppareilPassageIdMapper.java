/*
 * Declares two-way conversion between the passage id entity and the engine's id bean. The reverse
 * direction reuses the forward rules, inverted, and excludes the two links to parent notation
 * methods.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeAppareilPassageIdBean;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassageId;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface MethodeAppareilPassageIdMapper {
    MethodeAppareilPassageIdMapper INSTANCE = Mappers.getMapper(MethodeAppareilPassageIdMapper.class);

    MethodeAppareilPassageIdBean toBean(MethodeAppareilPassageId target);

    /**
     * Entities returned here come back with methodeNotationAppareil and methodeNotationPassage
     * unset, so any link to a parent method has to be attached after mapping.
     */
    @InheritInverseConfiguration
    @Mapping(target = "methodeNotationAppareil", ignore = true)
    @Mapping(target = "methodeNotationPassage", ignore = true)
    MethodeAppareilPassageId toEntity(MethodeAppareilPassageIdBean source);
}
