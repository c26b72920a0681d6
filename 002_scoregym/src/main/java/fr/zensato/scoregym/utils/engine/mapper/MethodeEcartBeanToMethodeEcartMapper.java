/*
 * Declares conversion between a deviation method entity and its engine bean. listAlgos is excluded
 * in both directions, and nested deviations go to the mappers listed in uses.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeEcartBean;
import fr.zensato.scoregym.model.methodenotation.MethodeEcart;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", uses = {AlgorithmeCorpsJuryMapper.class, EcartMapper.class}, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface MethodeEcartBeanToMethodeEcartMapper {

    MethodeEcartBeanToMethodeEcartMapper INSTANCE = Mappers.getMapper(MethodeEcartBeanToMethodeEcartMapper.class);

    // listAlgos is never copied, so beans and entities from this mapper leave it at its default.
    @Mapping(target = "listAlgos", ignore = true)
    MethodeEcartBean toBean(MethodeEcart target);

    @InheritInverseConfiguration
    @Mapping(target = "listAlgos", ignore = true)
    MethodeEcart toEntity(MethodeEcartBean source);
}
