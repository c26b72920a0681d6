/*
 * Flattens a judge engagement into one JSON view, built either from a nominative engagement seen
 * for one actor or from a forecast engagement. Both constructors copy the ids, and the discipline
 * and club when present. Both also set a non-null ordoJuge list, possibly empty, and the type flag
 * that records which source was used. They differ in how libelle, acteurDto and the ordoJuge
 * entries are obtained.
 */
package fr.zensato.scoregym.dto.local.juge;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.ClubDto;
import fr.zensato.scoregym.enumeration.TypeEngagementJuge;
import fr.zensato.scoregym.model.ordo.OrdoJuge;
import fr.zensato.scoregym.model.ordojuge.AssocJugeEngagement;
import fr.zensato.scoregym.model.ordojuge.EngagementNominatifJuge;
import fr.zensato.scoregym.model.ordojuge.EngagementPrevisionnelJuge;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Engagement
 *
 */
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
@NoArgsConstructor
public class EngagementJugeDto {

    /**
     * acteuId selects the actor and must be non-null whenever the engagement has associations or
     * OrdoJuge entries, since equals is called on it. The libelle and acteurDto come from the
     * association whose actor has that id, and only that actor's OrdoJuge entries are kept.
     * Example: with associations for actors 4 and 7 and acteuId 7, libelle becomes actor 7's nom,
     * a space, then prenom.
     */
    public EngagementJugeDto(EngagementNominatifJuge engNom, Long acteuId) {
	setEngagementId(engNom.getId());
	setEngagementIdFFG(engNom.getIdFFG());
	if (engNom.getDiscipline() != null) {
	    setDiscipline(new DisciplineDto(engNom.getDiscipline()));
	}
	if (engNom.getClub() != null) {
	    setClub(new ClubDto(engNom.getClub()));
	}
	if (!CollectionUtils.isEmpty(engNom.getAssoc())) {
	    // Associations with no actor are skipped. If several match, findAny may return any of
	    // them; if none match, acteurDto and libelle stay null.
	    Optional<AssocJugeEngagement> assoc = engNom.getAssoc().stream()
		    .filter(a -> (a.getActeur() != null ? acteuId.equals(a.getActeur().getId())
			    : false))
		    .findAny();
	    if (assoc.isPresent()) {
		setActeurDto(new ActeurLocalDto(assoc.get().getActeur()));
		setLibelle(getActeurDto().getNom() + " " + getActeurDto().getPrenom());
	    }
	}

	List<OrdoJugeDto> ordoJugeDtoList = new ArrayList<>();
	if (!CollectionUtils.isEmpty(engNom.getOrdoJugeList())) {
	    List<OrdoJuge> ordoJugeList = engNom.getOrdoJugeList().stream()
		    .filter(o -> acteuId.equals(o.getActeurId()))
		    .collect(Collectors.toList());
	    ordoJugeDtoList.addAll(ordoJugeList.stream().map(OrdoJugeDto::new).collect(Collectors.toList()));
	}
	setOrdoJugeDtoList(ordoJugeDtoList);
	setTypeEngagment(TypeEngagementJuge.NOMINATIF);
    }

    /**
     * No actor is attached to a forecast engagement. libelle is copied from the engagement, and
     * every OrdoJuge entry is kept without any actor filter.
     */
    public EngagementJugeDto(EngagementPrevisionnelJuge engPrev) {
	setEngagementId(engPrev.getId());
	setEngagementIdFFG(engPrev.getIdFFG());
	if (engPrev.getDiscipline() != null) {
	    setDiscipline(new DisciplineDto(engPrev.getDiscipline()));
	}
	if (engPrev.getClub() != null) {
	    setClub(new ClubDto(engPrev.getClub()));
	}

	setActeurDto(null);
	setLibelle(engPrev.getLibelle());

	List<OrdoJugeDto> ordoJugeDtoList = new ArrayList<>();
	if (!CollectionUtils.isEmpty(engPrev.getOrdoJugeList())) {
	    ordoJugeDtoList.addAll(engPrev.getOrdoJugeList().stream()
		    .map(OrdoJugeDto::new)
		    .collect(Collectors.toList()));
	}
	setOrdoJugeDtoList(ordoJugeDtoList);
	setTypeEngagment(TypeEngagementJuge.PREVISIONNEL);
    }

    @JsonProperty("engagementId")
    private Long engagementId;

    @JsonProperty("engagementIdFFG")
    private Long engagementIdFFG;

    @JsonProperty("discipline")
    private DisciplineDto discipline;

    @JsonProperty("libelle")
    private String libelle; // nom prenom si nominatif, libelle si previsionnel

    @JsonProperty("club")
    private ClubDto club;

    @JsonProperty("acteur")
    private ActeurLocalDto acteurDto; // nom et prenom si nominatif

    @JsonProperty("typeEngagment")
    private TypeEngagementJuge typeEngagment;

    @JsonProperty("ordoJugeList")
    private List<OrdoJugeDto> ordoJugeDtoList;
}
