/*
 * Builds the light palmarès view of one category from its entity. It copies identity and status
 * fields and maps apparatus parameters and the discipline into their own DTOs. From the event's
 * end date it derives the birth years allowed in the category. It gathers the distinct clubs of
 * the engaged participants and keeps their region and department keys for filtering. The event id
 * is not filled here; the event DTO sets it after building each category.
 */
package fr.zensato.scoregym.dto.local.palmares.light;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.local.DisciplineLocalDto;
import fr.zensato.scoregym.dto.local.ParametreAppareilDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.EngagementIndividuel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * 
 * DTO envoyé au front en réponse des requetes de palmarès pour une catégorie
 * 
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class CategoriePalmaresLightDto {
	@JsonProperty("id")
	private Long id;

	@JsonProperty("idFFG")
	private Long idFFG;

	@JsonProperty("idEvenement")
	private Long idEvenement;

	@JsonProperty("labelEvenement")
	private String labelEvenement;

	@JsonProperty("libelle")
	private String libelle;

	@JsonProperty("sexe")
	private String sexe;

	@JsonProperty("type")
	private TypeEngage type;

	@JsonProperty("competFinale")
	private Boolean competFinale;

	/**
	 * Distinct region keys of the clubs behind the category's entries, built in the constructor's
	 * club walk.
	 */
	@JsonProperty("cleRegions")
	private Set<Long> cleRegions;

	@JsonProperty("cleDepartements")
	private Set<Long> cleDepartements;

	@JsonProperty("discipline")
	private DisciplineLocalDto discipline;

	@JsonProperty("parametreAppareils")
	private List<ParametreAppareilDto> parametreAppareils;

	/**
	 * Serialized as "listeAnneeAge", not under the field name.
	 */
	@JsonProperty("listeAnneeAge")
	private List<Integer> listAnneeAge;

	@JsonProperty("statut")
	private StatutCategorie statut;

	@JsonProperty("dateValidationPalmares")
	private Date dateValidationPalmares;

	/**
	 * Primitive, so it defaults to 0 and is always written, because NON_NULL does not drop
	 * primitives.
	 */
	@JsonProperty("idPalmaresTemplate")
	private long idPalmaresTemplate;

	@JsonProperty("etape")
	private Integer etape;

	@JsonProperty("hasBeenExported")
	private Boolean hasBeenExported;

	@JsonProperty("methodeDepartage")
	private MethodeDepartage methodeDepartage;

	public CategoriePalmaresLightDto(Categorie categorie) {
		if (categorie != null) {
			this.id = categorie.getId();
			this.idFFG = categorie.getIdFFG();
			this.libelle = categorie.getLibelle();
			this.sexe = categorie.getSexe();
			this.type = categorie.getType();
			this.labelEvenement = categorie.getEvenement() != null ? categorie.getEvenement().getLibelle() : null;
			this.competFinale = categorie.getCompetFinale();
			// Left null when there are no parameters, so the key is omitted rather than sent as an
			// empty list.
			if (!CollectionUtils.isEmpty(categorie.getParametreAppareils())) {
				this.parametreAppareils = categorie.getParametreAppareils().stream()
						.map(x -> new ParametreAppareilDto(x)).collect(Collectors.toList());
			}
			if (categorie.getDiscipline() != null) {
				this.discipline = new DisciplineLocalDto(categorie.getDiscipline());
			}
			if (categorie.getEvenement() != null) {
				// Années de naissance admises dans la catégorie pour la saison de l'événement
				Integer saison = Constantes.getSaison(categorie.getEvenement().getFin());
				// The oldest allowed age gives the earliest year. For example, season 2024 with
				// ages 7 to 10 gives yearMax 2017 and yearMin 2014, and the list 2014, 2015, 2016,
				// 2017; if ageMini exceeds ageMax the list stays empty.
				Integer yearMax = saison - categorie.getAgeMini();
				Integer yearMin = saison - categorie.getAgeMax();
				listAnneeAge = new ArrayList<Integer>();
				for (int i = yearMin; i <= yearMax; i++) {
					listAnneeAge.add(i);
				}
			}

			// Starts empty so that an unhandled type still gives empty key sets rather than null
			// ones.
			Set<Club> clubs = new HashSet<Club>();
			if (categorie.getType() != null) {
				switch (categorie.getType()) {
				// For individual entries, each entry's club is taken directly; the set removes
				// duplicate clubs.
				case IND:
					clubs = categorie.getIndividuels().stream().map(EngagementIndividuel::getClub)
							.collect(Collectors.toSet());
					break;
				case ENS:
					// Actors from all ensembles are merged into one set first, so an actor
					// appearing in several ensembles is counted once before mapping to clubs.
					Set<Acteur> acteurs = new HashSet<Acteur>();
					categorie.getEnsembles().stream().forEach(x -> acteurs.addAll(x.getActeurs()));
					clubs = acteurs.stream().map(Acteur::getClub).collect(Collectors.toSet());
					break;
				case EQU:
					// For teams, the individual members of every team are pooled before their
					// clubs are collected.
					Set<EngagementIndividuel> individuels = new HashSet<EngagementIndividuel>();
					categorie.getEquipes().stream().forEach(x -> individuels.addAll(x.getIndivs()));
					clubs = individuels.stream().map(EngagementIndividuel::getClub).collect(Collectors.toSet());
					break;
				default:
					break;
				}
				// The region and department sets and the tie-break method are only filled when the
				// category type is known; otherwise they stay null and are omitted.
				this.cleRegions = clubs.stream().map(Club::getCleRegion).collect(Collectors.toSet());
				this.cleDepartements = clubs.stream().map(Club::getCleDepartement).collect(Collectors.toSet());
				this.methodeDepartage = categorie.getMethodeDepartage();
			}
			this.statut = categorie.getStatut();
			this.idPalmaresTemplate = categorie.getIdPalmaresTemplate();
			this.etape = categorie.getEtape();
			this.hasBeenExported = categorie.getHasBeenExported();
			this.dateValidationPalmares = categorie.getDateValidationPalmares();
		}
	}
}
