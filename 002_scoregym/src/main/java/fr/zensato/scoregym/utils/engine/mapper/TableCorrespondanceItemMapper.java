/*
 * Declares the MapStruct rules between TableCorrespondanceItem entities and engine
 * TableCorrespondanceItemBean objects, handing apparatus conversion to AppareilMapper;
 * TableCorrespondanceItemMapperImpl carries them out.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.TableCorrespondanceItemBean;
import fr.zensato.scoregym.model.TableCorrespondanceItem;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(
        componentModel = "spring",
        uses = {
                AppareilMapper.class,
                DisciplineMapper.class
        },
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface TableCorrespondanceItemMapper {
	
	TableCorrespondanceItemMapper INSTANCE = Mappers.getMapper(TableCorrespondanceItemMapper.class);
	
	// The bean's reference to its table is left empty, and since the inverse reuses this
	// configuration, the entity gets no table from this mapper either.
	@Mapping(target = "table", ignore = true)
	TableCorrespondanceItemBean toBean(TableCorrespondanceItem source);
	
	@InheritInverseConfiguration
	TableCorrespondanceItem toEntity(TableCorrespondanceItemBean element);

}
