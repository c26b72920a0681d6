/*
 * Declares the conversion between the MethodeNotationCorpsJury entity and its engine bean in both
 * directions. Discipline, notesDepart and typeCorps are delegated to the listed mappers.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", uses = { DisciplineMapper.class, NoteDepartMapper.class, CorpsMapper.class }, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface MethodeNotationCorpsJuryMapper {

	// Built by hand from the other mappers' INSTANCE constants, passing the same three
	// collaborators that Spring injects into the constructor.
	MethodeNotationCorpsJuryMapper INSTANCE = new MethodeNotationCorpsJuryMapperImpl(DisciplineMapper.INSTANCE,
			NoteDepartMapper.INSTANCE, CorpsMapper.INSTANCE);

	// The entity property is named equal and the bean property isEqual, so the pairing is given
	// explicitly.
	@Mappings({ @Mapping(target = "algorithmes", ignore = true),
		@Mapping(target = "listeMethodePassage", ignore = true),
		@Mapping(target = "isEqual", source = "equal") })
	MethodeNotationCorpsJuryBean toBean(MethodeNotationCorpsJury methodeNotationCorpsJury);

	// The inverse reuses the forward pairing but ignores equal, so toEntity never carries isEqual
	// back. eventId, evenement and listeMethodeCorpsOrdre are also left unset.
	@InheritInverseConfiguration
	@Mappings({ @Mapping(target = "algorithmes", ignore = true),
		@Mapping(target = "eventId", ignore = true),
		@Mapping(target = "evenement", ignore = true),
		@Mapping(target = "equal", ignore = true),
		@Mapping(target = "listeMethodeCorpsOrdre", ignore = true) })
	MethodeNotationCorpsJury toEntity(MethodeNotationCorpsJuryBean methodeNotationCorpsJuryBean);

}
