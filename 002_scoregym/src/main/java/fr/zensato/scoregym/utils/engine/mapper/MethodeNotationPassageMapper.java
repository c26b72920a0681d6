/*
 * Declares the two-way mapping between the MethodeNotationPassage entity and the engine's
 * MethodeNotationPassageBean, as a Spring component whose helper mappers arrive through its
 * constructor.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationPassageBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;

@Mapper(
        componentModel = "spring",
        uses = {
                MethodeNotationCorpsJuryMapper.class,
                DisciplineMapper.class,
                MethodeAppareilPassageMapper.class
        },
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface MethodeNotationPassageMapper {

    // Static instance built directly from each helper mapper's own INSTANCE, so it can be used
    // without the Spring container.
    MethodeNotationPassageMapper INSTANCE = new MethodeNotationPassageMapperImpl(
            MethodeNotationCorpsJuryMapper.INSTANCE, DisciplineMapper.INSTANCE, MethodeAppareilPassageMapper.INSTANCE);

    // algorithmes is left unset on the bean.
    @Mapping(target = "algorithmes", ignore = true)
    MethodeNotationPassageBean toBean(MethodeNotationPassage source);

    // Reverses toBean's configuration but leaves these five entity fields unset, algorithmes
    // included.
    @Mapping(target = "evenement", ignore = true)
    @Mapping(target = "eventId", ignore = true)
    @Mapping(target = "listeMethodeCorpsOrdre", ignore = true)
    @Mapping(target = "listeCorpsCalcule", ignore = true)
    @InheritInverseConfiguration
    @Mapping(target = "algorithmes", ignore = true)
    MethodeNotationPassage toEntity(MethodeNotationPassageBean target);

}
