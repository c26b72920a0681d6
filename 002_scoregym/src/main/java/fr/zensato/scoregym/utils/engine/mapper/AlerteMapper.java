/*
 * Declares a Spring-managed MapStruct mapper that converts an Alerte model to an AlerteBean of the
 * engine model and back, delegating the nested notation model to MethodeNotationModeleMapper.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteBean;
import fr.zensato.scoregym.model.methodenotation.Alerte;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        uses = {MethodeNotationModeleMapper.class},
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface AlerteMapper {
    AlerteMapper INSTANCE = Mappers.getMapper( AlerteMapper.class );
    AlerteBean toBean(Alerte alerte);
    // Reuses the toBean field rules in reverse, so both directions stay symmetric without
    // repeating per-field configuration here.
    @InheritInverseConfiguration
    Alerte toEntity(AlerteBean alerteBean);
}
