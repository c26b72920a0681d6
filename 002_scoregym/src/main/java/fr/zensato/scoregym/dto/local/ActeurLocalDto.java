/*
 * Turns an actor entity into its local JSON shape. The constructor keeps only the current-season
 * licence and reduces the birth date to a year. Clubs, disciplines, nationality, dossards and
 * judge levels are converted into their own DTOs. Each nested object is built only when its source
 * is present, so absent data stays null and NON_NULL drops it. The primitive boolean fields are
 * always written, defaulting to false when the constructor does not set them.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.distant.NationaliteDto;
import fr.zensato.scoregym.dto.local.ordo.FeuilleDeMatchDto;
import fr.zensato.scoregym.model.Acteur;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class ActeurLocalDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("lastname")
	private String nom;
	@JsonProperty("firstname")
	private String prenom;
	@JsonProperty("sex")
	private String sexe;
	@JsonProperty("hc")
	private boolean hc;
	@JsonProperty("licenceId")
	private Long licenceId;
	@JsonProperty("licence")
	private String licence;
	@JsonProperty("ctrlMedValid")
	private boolean ctrlMedValid;
	@JsonProperty("club")
	private ClubLightDto club;
	@JsonProperty("disciplines")
	private Set<DisciplineLocalDto> disciplines;
	@JsonProperty("clubSecondaire")
	private ClubLightDto clubSecondaire;
	@JsonProperty("disciplinesSecondaires")
	private Set<DisciplineLocalDto> disciplinesSecondaires;
	@JsonProperty("isGFL")
	private boolean isGFL;
	@JsonProperty("nationalite")
	private NationaliteDto nationalite;
	@JsonProperty("anneeNaissance")
	private Integer anneeNaissance;
	@JsonProperty("feuille")
	private FeuilleDeMatchDto feuille;
	@JsonProperty("dossards")
	private List<DossardLocalDto> dossards;
	@JsonProperty("niveauxJuge")
	private List<NiveauJugeLocalDto> niveauxJuge;
	@JsonProperty("engagementId")
	private Long engagmentId;

	/**
	 * act must be non-null, since its getters are called without a check.
	 */
	public ActeurLocalDto(Acteur act) {
		this.id = act.getId();
		this.nom = act.getNom();
		this.prenom = act.getPrenom();
		this.sexe = act.getSexe();
		// Contrôle médical toujours considéré comme valide
		this.ctrlMedValid = true;
		if (act.getLicences() != null && !act.getLicences().isEmpty()) {
			// Only a licence whose annee equals the current season from Constantes is kept. If
			// several match, the last one visited wins; if none matches, licence and licenceId
			// stay null and are omitted from the JSON.
			Integer saison = Constantes.getSaison();
			act.getLicences().forEach(lic -> {
				if (saison.equals(lic.getAnnee())) {
					this.licence = lic.getLicence();
					this.licenceId = lic.getId();
				}
			});
		}
		if (act.getClub() != null) {
			this.club = new ClubLightDto(act.getClub());
		}
		// CollectionUtils.isEmpty treats null and empty alike, so in both cases the field stays
		// null instead of becoming an empty set or list.
		if (!CollectionUtils.isEmpty(act.getDisciplines())) {
			this.disciplines = act.getDisciplines().stream().map(DisciplineLocalDto::new)
					.collect(Collectors.toSet());
		}
		if (act.getClubSecondaire() != null) {
			this.clubSecondaire = new ClubLightDto(act.getClubSecondaire());
		}
		if (!CollectionUtils.isEmpty(act.getDisciplinesSecondaires())) {
			this.disciplinesSecondaires = act.getDisciplinesSecondaires().stream().map(DisciplineLocalDto::new)
					.collect(Collectors.toSet());
		}
		this.isGFL = act.isGFL();
		if (act.getNationalite() != null) {
			this.nationalite = new NationaliteDto(act.getNationalite());
		}
		if (act.getDateNaissance() != null) {
			// Copying into a plain java.util.Date keeps toInstant usable even if the stored value
			// is a java.sql.Date, whose toInstant throws. The year is read in the JVM default time
			// zone, so an instant close to midnight at New Year can give a different year on
			// servers in different zones.
			LocalDate localDate = new Date(act.getDateNaissance().getTime()).toInstant()
					.atZone(ZoneId.systemDefault()).toLocalDate();
			this.anneeNaissance = localDate.getYear();
		}
		if (!CollectionUtils.isEmpty(act.getDossards())) {
			this.dossards = act.getDossards().stream().map(DossardLocalDto::new).collect(Collectors.toList());
		}
		if (!CollectionUtils.isEmpty(act.getNiveauxJuge())) {
			this.niveauxJuge = act.getNiveauxJuge().stream().map(NiveauJugeLocalDto::new).collect(Collectors.toList());
		}

		// TODO Tester si Juge, si niveau Juge valide, si titulaire, si correspondant,
		// si coach
	}
}
