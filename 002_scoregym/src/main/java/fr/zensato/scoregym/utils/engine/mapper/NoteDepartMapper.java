/*
 * Declares the conversion between the persisted starting score (NoteDepart) and the engine's
 * NoteDepartBean; value, label and active flag map by matching names.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteDepartBean;
import fr.zensato.scoregym.model.note.NoteDepart;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface NoteDepartMapper {

    NoteDepartMapper INSTANCE = Mappers.getMapper(NoteDepartMapper.class);

    NoteDepartBean toBean(NoteDepart noteDepart);

    /**
     * Going back to the entity, id and the link to the jury-body method are ignored, so the caller
     * has to attach the new NoteDepart and give it its identity.
     */
    @InheritInverseConfiguration
    @Mappings({
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "methodeNotationCorpsJury", ignore = true)
    })
    NoteDepart toEntity(NoteDepartBean noteDepartBean);

}
