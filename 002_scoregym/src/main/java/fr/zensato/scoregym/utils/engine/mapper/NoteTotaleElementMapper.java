/*
 * Declares the MapStruct rules between NoteTotaleElement entities and engine NoteTotaleElementBean
 * objects, which NoteTotaleElementMapperImpl carries out. Toward the bean the noteCorps field is
 * left empty. Back toward the entity every field listed below is left unset, so only the index and
 * value make the round trip.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteTotaleElementBean;
import fr.zensato.scoregym.model.note.NoteTotaleElement;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(componentModel = "spring",
        uses = NoteCorpsMapper.class,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface NoteTotaleElementMapper {
	
	/**
	 * Mappers.getMapper loads NoteTotaleElementMapperImpl by name through its no-argument
	 * constructor, giving an instance usable outside Spring.
	 */
	NoteTotaleElementMapper INSTANCE = Mappers.getMapper(NoteTotaleElementMapper.class);
	
	@Mapping(target = "noteCorps", ignore = true)
	NoteTotaleElementBean toBean(NoteTotaleElement source);
	
	@Mappings({
	    @Mapping(target = "id", ignore = true),
		@Mapping(target = "valeur", ignore = true),
		@Mapping(target = "scale", ignore = true),
		@Mapping(target = "dossart", ignore = true),
		@Mapping(target = "position", ignore = true),
		@Mapping(target = "type", ignore = true),
		@Mapping(target = "indiceInconnue", ignore = true),
		@Mapping(target = "corpId", ignore = true),
		@Mapping(target = "passageIndex", ignore = true),
		@Mapping(target = "appareilId", ignore = true),
		@Mapping(target = "engagementIndiv", ignore = true),
		@Mapping(target = "engagementEqu", ignore = true),
		@Mapping(target = "engagementEns", ignore = true),
		@Mapping(target = "alertes", ignore = true)
	})
	@InheritInverseConfiguration
	NoteTotaleElement toEntity(NoteTotaleElementBean element);
}
