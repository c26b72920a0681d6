/*
 * Carries one individual competitor for a duel view as JSON. The single constructor copies the id,
 * position and hc flag from the individual engagement, wraps the actor, club and full category in
 * DTOs, and adds the bib for the engagement's event and the actor's photo. When a team is given,
 * the entry is flagged as a team member under the team's name and hc flag.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.dto.local.ordo.FeuilleDeMatchDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Dossard;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;

import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class EntiteDuelDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("type")
	private TypeEngage type;

	@JsonProperty("label")
	private String libelle;

	@JsonProperty("dossard")
	private Integer dossard;

	@JsonProperty("club")
	private ClubDto club;

	@JsonProperty("position")
	private Integer position;

	@JsonProperty("nbChange")
	private Integer nbChange;

	@JsonProperty("passageMark")
	private NotePassageDto note;

	@JsonProperty("category")
	private CategorieLocalDto categorie;

	@JsonProperty("entities")
	private List<EntiteDto> entites;
		
	@JsonProperty("athlete")
	private ActeurLocalDto athlete;

	@JsonProperty("athletes")
	private List<ActeurLocalDto> acteurs;

	@JsonProperty("teamName")
	private String teamName;
	
	@JsonProperty("isTeam")
	private boolean isTeam;
	
	@JsonProperty("hc")
	private boolean hc;

	@JsonProperty("feuille")
	private FeuilleDeMatchDto feuille;
	
	@JsonProperty("photo")
	private String photo;
	
	public EntiteDuelDto(EngagementIndividuel indiv, EngagementEquipe equipe) {
		this.id = indiv.getId();
		this.type = TypeEngage.IND;
		this.isTeam = false;
		this.hc = indiv.isHc();
		if(equipe != null) {
			this.isTeam = true;
			this.teamName = equipe.getLibelle();
			// The team's hc flag replaces the individual's, while the athlete DTO below keeps the
			// individual's own flag.
			this.hc = equipe.isHc();
		}
		this.athlete = new ActeurLocalDto(indiv.getActeur());
		this.athlete.setHc(indiv.isHc());
		this.club = new ClubDto(indiv.getClub());
		this.position = indiv.getPosition();
		this.categorie = new CategorieLocalDto(indiv.getCategorie());
		
		if(indiv.getActeur() != null && indiv.getEvtCle() != null) {
			// Bib lookup: the first dossard of the actor whose event id equals the engagement's
			// event key; with no match or no event key, dossard stays null and is left out of the
			// JSON.
			Optional<Dossard> opt = indiv.getActeur().getDossards().stream().filter(dos -> dos.getEvenement().getId().equals(indiv.getEvtCle())).findFirst();
			if(opt.isPresent()) {
				this.dossard = opt.get().getNumero();
			}
		}
		this.photo = indiv.getActeur().getPhoto();
		
	}

}
