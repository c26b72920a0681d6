/*
 * Declares conversion between a passage entry of a notation method and its engine bean. The nested
 * id is delegated to the id mapper, and the way back inverts the forward rules.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeAppareilPassageBean;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", uses = {MethodeAppareilPassageIdMapper.class})
public interface MethodeAppareilPassageMapper {
    MethodeAppareilPassageMapper INSTANCE = Mappers.getMapper(MethodeAppareilPassageMapper.class);

    MethodeAppareilPassageBean toBean(MethodeAppareilPassage target);

    // The inverse skips the entry's two parent links, so a rebuilt entry is attached to no
    // notation method.
    @InheritInverseConfiguration
    @Mapping(target = "methodeNotationAppareil", ignore = true)
    @Mapping(target = "methodeNotationPassage", ignore = true)
    MethodeAppareilPassage toEntity(MethodeAppareilPassageBean source);
}
