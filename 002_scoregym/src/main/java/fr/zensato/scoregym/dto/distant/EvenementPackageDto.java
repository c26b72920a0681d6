/*
 * Bundles the data sent for one event into a single JSON object. It holds identity, place, dates,
 * region and department, categories, then individual, ensemble and team engagements. It also holds
 * clubs, profiles, merge data, correspondence tables and judge engagement and responsibility
 * lists. Null fields, including unset lists, are omitted.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ordo.FusionEvenementDto;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EvenementPackageDto {

	@JsonProperty("id")
	private Long id;

	@JsonProperty("libelle")
	private String libelle;

	@JsonProperty("lieu")
	private String lieu;

	@JsonProperty("dateDebut")
	private Date dateDebut;

	@JsonProperty("dateFin")
	private Date dateFin;

	@JsonProperty("regionId")
	private Long regionId;

	@JsonProperty("departementId")
	private Long departementId;

	@JsonProperty("categories")
	private List<CategorieDto> categories;

	@JsonProperty("individuels")
	private List<EngagementIndividuelDto> individuels;

	@JsonProperty("ensembles")
	private List<EngagementEnsembleDto> ensembles;

	@JsonProperty("equipes")
	private List<EngagementEquipeDto> equipes;

	/**
	 * Unlike the other fields, clubs and clubsJuge have package access, but Lombok still generates
	 * public getters and setters for them.
	 */
	@JsonProperty("clubs")
	List<ClubDto> clubs;

	@JsonProperty("clubsJuge")
	List<ClubDto> clubsJuge;

	@JsonProperty("profiles")
	private List<ProfilePasswordDto> profiles;

	@JsonProperty("evtCodeCol")
	private String evtCodeCol;

	@JsonProperty("fusion")
	private FusionEvenementDto fusion;

	@JsonProperty("couleur")
	private String couleur;

	/**
	 * The JSON key is singular while the Java field name is plural.
	 */
	@JsonProperty("tableCorrespondance")
	private List<TableCorrespondanceDto> tableCorrespondances;

	/**
	 * Nominative and forecast judge engagements travel as separate lists, and a forecast entry can
	 * point to a nominative one through its engNomId.
	 */
	@JsonProperty("engNomJugeList")
	private List<EngagementNominatifJugeDto> engNomJugeList;

	@JsonProperty("engPrevJugeList")
	private List<EngagementPrevisionnelJugeDto> engPrevJugeList;

	@JsonProperty("responsableJugeList")
	private List<AssocResponsableJugeEvenementDto> responsableJugeList;
}
