/*
 * Declares the two-way conversion between Ecart and EcartBean, whose properties share names.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.EcartBean;
import fr.zensato.scoregym.model.methodenotation.Ecart;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface EcartMapper {

    EcartMapper INSTANCE = Mappers.getMapper(EcartMapper.class);

    EcartBean toBean(Ecart ecart);

    /**
     * toEntity reverses toBean and leaves methodesEcart unset, so the entity's link to
     * methodesEcart is not rebuilt from the bean.
     */
    @InheritInverseConfiguration
    @Mapping(target = "methodesEcart", ignore = true)
    Ecart toEntity(EcartBean ecartBean);
}
