/*
 * Declares the conversion between a body score (NoteCorps) and the engine's NoteBean, and
 * NoteCorpsMapperImpl carries out the field copies. Identifiers are renamed the same way as for
 * apparatus scores. Unlike the apparatus mapper, this one carries the per-element totals in both
 * directions, through NoteTotaleElementMapper.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteBean;
import fr.zensato.scoregym.model.note.NoteCorps;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/** Convertion entre Note d'un corps DTO et NoteBean pour le calcul */
@Mapper(componentModel = "spring", uses = { AlerteMessageMapper.class, NoteTotaleElementMapper.class },
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface NoteCorpsMapper {

    // A ready-made instance for code outside Spring, built from the INSTANCE of both collaborator
    // mappers in the order the implementation's constructor expects.
    NoteCorpsMapper INSTANCE = new NoteCorpsMapperImpl(AlerteMessageMapper.INSTANCE,
            NoteTotaleElementMapper.INSTANCE);

    /** Convertion d'un note d'un corps DTO en NoteBean pour le moteur de notation */
    @Mappings({
            // notesTotalesElement is not ignored here, so the per-element totals reach the engine
            // bean.
            @Mapping(target = "idAppareil", source = "appareilId"),
            @Mapping(target = "indexPassage", source = "passageIndex"),
            @Mapping(target = "idCorps", source = "corpId"),
            @Mapping(target = "indiceInconnueCorpsCalculee", ignore = true),
            @Mapping(target = "indexElement", ignore = true),
            @Mapping(target = "element", ignore = true),
            @Mapping(target = "noted", ignore = true)
    })
    NoteBean toNoteBean(NoteCorps note);

    /** Convertion d'un NoteBean du moteur de notation en NoteCorps DTO */
    @InheritInverseConfiguration
    @Mappings({
            // indiceInconnue and notesTotalesElement are not in this ignore list, so toNoteCorps
            // brings them back. Structural fields, alerts and judge notes keep NoteCorps's
            // defaults.
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "dossart", ignore = true),
            @Mapping(target = "position", ignore = true),
            @Mapping(target = "type", ignore = true),
            @Mapping(target = "engagementIndiv", ignore = true),
            @Mapping(target = "engagementEqu", ignore = true),
            @Mapping(target = "engagementEns", ignore = true),
            @Mapping(target = "alertes", ignore = true),
            @Mapping(target = "corps", ignore = true),
            @Mapping(target = "ordre", ignore = true),
            @Mapping(target = "coeff", ignore = true),
            @Mapping(target = "notePassage", ignore = true),
            @Mapping(target = "notesJuge", ignore = true),
            @Mapping(target = "corpsCalculeName", ignore = true) })
    NoteCorps toNoteCorps(NoteBean note);
}
