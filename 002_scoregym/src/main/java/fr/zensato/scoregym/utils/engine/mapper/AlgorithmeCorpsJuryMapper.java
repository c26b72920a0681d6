/*
 * Declares a Spring-managed MapStruct mapper between the AlgorithmeCorpsJury model and the
 * engine's AlgorithmeCorpsJuryBean. It relies on MethodeEcartBeanToMethodeEcartMapper for the
 * nested gap method conversion, and the reverse direction inherits the forward rules. Each
 * direction leaves a few properties unset.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlgorithmeCorpsJuryBean;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeCorpsJury;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(
        componentModel = "spring",
        uses = {MethodeEcartBeanToMethodeEcartMapper.class},
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface AlgorithmeCorpsJuryMapper {
    AlgorithmeCorpsJuryMapper INSTANCE = Mappers.getMapper(AlgorithmeCorpsJuryMapper.class);

    @Mappings({
            // Neither methodeNotation nor typeConcours is copied onto the bean, so both stay unset
            // after toBean.
            @Mapping(target="methodeNotation", ignore = true),
            @Mapping(target="typeConcours", ignore = true)
    })
    AlgorithmeCorpsJuryBean toBean(AlgorithmeCorpsJury algorithmeCorpsJury);

    @InheritInverseConfiguration
    @Mappings({
            // On the way back, eventId and elementParElement are not copied onto the entity and
            // keep their defaults.
            @Mapping(target="eventId", ignore = true),
            @Mapping(target="elementParElement", ignore = true)
    })
    AlgorithmeCorpsJury toEntity(AlgorithmeCorpsJuryBean algorithmeCorpsJuryBean);
}
