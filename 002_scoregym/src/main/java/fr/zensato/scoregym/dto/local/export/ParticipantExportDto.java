/*
 * Builds a JSON-ready copy of a Participant. Each passage becomes a PassageLocalDto and the
 * organigramme reference becomes its bare id; fields left null are dropped from the JSON output.
 */
package fr.zensato.scoregym.dto.local.export;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * DTO de participants
 *
 */
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
@NoArgsConstructor
public class ParticipantExportDto {

    public ParticipantExportDto(Participant p) {
	this.id = p.getId();
	this.cleCategorie = p.getCleCategorie();
	this.idFFG = p.getIdFFG();
	// Passages stay null, not an empty list, when the participant has none, so the key is left out
	// of the JSON. Each passage is converted in iteration order with a null second argument.
	if (p.getPassages() != null) {
	    this.passages = new ArrayList<>();
	    for (Passage passage : p.getPassages()) {
		this.passages.add(new PassageLocalDto(passage, null));
	    }
	}
	this.cleTypeCategorie = p.getCleTypeCategorie();
	// cleOrga keeps only the organigramme id and stays null when there is no organigramme.
	if (p.getOrganigramme() != null) {
	    this.cleOrga = p.getOrganigramme().getId();
	}
    }

    @JsonProperty("id")
    private Long id;

    @JsonProperty("cleCategorie")
    private Long cleCategorie;

    @JsonProperty("passages")
    private List<PassageLocalDto> passages;

    @JsonProperty("idFFG")
    private Long idFFG;

    @JsonProperty("cleTypeCategorie")
    private Long cleTypeCategorie;

    @JsonProperty("cleOrga")
    private Long cleOrga;

}
