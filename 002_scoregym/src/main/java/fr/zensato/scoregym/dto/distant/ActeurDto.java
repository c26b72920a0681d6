package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The Class ActeurDto.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(value = Include.NON_NULL)
public class ActeurDto {
	/** The id. */
	@JsonProperty("id")
	private Integer id;

	/** The nom. */
	@JsonProperty("nom")
	private String nom;

	/** The prenom. */
	@JsonProperty("prenom")
	private String prenom;

	/** The sexe. */
	@JsonProperty("sexe")
	private String sexe;

	/** The licence id. */
	@JsonProperty("licenceId")
	private Long licenceId;

	/** The licence annee. */
	@JsonProperty("licenceAnnee")
	private Integer licenceAnnee;

	/** The licence. */
	@JsonProperty("licence")
	private String licence;

	/** The date naissance. */
	@JsonProperty("dateNaissance")
	private Date dateNaissance;

	/** The date certificat medical. */
	@JsonProperty("dateCertificatMedical")
	private Date dateCertificatMedical;

	/** The is GFL. */
	@JsonProperty("isGFL")
	private boolean isGFL;

	/** The nationalite. */
	@JsonProperty("nationalite")
	private NationaliteDto nationalite;

	/** The photo. */
	@JsonProperty("photo")
	private String photo;

	/** The data. */
	@JsonProperty("data")
	private String data;

	/** The disciplines. */
	@JsonProperty("disciplines")
	private List<DisciplineDto> disciplines;

	/** The id club secondaire. */
	@JsonProperty("clubSecondaire")
	private Long idClubSecondaire;

	/** The disciplines secondaires. */
	@JsonProperty("disciplinesSecondaires")
	private List<DisciplineDto> disciplinesSecondaires;

	/** The ctrl med valid. */
	@JsonProperty("ctrlMedValid")
	private boolean ctrlMedValid;

	/** The niveaux juge. */
	@JsonProperty("niveauxJuge")
	private List<NiveauJugeDto> niveauxJuge;
}
