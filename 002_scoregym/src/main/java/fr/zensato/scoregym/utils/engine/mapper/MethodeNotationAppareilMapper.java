/*
 * Declares conversion between a per-apparatus notation method entity and its engine bean.
 * Discipline and passage entries are delegated to the helper mappers listed in uses.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationAppareilBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", uses = {DisciplineMapper.class, MethodeAppareilPassageMapper.class,
        CorpsMapper.class}, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface MethodeNotationAppareilMapper {
    MethodeNotationAppareilMapper INSTANCE = Mappers.getMapper(MethodeNotationAppareilMapper.class);

    // appareil and algorithmes are left unset on the bean and must be filled in after mapping if
    // needed.
    @Mapping(target = "appareil", ignore = true)
    @Mapping(target = "algorithmes", ignore = true)
    MethodeNotationAppareilBean toBean(MethodeNotationAppareil target);

    // The reverse direction drops eventId and evenement, so an entity built here is tied to no
    // event.
    @InheritInverseConfiguration
    @Mapping(target = "eventId", ignore = true)
    @Mapping(target = "evenement", ignore = true)
    MethodeNotationAppareil toEntity(MethodeNotationAppareilBean source);
}
