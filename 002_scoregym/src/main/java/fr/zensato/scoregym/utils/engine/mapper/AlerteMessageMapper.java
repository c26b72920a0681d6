/*
 * Declares a Spring-managed MapStruct mapper between the AlerteMessage model and the engine's
 * AlerteMessageBean. The reverse direction inherits the forward rules and leaves the entity's
 * identifier and score properties unset.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface AlerteMessageMapper {
    AlerteMessageMapper INSTANCE = Mappers.getMapper( AlerteMessageMapper.class );

    AlerteMessageBean toBean(AlerteMessage alerteMessage);

    @InheritInverseConfiguration
    @Mappings({
            // The bean carries no identifier or scores, so these entity properties are left at
            // their defaults on a new AlerteMessage rather than reported as unmapped.
            @Mapping(target="id", ignore = true),
            @Mapping(target="noteTotale", ignore = true),
            @Mapping(target="noteAppareil", ignore = true),
            @Mapping(target="notePassage", ignore = true),
            @Mapping(target="noteCorps", ignore = true)})
    AlerteMessage toEntity(AlerteMessageBean alerteMessageBean);
}
