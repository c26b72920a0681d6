/*
 * Declares the conversion between ExceptionAppareil and its engine bean, delegating the nested
 * objects to the listed mappers.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.ExceptionAppareilBean;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

/**
 * The uses list lets nested properties be converted by those mappers rather than copied by
 * reference.
 */
@Mapper(componentModel = "spring",
        uses = {MethodeNotationAppareilMapper.class, AppareilMapper.class, MethodeNotationModeleMapper.class, DisciplineMapper.class, CorpsMapper.class},
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface ExceptionAppareilMapper {

    ExceptionAppareilMapper INSTANCE = Mappers.getMapper(ExceptionAppareilMapper.class);

    ExceptionAppareilBean toBean(ExceptionAppareil exceptionAppareil);

    // toEntity mirrors toBean but leaves the entity's methodeNotationModele unset.
    @Mapping(target = "methodeNotationModele", ignore = true)
    @InheritInverseConfiguration
    ExceptionAppareil toEntity(ExceptionAppareilBean exceptionAppareil);
}
