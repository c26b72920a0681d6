/*
 * Copies a Region into JSON, turning its departments into DepartementDto and flagging whether it
 * is the international region; Jackson can also fill it through setters.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Region;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegionDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("label")
    private String label;

    @JsonProperty("departements")
    private List<DepartementDto> departements;

    /**
     * Written under the capitalised key "Insee", and the next field under "isInternationale", so
     * clients must match these exact spellings.
     */
    @JsonProperty("Insee")
    private Long insee;

    @JsonProperty("isInternationale")
    private boolean internationale;

    public RegionDto(Region region){
        if(region != null){
            this.id = region.getId();
            this.label = region.getLibelle();
            // Null departments leave the key out, but an empty list is still written as [].
            if(region.getDepts() != null){
                this.departements = region.getDepts().stream().map(DepartementDto::new).collect(Collectors.toList());
            }
            this.insee = region.getInsee();
            // the region with id 90 is the international one
            this.internationale = region.getId().equals(90L);
        }
    }
}
