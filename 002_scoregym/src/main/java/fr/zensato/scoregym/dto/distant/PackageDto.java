/*
 * Bundles lists of reference data (disciplines, apparatus, bodies, body types, regions, scoring
 * methods, ranking ranks and event packages) into one JSON payload; any list left null is omitted.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PackageDto {

    @JsonProperty("disciplines")
    private List<DisciplineDto> disciplines;

    @JsonProperty("appareils")
    private List<AppareilDto> appareils;

    @JsonProperty("corps")
    private List<CorpsDto> corps;

    @JsonProperty("corpsTypes")
    private List<CorpsTypeDto> corpsTypes;

    @JsonProperty("regions")
    private List<RegionDto> regions;

    @JsonProperty("methodes")
    private List<MethodeNotationDto> methodes;

    /**
     * JSON keys differ from the field names here: this list is read and written as
     * "classementRang", and the next one as "EvenementPackages" with a capital E.
     */
    @JsonProperty("classementRang")
    private List<ClassementRangDto> classementRangs;

    @JsonProperty("EvenementPackages")
    private List<EvenementPackageDto> evenementPackages;

}
