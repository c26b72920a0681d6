/*
 * Declares conversion between the computed notation method entity and its engine bean. Nested
 * fields are delegated to the mappers listed in uses, and the way back inverts the forward rules.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationCorpsCalculeBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsCalcule;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", uses = {MethodeNotationPassageMapper.class, TableCorrespondanceMapper.class,
        ExceptionAppareilMapper.class, DisciplineMapper.class, NoteDepartMapper.class, CorpsMapper.class},
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface MethodeNotationCorpsCalculeMapper {

    // INSTANCE lets code outside Spring obtain an implementation through MapStruct's Mappers
    // factory; Spring code can inject the component instead.
    MethodeNotationCorpsCalculeMapper INSTANCE = Mappers.getMapper(MethodeNotationCorpsCalculeMapper.class);

    // algorithmes is never filled on the bean produced here.
    @Mapping(target = "algorithmes", ignore = true)
    MethodeNotationCorpsCalculeBean toBean(MethodeNotationCorpsCalcule target);

    // The inverse also leaves eventId and evenement unset, so a rebuilt entity carries no event
    // link.
    @InheritInverseConfiguration
    @Mapping(target = "eventId", ignore = true)
    @Mapping(target = "evenement", ignore = true)
    MethodeNotationCorpsCalcule toEntity(MethodeNotationCorpsCalculeBean source);
}
