/*
 * Declares the two-way mapping between AlgorithmePassage and its engine bean, which Spring wires
 * through the constructor.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlgorithmePassageBean;
import fr.zensato.scoregym.model.methodenotation.AlgorithmePassage;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface AlgorithmePassageMapper {

    AlgorithmePassageMapper INSTANCE = Mappers.getMapper(AlgorithmePassageMapper.class);

    @Mappings({
            // toBean leaves the bean's methodeNotation and typeConcours unset.
            @Mapping(target = "methodeNotation", ignore = true),
            @Mapping(target = "typeConcours", ignore = true)
    })
    AlgorithmePassageBean toBean(AlgorithmePassage algorithmeCorpsJury);

    /**
     * toEntity reverses toBean's mappings and leaves the entity's eventId unset.
     */
    @InheritInverseConfiguration
    @Mapping(target = "eventId", ignore = true)
    AlgorithmePassage toEntity(AlgorithmePassageBean algorithmeCorpsJuryBean);
}
