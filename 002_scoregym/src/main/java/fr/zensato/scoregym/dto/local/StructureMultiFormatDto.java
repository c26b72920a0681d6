/*
 * Converts a StructureMultiFormat entity into JSON form. It copies id and ordre and puts the
 * sous-categorie into a one-element list of light category DTOs that hold only an id.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.StructureMultiFormat;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class StructureMultiFormatDto {

	@JsonProperty("id")
    private Long id;

	@JsonProperty("categories")
    private List<CategorieLigthDto> categories = new ArrayList<>();

	@JsonProperty("ordre")
    private Integer ordre;

    public StructureMultiFormatDto(StructureMultiFormat structure) {
        if (structure != null) {
            this.id = structure.getId();
            this.ordre = structure.getOrdre();
            CategorieLigthDto dto = new CategorieLigthDto();
            // getSousCategorie() must be non-null here, because it is dereferenced without a
            // check.
            dto.setId(structure.getSousCategorie().getId());
            this.categories.add(dto);
        }
    }
}
