/*
 * Copies a Juge into a JSON view. Its paramCorps, appareils and subdivisions are each mapped to
 * their DTOs, and its plateau is wrapped in a PlateauDto.
 */
package fr.zensato.scoregym.dto.local.juge;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.AppareilDto;
import fr.zensato.scoregym.dto.distant.ordo.PlateauDto;
import fr.zensato.scoregym.dto.distant.ordo.SubDivisionDto;
import fr.zensato.scoregym.dto.local.JugeParamCorpsDto;
import fr.zensato.scoregym.model.Juge;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Gestion jugeDto
 *
 */
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
@NoArgsConstructor
public class JugeJugeDto {

    public JugeJugeDto(Juge juge) {
	this.id = juge.getId();
	this.nom = juge.getNom();
	// paramCorps, appareils and subDivisions are streamed without null checks, so each must be a
	// non-null collection on the Juge. Each resulting list keeps the iteration order of its
	// source.
	this.paramCorps = juge.getParamCorps().stream().map(JugeParamCorpsDto::new).collect(Collectors.toList());
	this.appareils = juge.getAppareils().stream().map(AppareilDto::new).collect(Collectors.toList());
	// The plateau is passed to PlateauDto unchecked, so the PlateauDto constructor alone decides
	// what happens when the Juge has no plateau.
	this.plateau = new PlateauDto(juge.getPlateau());
	this.subDivisionList = juge.getSubDivisions().stream()
		.map(SubDivisionDto::new)
		.collect(Collectors.toList());
    }

    @JsonProperty("id")
    private Long id;

    @JsonProperty("nom")
    private String nom;

    @JsonProperty("paramCorps")
    private List<JugeParamCorpsDto> paramCorps;

    @JsonProperty("appareils")
    private List<AppareilDto> appareils;

    @JsonProperty("plateau")
    private PlateauDto plateau;

    @JsonProperty("subDivisions")
    private List<SubDivisionDto> subDivisionList;

}
