/*
 * Builds the JSON shape of a competition entry for any engagement kind, with one constructor each
 * for an individual, an ensemble and a team, setting type to IND, ENS or EQU. A team entry
 * recurses: each EntiteMultiFormat child is converted by the ensemble, individual or team
 * constructor, and the parent team is passed so the child takes its team name and hc flag. The
 * child is then relabelled and ordered from the multi-format link. Fields the chosen constructor
 * leaves null are omitted from the JSON, while the primitive boolean flags are always written.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ordo.FeuilleDeMatchDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Dossard;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.EntiteMultiFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class EntiteDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("type")
	private TypeEngage type;

	@JsonProperty("label")
	private String libelle;

	@JsonProperty("dossard")
	private Integer dossard;

	@JsonProperty("club")
	private ClubLightDto club;

	@JsonProperty("position")
	private Integer position;

	@JsonProperty("nbChange")
	private Integer nbChange;

	@JsonProperty("passageMark")
	private NotePassageDto note;
	
	@JsonProperty("category")
	private CategorieLigthDto categorie;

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

	@JsonProperty("ordre")
	private Integer ordre;
	
	@JsonProperty("isSousEquipe")
	private boolean isSousEquipe;

	/**
	 * Individual entry, optionally inside a team; with equipe null the entry stands alone and
	 * keeps the individual's own hc flag.
	 */
	public EntiteDto(EngagementIndividuel indiv, EngagementEquipe equipe) {
		this.id = indiv.getId();
		this.type = TypeEngage.IND;
		this.isTeam = false;
		this.hc = indiv.isHc();
		if(equipe != null) {
			this.isTeam = true;
			this.teamName = equipe.getLibelle();
			// A team member takes the team's hc flag, replacing the individual's flag set just
			// above.
			this.hc = equipe.isHc();
			// When the team is itself a sub-team of a multi-format team, the label becomes the
			// sub-team's name and teamName the parent's, e.g. sub-team A of team X gives label A
			// and teamName X.
			if(equipe.getEntiteMultiFormat() != null && equipe.getEntiteMultiFormat().getEquipe() != null) {
				this.libelle = equipe.getLibelle();
				this.teamName = equipe.getEntiteMultiFormat().getEquipe().getLibelle();
				this.isSousEquipe = true; 
			}
		}
		this.acteurs = new ArrayList<>();
		this.club = new ClubLightDto(indiv.getClub());
		this.position = indiv.getPosition();
		this.categorie = new CategorieLigthDto(indiv.getCategorie());
		
		// Without both an actor and an event key there is no athlete and no bib, and the athletes
		// list stays empty.
		if(indiv.getActeur() != null && indiv.getEvtCle() != null) {
			this.athlete = new ActeurLocalDto(indiv.getActeur());
			this.athlete.setHc(indiv.isHc());
			// The bib is the first of the actor's dossards whose event id equals the engagement's
			// event key; with no match, dossard stays null and is omitted.
			Optional<Dossard> opt = indiv.getActeur().getDossards().stream().filter(dos -> dos.getEvenement().getId().equals(indiv.getEvtCle())).findFirst();
			if(opt.isPresent()) {
				this.dossard = opt.get().getNumero();
			}
			acteurs.add(athlete);
		}
	}

	public EntiteDto(EngagementEnsemble ens, EngagementEquipe equipe) {
		this.id = ens.getId();
		this.type = TypeEngage.ENS;
		this.isTeam = false;
		this.hc = ens.isHc();
		if(equipe != null) {
			this.isTeam = true;
			this.teamName = equipe.getLibelle();
			this.hc = equipe.isHc();
			this.libelle = equipe.getLibelle();
		}
		this.libelle = ens.getLibelle();
		this.club = new ClubLightDto(ens.getClub());
		this.position = ens.getPosition();
		// The sub-category, when set, takes precedence over the main category.
		if(ens.getSousCategorie() != null) {
			this.categorie = new CategorieLigthDto(ens.getSousCategorie());			
		} else {
			this.categorie = new CategorieLigthDto(ens.getCategorie());
		}
		this.acteurs = new ArrayList<>();
		if(ens.getActeurs() != null && !ens.getActeurs().isEmpty()) {
			ens.getActeurs().forEach(act -> this.acteurs.add(new ActeurLocalDto(act)));
		}
		this.nbChange = ens.getNbChange();
	}

	/**
	 * Team entry: the athletes come from the team's individual engagements, each tagged with its
	 * engagement id, and the children come from its multi-format entities.
	 */
	public EntiteDto(EngagementEquipe equ) {
		this.id = equ.getId();
		this.type = TypeEngage.EQU;
		this.libelle = equ.getLibelle();
		this.club = new ClubLightDto(equ.getClub());
		this.position = equ.getPosition();
		this.acteurs = new ArrayList<>();
		if(!CollectionUtils.isEmpty(equ.getIndivs())) {
			equ.getIndivs().stream().forEach(indiv -> {
				ActeurLocalDto act = new ActeurLocalDto(indiv.getActeur());
				act.setEngagmentId(indiv.getId());
				this.acteurs.add(act);
			});
		}
		this.nbChange = equ.getNbChange();
		this.hc = equ.isHc();
		this.entites = new ArrayList<>();
		if(!CollectionUtils.isEmpty(equ.getEntites())) {
			equ.getEntites().forEach(ent -> {
				EntiteDto dto = null;
				// Each child uses the first non-null of ensemble, individual or team, in that
				// order; a nested team recurses through this constructor without a parent team.
				if(ent.getEnsemble() != null) {
					dto = new EntiteDto(ent.getEnsemble(), equ);
				} else if(ent.getIndiv() != null) {
					dto = new EntiteDto(ent.getIndiv(), equ);
				} else if(ent.getEquipe() != null) {
					dto = new EntiteDto(ent.getEquipe());
				}
				// The multi-format label and order replace whatever label the child constructor
				// set.
				dto.setLibelle(ent.getLibelleMulti());
				dto.setOrdre(ent.getOrdreMulti());
				this.entites.add(dto);
			});
		}
		this.categorie = new CategorieLigthDto(equ.getCategorie());
	}

	public EntiteDto(EntiteMultiFormat ent) {
		
	}
}
