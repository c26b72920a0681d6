/*
 * Carries a competition category as JSON for the remote service. Jackson can build it empty and
 * fill it through the Lombok setters, or the copying constructor can fill it from a Categorie
 * entity. Null fields are left out of the output, but the primitive booleans ctrlMed, coeffHF and
 * competFinale are always written. The constructor fills only part of the fields, so code, type,
 * the appliance settings and groupings, corpsId, nbGFL, the duel fields and multiformat stay null
 * unless set afterwards.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCategorie;
import fr.zensato.scoregym.enumeration.TypeDuel;
import fr.zensato.scoregym.model.Categorie;

import jakarta.persistence.Column;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * NON_NULL applies to every field, so a missing optional value disappears from the payload instead
 * of appearing as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class CategorieDto {
	@JsonProperty("id")
	private Long id;

	@JsonProperty("idFFG")
	private Long idFFG; // Id FFG

	@JsonProperty("libelle")
	private String libelle;

	@JsonProperty("code")
	private String code;

	@JsonProperty("idCompet")
	private Long idCompet;

	@JsonProperty("type")
	private TypeCategorie type;

	@JsonProperty("ageMin")
	private Integer ageMin; // Peut être nul

	@JsonProperty("ageMax")
	private Integer ageMax; // Peut être nul

	@JsonProperty("nbParticipants")
	private Integer nbParticipants; // Nombre de participants, peut être nul

	@JsonProperty("sexe")
	private String sexe;

	@JsonProperty("ctrlMed")
	private boolean ctrlMed;

	@JsonProperty("discipline")
	private DisciplineDto discipline;

	/**
	 * The JSON key parametrageAppareil maps to a field with another name, as palmaresTemplate and
	 * methodeModele do below. Renaming the field leaves the wire format unchanged, but renaming
	 * the key does not.
	 */
	@JsonProperty("parametrageAppareil")
	private List<ParametrageAppareilDto> listParametrageAppareil; // Peut être nul

	@JsonProperty("configRegroupementAppareil")
	private List<RegroupementAppareilDto> configRegroupementAppareil;

	@JsonProperty("palmaresTemplate")
	private Long idPalmaresTemplate;

	@JsonProperty("methodeModele")
	private Long idMethodeNotation;

	@JsonProperty("minimaCorps")
	private BigDecimal minimaCorps; // Peut être nul

	@JsonProperty("maximaCorps")
	private BigDecimal maximaCorps; // Peut être nul

	@JsonProperty("minimaTotal")
	private BigDecimal minimaTotal; // Peut être nul

	@JsonProperty("maximaTotal")
	private BigDecimal maximaTotal; // Peut être nul

	@JsonProperty("idTypeCorpsMinima")
	private Long idTypeCorpsMinima; // Peut être nul

	@JsonProperty("statut")
	private StatutCategorie statut;

	@JsonProperty("idCategorieParent")
	private Long idCategorieParent; // Peut être nul

	@JsonProperty("typeMethodeFinal")
	private Long typeMethodeFinal;

	/**
	 * This field has a JPA annotation rather than a JSON one, so Jackson names it from the Lombok
	 * getter, which gives the same key nbNoteCompte.
	 */
	@Column(name = "nbNoteCompte")
	private Long nbNoteCompte;

	@JsonProperty("dateValidationPalmares")
	private Date dateValidationPalmares; // Peut être nul

	@JsonProperty("coefficient")
	private BigDecimal coefficient;

	@JsonProperty("coeffHF")
	private boolean coeffHF;

	@JsonProperty("competFinale")
	private boolean competFinale;

	@JsonProperty("typeCompet")
	private String typeCompet; // Peut être nul

	@JsonProperty("nivQualif")
	private String nivQualif; // Peut être nul

	@JsonProperty("corpsId")
	private Long corpsId;

	@JsonProperty("methodeDepartage")
	private MethodeDepartage methodeDepartage;

	@JsonProperty("nbGFL")
	private Integer nbGFL;

	@JsonProperty("typeDuel")
	private TypeDuel typeDuel;

	@JsonProperty("modeDuel")
	private ModeDuelDto modeDuel;

	@JsonProperty("isGFL")
	private Boolean isGFL;

	@JsonProperty("etape")
	private Integer etape;

	@JsonProperty("multiformat")
	private List<CategorieMultiFormatDto> multiformat;

	@JsonProperty("hasBeenExported")
	private Boolean hasBeenExported;

	@JsonProperty("hasBeenConfigured")
	private Boolean hasBeenConfigured;

	/**
	 * Copies scalar values and identifiers from the entity and turns the parent category and the
	 * final method into numbers. The entity must not be null.
	 */
	public CategorieDto(Categorie categorie) {
		this.id = categorie.getId();
		this.idFFG = categorie.getIdFFG();
		this.libelle = categorie.getLibelle();
		this.discipline = new DisciplineDto(categorie.getDiscipline());
		this.idCompet = categorie.getIdCompet();
		this.idMethodeNotation = categorie.getIdMethodeNotation();
		this.idTypeCorpsMinima = categorie.getIdTypeCorpsMinima();
		this.minimaCorps = categorie.getMinimaCorps();
		this.maximaCorps = categorie.getMaximaCorps();
		this.minimaTotal = categorie.getMinimaTotal();
		this.maximaTotal = categorie.getMaximaTotal();
		this.statut = categorie.getStatut();
		this.idPalmaresTemplate = categorie.getIdPalmaresTemplate();
		this.ageMax = categorie.getAgeMax();
		this.ageMin = categorie.getAgeMini();
		this.sexe = categorie.getSexe();
		this.ctrlMed = categorie.isCtrlMed();
		this.competFinale = categorie.getCompetFinale();
		this.typeCompet = categorie.getTypeCompet();
		this.nivQualif = categorie.getNivQualif();
		this.nbParticipants = categorie.getNbParticipants();
		// Without a parent the identifier stays null and, with NON_NULL, the key is left out of
		// the JSON.
		if (categorie.getCategorieParent() != null) {
			this.idCategorieParent = categorie.getCategorieParent().getId();
		}
		// Sends the enum's declaration position, not its name, so the third constant gives 2.
		// Reordering the constants changes the number the remote side receives, and a null method
		// throws NullPointerException.
		this.typeMethodeFinal = (long) categorie.getTypeMethodeFinal().ordinal();
		this.nbNoteCompte = categorie.getNbNoteCompte();
		// When the palmares has no validation date the field stays null and is not serialized.
		if (categorie.getDateValidationPalmares() != null) {
			this.dateValidationPalmares = categorie.getDateValidationPalmares();
		}
		this.coefficient = categorie.getCoefficient();
		this.methodeDepartage = categorie.getMethodeDepartage();
		this.isGFL = categorie.isGFL();
		this.etape = categorie.getEtape();
		this.hasBeenExported = categorie.getHasBeenExported();
		this.hasBeenConfigured = categorie.getHasBeenConfigured();
	}
}
