/*
 * Declares a Spring-managed MapStruct mapper between the AlgorithmeAppareil model and the engine's
 * AlgorithmeAppareilBean. Each direction skips one property that has no counterpart on the other
 * side.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlgorithmeAppareilBean;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeAppareil;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(
        componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface AlgorithmeAppareilMapper {
    AlgorithmeAppareilMapper INSTANCE = Mappers.getMapper(AlgorithmeAppareilMapper.class);

    @Mappings({
            // The bean's methodeNotation is not filled from the entity, so it stays unset after
            // toBean.
            @Mapping(target="methodeNotation", ignore = true)
    })
    AlgorithmeAppareilBean toBean(AlgorithmeAppareil algorithmeAppareil);

    @InheritInverseConfiguration
    @Mappings({
                // The entity's eventId is left unset on toEntity, so callers must assign it
                // themselves.
                @Mapping(target="eventId", ignore = true)
            })
    AlgorithmeAppareil toEntity(AlgorithmeAppareilBean algorithmeAppareilBean);

}
