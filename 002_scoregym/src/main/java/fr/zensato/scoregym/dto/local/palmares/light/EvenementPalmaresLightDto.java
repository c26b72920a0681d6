/*
 * Builds the light palmarès view of an event. The constructor copies the event's identity, dates
 * and location, and keeps only the categories that have at least one individual, ensemble or team
 * entry. It stamps each of those categories with the event id. Two flags control the heavier
 * parts: whether to list the event's clubs and whether to include the fusion DTO, which gets the
 * club flag passed through. The all-arguments constructor bypasses all of this logic.
 */
package fr.zensato.scoregym.dto.local.palmares.light;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DepartementDto;
import fr.zensato.scoregym.dto.distant.RegionDto;
import fr.zensato.scoregym.dto.local.ClubDto;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Evenement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * 
 * DTO envoyé au front en réponse des requetes de palmarès pour un événement
 * 
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class EvenementPalmaresLightDto {
	@JsonProperty("id")
	private Long id;

	@JsonProperty("libelle")
	private String libelle;

	/**
	 * Serialized as "libelleFusion".
	 */
	@JsonProperty("libelleFusion")
	private String libelleFusionne;

	@JsonProperty("lieu")
	private String lieu;

	/**
	 * Both dates are written as "yyyy-MM-dd" strings instead of timestamps.
	 */
	@JsonProperty("dateDebut")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	private Date dateDebut;

	@JsonProperty("dateFin")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
	private Date dateFin;

	@JsonProperty("organigrammeId")
	private Long organigrammeId;

	@JsonProperty("categories")
	private List<CategoriePalmaresLightDto> categories;

	@JsonProperty("clubs")
	private List<ClubDto> clubs;

	@JsonProperty("region")
	private RegionDto region;

	@JsonProperty("departement")
	private DepartementDto departement;

	@JsonProperty("fusion")
	private FusionEvenementPalmaresLightDto fusion;

	@JsonProperty("affichageNationalite")
	private Boolean affichageNationalite;

	public EvenementPalmaresLightDto(Evenement evenement, boolean withClubs, boolean withFusion) {
		if (evenement != null) {
			this.id = evenement.getId();
			// An empty merged label is left null so the key disappears from the JSON.
			if (evenement.getLibelleFusionne() != null && !evenement.getLibelleFusionne().isEmpty()) {
				this.libelleFusionne = evenement.getLibelleFusionne();
			}
			this.libelle = evenement.getLibelle();
			this.lieu = evenement.getLieu();
			this.dateDebut = evenement.getDebut();
			this.dateFin = evenement.getFin();

			if (evenement.getOrganigramme() != null) {
				this.organigrammeId = evenement.getOrganigramme().getId();
			}

			// With no categories the field stays null; if every category is skipped, an empty list
			// is sent instead.
			if (!CollectionUtils.isEmpty(evenement.getCategories())) {
				this.categories = new ArrayList<>();
				for (Categorie x : evenement.getCategories()) {
					// Les catégories sans aucun engagement sont ignorées
					if (CollectionUtils.isEmpty(x.getIndividuels()) && CollectionUtils.isEmpty(x.getEnsembles())
							&& CollectionUtils.isEmpty(x.getEquipes())) {
						continue;
					}
					CategoriePalmaresLightDto newCat = new CategoriePalmaresLightDto(x);
					// The category DTO does not know its event id, so it is set here.
					newCat.setIdEvenement(evenement.getId());
					categories.add(newCat);
				}
			}

			// When requested, clubs is always a list, possibly empty; when not requested it stays
			// null and is omitted.
			if (withClubs) {
				clubs = new ArrayList<>();
				if (evenement.getClubs() != null && !evenement.getClubs().isEmpty()) {
					evenement.getClubs().stream().forEach(club -> clubs.add(new ClubDto(club)));
				}
			}

			if (evenement.getRegion() != null) {
				this.region = new RegionDto(evenement.getRegion());
			}

			if (evenement.getDepartement() != null) {
				this.departement = new DepartementDto(evenement.getDepartement());
			}
			// Needs both the flag and a fusion present; withClubs is passed on so the fusion side
			// follows the same club setting.
			if (withFusion && evenement.getFusion() != null) {
				this.fusion = new FusionEvenementPalmaresLightDto(evenement.getFusion(), withClubs);
			}
			this.affichageNationalite = evenement.getAffichageNationalite();
		}
	}
}
