/*
 * Declares the two-way mapping between the MethodeNotationModele entity and the engine's
 * MethodeNotationModeleBean, registered as a Spring bean whose helper mappers arrive through its
 * constructor. MethodeNotationModeleMapperImpl carries out these declarations.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationModeleBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(
        componentModel = "spring",
        uses = {
                ExceptionAppareilMapper.class,
                DisciplineMapper.class,
                NoteDepartMapper.class,
                CorpsMapper.class,
                MethodeNotationAppareilMapper.class,
                MethodeNotationPassageMapper.class
        },
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface MethodeNotationModeleMapper {

    // Static handle resolved through MapStruct's Mappers factory, for callers that do not receive
    // the mapper by injection.
    MethodeNotationModeleMapper INSTANCE = Mappers.getMapper(MethodeNotationModeleMapper.class);

    // The bean's algorithmes field is never filled from the entity.
    @Mapping(target = "algorithmes", ignore = true)
    MethodeNotationModeleBean toBean(MethodeNotationModele source);

    // Reuses toBean's configuration in reverse, while evenement and eventId stay unset on the
    // returned entity.
    @Mapping(target = "evenement", ignore = true)
    @Mapping(target = "eventId", ignore = true)
    @InheritInverseConfiguration
    MethodeNotationModele toEntity(MethodeNotationModeleBean target);

}
