/*
 * Pairs one palmares category with the list of entities ranked in it, for the licensee-management
 * export.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExportGestionLicencieDto {
    /**
     * Fields are package-private; Jackson reaches them through the Lombok getters and setters.
     */
    @JsonProperty("categorie")
    CategoriePalmaresDto categorie;

    @JsonProperty("entites")
    List<EntitePalmaresDto> entites;

}
