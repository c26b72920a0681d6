/*
 * Declares how Appareil converts to and from its engine bean, renaming abbreviation to code and
 * flattening the discipline to its id.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AppareilBean;
import fr.zensato.scoregym.model.Appareil;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", uses = {DisciplineMapper.class}, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface AppareilMapper {

    AppareilMapper INSTANCE = Mappers.getMapper(AppareilMapper.class);

    @Mappings({
            // idDiscipline reads discipline.id, so an Appareil without a discipline yields a null
            // id rather than an error.
            @Mapping(target = "code", source = "abbreviation"),
            @Mapping(target = "idDiscipline", source = "discipline.id")
    })
    AppareilBean toBean(Appareil appareil);

    // In the inverse mapping code returns to abbreviation, but juges, subDivisionAppareils and
    // discipline stay unset, so idDiscipline is never turned back into a Discipline.
    @InheritInverseConfiguration
    @Mappings({
            @Mapping(target = "juges", ignore = true),
            @Mapping(target = "subDivisionAppareils", ignore = true),
            @Mapping(target = "discipline", ignore = true)
    })
    Appareil toEntity(AppareilBean appareilBean);
}
