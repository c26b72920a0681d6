/*
 * Declares the conversion between an apparatus score (NoteAppareil) and the engine's NoteBean, and
 * NoteAppareilMapperImpl carries out the field copies. Three identifiers change names across the
 * boundary: appareilId becomes idAppareil, passageIndex becomes indexPassage and corpId becomes
 * idCorps. The inverse method inherits these pairs reversed and ignores every NoteAppareil field
 * the bean cannot fill, so a NoteAppareil built from a bean carries only identifiers, value and
 * scale.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteBean;
import fr.zensato.scoregym.model.note.NoteAppareil;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", uses = { AlerteMessageMapper.class, NoteTotaleElementMapper.class },
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface NoteAppareilMapper {

    // A ready-made instance for code outside Spring, wired by hand with
    // AlerteMessageMapper.INSTANCE, which is the only collaborator the implementation's
    // constructor takes.
    NoteAppareilMapper INSTANCE = new NoteAppareilMapperImpl(AlerteMessageMapper.INSTANCE);

    /** Convertion d'un NoteAppareil DTO en NoteBean pour le moteur de notation */
    @Mappings({
            // Engine-side fields marked ignore, including the per-element totals, are not read
            // from NoteAppareil and stay at the bean's defaults.
            @Mapping(target = "idAppareil", source = "appareilId"),
            @Mapping(target = "indexPassage", source = "passageIndex"),
            @Mapping(target = "idCorps", source = "corpId"),
            @Mapping(target = "indiceInconnueCorpsCalculee", ignore = true),
            @Mapping(target = "indexElement", ignore = true),
            @Mapping(target = "element", ignore = true),
            @Mapping(target = "noted", ignore = true),
            @Mapping(target = "notesTotalesElement", ignore = true)
    })
    NoteBean toNoteBean(NoteAppareil note);

    /** Convertion d'un NoteBean du moteur de notation en NoteAppareil DTO */
    @InheritInverseConfiguration
    @Mappings({
            // On top of the reversed identifier pairs, these targets are left unset, among them
            // id, ranking, grouping, totals, alerts and the unknown index, so they keep
            // NoteAppareil's defaults.
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "dossart", ignore = true),
            @Mapping(target = "position", ignore = true),
            @Mapping(target = "type", ignore = true),
            @Mapping(target = "indiceInconnue", ignore = true),
            @Mapping(target = "engagementIndiv", ignore = true),
            @Mapping(target = "engagementEqu", ignore = true),
            @Mapping(target = "engagementEns", ignore = true),
            @Mapping(target = "alertes", ignore = true),
            @Mapping(target = "corpsCalculeName", ignore = true),
            @Mapping(target = "codeAppareil", ignore = true),
            @Mapping(target = "idRegroupement", ignore = true),
            @Mapping(target = "regroupementAppareil", ignore = true),
            @Mapping(target = "noteTotale", ignore = true),
            @Mapping(target = "noteTotaleEntite", ignore = true),
            @Mapping(target = "notesPassage", ignore = true),
            @Mapping(target = "rang", ignore = true),
            @Mapping(target = "ordreRegroupement", ignore = true),
            @Mapping(target = "noteApp", ignore = true),
            @Mapping(target = "notesSousTotal", ignore = true) })
    NoteAppareil toNoteAppareil(NoteBean note);
}
