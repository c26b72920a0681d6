/*
 * Declares, in MapStruct annotations, how a NotePassage entity and the engine's NoteBean convert
 * into each other, and NotePassageMapperImpl carries out these rules with Spring injecting it
 * through its constructor. toNoteBean renames the three identifier fields and leaves the
 * engine-only fields empty. toNotePassage takes the inverse of those renames and leaves every
 * entity-only field listed unset, alerts included, so alerts only travel from entity to bean.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteBean;
import fr.zensato.scoregym.model.note.NotePassage;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(
        componentModel = "spring",
        uses = {AlerteMessageMapper.class, NoteTotaleElementMapper.class},
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface NotePassageMapper {
    // Built by hand rather than looked up, because the only constructor of NotePassageMapperImpl
    // takes an argument; it reuses AlerteMessageMapper.INSTANCE for alert conversion.
    NotePassageMapper INSTANCE = new NotePassageMapperImpl(AlerteMessageMapper.INSTANCE);

    @Mappings({
            // The entity uses appareilId, passageIndex and corpId where the bean uses idAppareil,
            // indexPassage and idCorps; the remaining bean fields that are not ignored are matched
            // by name.
            @Mapping(source = "appareilId", target = "idAppareil"),
            @Mapping(source = "passageIndex", target = "indexPassage"),
            @Mapping(source = "corpId", target = "idCorps"),
            @Mapping(target = "indiceInconnueCorpsCalculee", ignore = true),
            @Mapping(target = "indexElement", ignore = true),
            @Mapping(target = "element", ignore = true),
            @Mapping(target = "noted", ignore = true),
            @Mapping(target = "notesTotalesElement", ignore = true)
    })
    NoteBean toNoteBean(NotePassage source);

    @Mappings({
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "dossart", ignore = true),
            @Mapping(target = "position", ignore = true),
            @Mapping(target = "type", ignore = true),
            @Mapping(target = "engagementIndiv", ignore = true),
            @Mapping(target = "engagementEqu", ignore = true),
            @Mapping(target = "engagementEns", ignore = true),
            @Mapping(target = "passage", ignore = true),
            @Mapping(target = "passageId", ignore = true),
            @Mapping(target = "noteAppareil", ignore = true),
            @Mapping(target = "notesCorps", ignore = true),
            @Mapping(target = "modificationRaison", ignore = true),
            @Mapping(target = "noteNulleRaison", ignore = true),
            @Mapping(target = "estEnAttente", ignore = true),
            @Mapping(target = "penalite", ignore = true),
            @Mapping(target = "duelLocal", ignore = true),
            @Mapping(target = "duelVisiteur", ignore = true),
            @Mapping(target = "alertes", ignore = true)
    })
    @InheritInverseConfiguration
    NotePassage toNotePassage(NoteBean source);
}
