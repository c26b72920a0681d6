/*
 * Declares a one-way conversion from a generic MethodeNotation to the jury bean, copying only the
 * fields the two types share.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

/**
 * Mapping d'une méthode de notation vers le Bean d'une méthode de notation corps jury
 */
@Mapper(componentModel = "spring", uses = { DisciplineMapper.class, NoteDepartMapper.class, CorpsMapper.class }, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface MethodeNotationCorpsJuryBeanMapper {
	
	// Static accessor for callers outside Spring, looked up through the MapStruct Mappers factory.
	MethodeNotationCorpsJuryBeanMapper INSTANCE = Mappers.getMapper(MethodeNotationCorpsJuryBeanMapper.class);
	
	// Every target specific to the jury bean is listed as ignored: algorithmes, typeCorps, the
	// decimal and judge counts, seuil, the flags, notesDepart, listeMethodePassage and isEqual. So
	// only id, type, discipline, isActive, libelle, libelleCourt and commentaire are filled from
	// the source.
	@Mappings({
		@Mapping(target = "algorithmes", ignore = true),
		@Mapping(target = "typeCorps", ignore = true),
		@Mapping(target = "nbDecimalNoteCorps", ignore = true),
		@Mapping(target = "nbDecimalNoteJuge", ignore = true),
		@Mapping(target = "nbJugeMin", ignore = true),
		@Mapping(target = "nbJugeMed", ignore = true),
		@Mapping(target = "nbJugeMax", ignore = true),
		@Mapping(target = "nbJugeDefaut", ignore = true),
		@Mapping(target = "seuil", ignore = true),
		@Mapping(target = "isPlafonnee", ignore = true),
		@Mapping(target = "elementParElement", ignore = true),
		@Mapping(target = "nbElement", ignore = true),
		@Mapping(target = "isPen", ignore = true),
		@Mapping(target = "isStab", ignore = true),
		@Mapping(target = "notesDepart", ignore = true),
		@Mapping(target = "listeMethodePassage", ignore = true),
		@Mapping(target = "isEqual", ignore = true)
	})
	MethodeNotationCorpsJuryBean toBean(MethodeNotation methodeNotationTransitoire);
	
}
