/*
 * Declares the conversion between the local starting-score DTO and the engine's NoteDepartBean,
 * renaming isActive to active and leaving the DTO's id unset on the way back.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteDepartBean;
import fr.zensato.scoregym.dto.local.NoteDepartLocalDto;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface NoteDepartLocalDtoMapper {

    NoteDepartLocalDtoMapper INSTANCE = Mappers.getMapper(NoteDepartLocalDtoMapper.class);

    /**
     * The DTO exposes the flag as isActive and the bean as active; without this pair the flag
     * would not be matched.
     */
    @Mapping(target = "active", source = "isActive")
    NoteDepartBean toNoteDepartBean(NoteDepartLocalDto noteDepartLocalDto);

    @InheritInverseConfiguration
    @Mapping(target = "id", ignore = true)
    NoteDepartLocalDto toNoteDepartLocalDto(NoteDepartBean noteDepartBean);

}
