/*
 * Declares the conversion between a generic MethodeNotation entity and MethodeNotationModeleBean
 * in both directions. AlerteMapper, DisciplineMapper, NoteDepartMapper and CorpsMapper handle the
 * nested types.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationModeleBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring", uses = { AlerteMapper.class, DisciplineMapper.class, NoteDepartMapper.class, CorpsMapper.class }, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface MethodeNotationMapper {
	
	MethodeNotationMapper INSTANCE = Mappers.getMapper(MethodeNotationMapper.class);
	
	// methodePassageDefaut, listExceptionsAppareil and algorithmes are left unset on the bean
	// built from the entity.
	@Mappings({
		@Mapping(target = "methodePassageDefaut", ignore = true),
		@Mapping(target = "listExceptionsAppareil", ignore = true),
		@Mapping(target = "algorithmes", ignore = true)
	})
	MethodeNotationModeleBean toMethodeNotationModeleBean(MethodeNotation methodeNotation);
	
	// The inverse reuses the forward pairing, and eventId and evenement are left unset on the
	// rebuilt entity.
	@InheritInverseConfiguration
	@Mappings({
		@Mapping(target = "eventId", ignore = true),
		@Mapping(target = "evenement", ignore = true)
	})
	MethodeNotation toMethodeNotation(MethodeNotationModeleBean methodeNotationModeleBean);

}
