/*
 * Declares the MapStruct rules between NoteTotale entities and engine NoteBean objects, the same
 * bean NotePassageMapper fills, and NoteTotaleMapperImpl carries them out. The three identifiers
 * are renamed in both directions, while value, scale and the unknown index are copied. Alerts go
 * only from entity to bean. No other mapper is listed, so alert conversion happens inside the
 * implementation.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteBean;
import fr.zensato.scoregym.model.note.NoteTotale;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(
        componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface NoteTotaleMapper {

    /**
     * Mappers.getMapper instantiates NoteTotaleMapperImpl through its no-argument constructor for
     * callers outside Spring.
     */
    NoteTotaleMapper INSTANCE = Mappers.getMapper(NoteTotaleMapper.class);

    @Mappings({
            // Bean fields such as indexElement, element and noted have no counterpart on
            // NoteTotale and stay at their defaults.
            @Mapping(source = "appareilId", target = "idAppareil"),
            @Mapping(source = "passageIndex", target = "indexPassage"),
            @Mapping(source = "corpId", target = "idCorps"),
            @Mapping(target = "indiceInconnueCorpsCalculee", ignore = true),
            @Mapping(target = "indexElement", ignore = true),
            @Mapping(target = "element", ignore = true),
            @Mapping(target = "noted", ignore = true),
            @Mapping(target = "notesTotalesElement", ignore = true)
    })
    NoteBean toNoteBean(NoteTotale source);

    @Mappings({
            // Ranks, bonus, per-apparatus notes, entity and sub-totals exist only on NoteTotale
            // and stay unset when it is rebuilt from a NoteBean; the reversed renames are
            // inherited from toNoteBean.
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "dossart", ignore = true),
            @Mapping(target = "position", ignore = true),
            @Mapping(target = "type", ignore = true),
            @Mapping(target = "engagementIndiv", ignore = true),
            @Mapping(target = "engagementEqu", ignore = true),
            @Mapping(target = "engagementEns", ignore = true),
            @Mapping(target = "penalite", ignore = true),
            @Mapping(target = "alertes", ignore = true),
            @Mapping(target = "rangOfficiel", ignore = true),
            @Mapping(target = "rangNonOfficiel", ignore = true),
            @Mapping(target = "rangCalcule", ignore = true),
            @Mapping(target = "classementRangOfficiel", ignore = true),
            @Mapping(target = "classementRangNonOfficiel", ignore = true),
            @Mapping(target = "bonus", ignore = true),
            @Mapping(target = "notesAppareil", ignore = true),
            @Mapping(target = "notesAppareilEntite", ignore = true),
            @Mapping(target = "entite", ignore = true),
            @Mapping(target = "notesSousTotalCorps", ignore = true)
    })
    @InheritInverseConfiguration
    NoteTotale toNoteTotale(NoteBean source);
}
