/*
 * Builds a JSON-ready view of a category entity. The constructor copies scalar values, wraps
 * related entities in their own DTOs, and the Jackson annotations set the wire names. With
 * NON_NULL, reference fields left null are dropped from the output, while primitive fields (the
 * booleans, idMethodeNotation and idPalmaresTemplate) always appear, with false or 0 as defaults.
 * The no-arg constructor and the setters let Jackson read the same shape back into an instance.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ModeDuelDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeDuel;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.ParametrageAppareil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * NON_NULL is checked field by field, so the JSON shape varies between instances: a null Long or
 * list leaves its key out, but an empty list still prints as [].
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CategorieMultiformatDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("idFFG")
    private Long idFFG;

    @JsonProperty("idCat")
    private Long idCat;

    @JsonProperty("code")
    private String code;

    @JsonProperty("codeRegion")
    private Long codeRegion;

    @JsonProperty("idCompet")
    private Long idCompet;

    @JsonProperty("idEvenement")
    private Long idEvenement;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("sexe")
    private String sexe;

    @JsonProperty("lieu")
    private String lieu;

    @JsonProperty("type")
    private TypeEngage type;

    @JsonProperty("discipline")
    private DisciplineLocalDto discipline;

    @JsonProperty("parametreAppareils")
    private List<ParametreAppareilDto> parametreAppareils;

    @JsonProperty("isImpression")
    private boolean isImpression;

    @JsonProperty("ctrlMed")
    private boolean ctrlMed;

    @JsonProperty("isSousCategorie")
    private boolean isSousCategorie;

    @JsonProperty("sousCategories")
    private List<CategorieLocalDto> sousCategories;

    /**
     * Written as "idMethodeModele", not under the field name; being a primitive, it reads 0 when
     * the entity has no notation method or no discipline.
     */
    @JsonProperty("idMethodeModele")
    private long idMethodeNotation;

    @JsonProperty("statut")
    private StatutCategorie statut;

    @JsonProperty("minimaCorps")
    private BigDecimal minimaCorps;

    @JsonProperty("maximaCorps")
    private BigDecimal maximaCorps;

    @JsonProperty("minimaTotal")
    private BigDecimal minimaTotal;

    @JsonProperty("maximaTotal")
    private BigDecimal maximaTotal;

    @JsonProperty("idTypeCorpsMinima")
    private Long idTypeCorpsMinima;

    /**
     * Primitive, so a category without a palmares template is sent as 0 instead of being omitted.
     */
    @JsonProperty("idPalmaresTemplate")
    private long idPalmaresTemplate;

    @JsonProperty("typeMethodeFinal")
    private TypeCalculTotalEquipe typeMethodeFinal;

    @JsonProperty("nbNoteCompte")
    private Long nbNoteCompte;

    @JsonProperty("nbMax")
    private Integer nbMax;

    @JsonProperty("dateValidationPalmares")
    private Date dateValidationPalmares;

    @JsonProperty("coeffHF")
    private boolean coeffHF;

    /**
     * Written as "isFinale"; a boxed Boolean, so a null value on the entity drops the key rather
     * than sending false.
     */
    @JsonProperty("isFinale")
    private Boolean competFinale;

    @JsonProperty("typeCompet")
    private String typeCompet;

    @JsonProperty("nivQualif")
    private String nivQualif;

    @JsonProperty("corpsId")
    private Long corpsId;

    /**
     * Written as "listeAnneeAge"; the entity constructor never fills it, so it only appears when
     * set through the setter or by deserialization.
     */
    @JsonProperty("listeAnneeAge")
    private List<Integer> listAnneeAge;

    @JsonProperty("coefficient")
    private Double coefficient;

    @JsonProperty("typeDuel")
    private TypeDuel typeDuel;

    @JsonProperty("modeDuel")
    private ModeDuelDto modeDuel;

    @JsonProperty("couleur")
    private String couleur;

    /**
     * Starts false and the entity constructor never changes it.
     */
    @JsonProperty("isQualificationFinalSaut")
    private boolean isQualificationFinalSaut = false;

    @JsonProperty("methodeDepartage")
    private MethodeDepartage methodeDepartage;

    @JsonProperty("etape")
    private Integer etape;

    @JsonProperty("ensembles")
    private List<EngagementEnsembleLocalDto> ensembles;

    @JsonProperty("equipes")
    private List<EngagementEquipeLocalDto> equipes;

    @JsonProperty("individuels")
    private List<EngagementIndividuelLocalDto> individuels;

    @JsonProperty("parametrageAppareils")
    private List<ParametrageAppareilDto> parametrageAppareil;

    /**
     * The entity constructor does not fill this; only isSousCategorie records whether a parent
     * exists.
     */
    @JsonProperty("categorieParent")
    private CategorieLocalDto categorieParent;

    /**
     * Copies the entity field by field. A null category is accepted and leaves every field at its
     * default, so the JSON then holds only the primitive fields (false and 0) and
     * isQualificationFinalSaut.
     */
    public CategorieMultiformatDto(Categorie categorie) {
        if (categorie != null) {
            this.id = categorie.getId();
            this.idFFG = categorie.getIdFFG();
            this.idCat = categorie.getIdFFG();
            this.idCompet = categorie.getIdCompet();
            this.libelle = categorie.getLibelle();
            this.code = categorie.getCode();
            this.sexe = categorie.getSexe();
            if (categorie.getEvenement() != null) {
                this.idEvenement = categorie.getEvenement().getId();
            }
            // isImpression is a primitive boolean, so a null impression flag on the entity leaves
            // it false.
            if (categorie.getImpression() != null) {
                isImpression = categorie.getImpression();
            }
            // Stays null when the source list is null or empty, which removes "parametreAppareils"
            // from the JSON, unlike the four lists built below that always exist.
            if (!CollectionUtils.isEmpty(categorie.getParametreAppareils())) {
                this.parametreAppareils = categorie.getParametreAppareils().stream()
                        .map(ParametreAppareilDto::new).collect(Collectors.toList());
            }
            if (categorie.getDiscipline() != null) {

                this.discipline = new DisciplineLocalDto(categorie.getDiscipline());
                // Nested inside the discipline check: a notation method on an entity without a
                // discipline is not copied, and idMethodeNotation stays 0.
                if (categorie.getIdMethodeNotation() != null) {
                    this.idMethodeNotation = categorie.getIdMethodeNotation();
                }
            }
            this.statut = categorie.getStatut();
            if (categorie.getIdPalmaresTemplate() != null) {
                this.idPalmaresTemplate = categorie.getIdPalmaresTemplate();
            }
            this.type = categorie.getType();
            this.ctrlMed = categorie.isCtrlMed();
            this.competFinale = categorie.getCompetFinale();
            this.typeCompet = categorie.getTypeCompet();
            this.nivQualif = categorie.getNivQualif();
            this.idTypeCorpsMinima = categorie.getIdTypeCorpsMinima();
            this.minimaCorps = categorie.getMinimaCorps();
            this.maximaCorps = categorie.getMaximaCorps();
            this.minimaTotal = categorie.getMinimaTotal();
            this.maximaTotal = categorie.getMaximaTotal();
            // Derived only from whether a parent category is present; the parent itself is not
            // copied.
            if (categorie.getCategorieParent() != null) {
                this.isSousCategorie = true;
            } else {
                this.isSousCategorie = false;
            }
            this.typeMethodeFinal = categorie.getTypeMethodeFinal();
            this.nbNoteCompte = categorie.getNbNoteCompte();
            // nbMax takes the entity's participant count, e.g. getNbParticipants() returning 24 is
            // sent as "nbMax": 24.
            this.nbMax = categorie.getNbParticipants();
            if (categorie.getDateValidationPalmares() != null) {
                this.dateValidationPalmares = categorie.getDateValidationPalmares();
            }
            // A null entity flag maps to false so the primitive field can hold it.
            this.coeffHF = (categorie.getCoeffHF() == null) ? false : categorie.getCoeffHF();
            if (categorie.getCorps() != null) {
                this.corpsId = categorie.getCorps().getId();
            }
            this.methodeDepartage = categorie.getMethodeDepartage();
            this.typeDuel = categorie.getTypeDuel();
            if (categorie.getModeDuel() != null) {
                this.modeDuel = new ModeDuelDto(categorie.getModeDuel());
            }
            this.etape = categorie.getEtape();
            // The engagement and parametrage lists are always created, even when the entity has
            // none. An entity with no ensembles therefore sends "ensembles": [], where an empty
            // parametreAppareils would be left out entirely.
            this.ensembles = new ArrayList<EngagementEnsembleLocalDto>();
            if (!CollectionUtils.isEmpty(categorie.getEnsembles())) {
                for (EngagementEnsemble ens : categorie.getEnsembles()) {
                    // One DTO is built per engagement, in the entity collection's iteration order,
                    // each with false as the second constructor argument.
                    EngagementEnsembleLocalDto ensemble = new EngagementEnsembleLocalDto(ens, false);
                    this.ensembles.add(ensemble);
                }
            }
            this.equipes = new ArrayList<EngagementEquipeLocalDto>();
            if (!CollectionUtils.isEmpty(categorie.getEquipes())) {
                for (EngagementEquipe equ : categorie.getEquipes()) {
                    EngagementEquipeLocalDto equipe = new EngagementEquipeLocalDto(equ, false);
                    this.equipes.add(equipe);
                }
            }
            this.individuels = new ArrayList<EngagementIndividuelLocalDto>();
            if (!CollectionUtils.isEmpty(categorie.getIndividuels())) {
                for (EngagementIndividuel ind : categorie.getIndividuels()) {
                    // Same one-for-one mapping as ensembles and teams, again passing false.
                    EngagementIndividuelLocalDto indiv = new EngagementIndividuelLocalDto(ind,
                            false);
                    this.individuels.add(indiv);
                }
            }
            this.parametrageAppareil = new ArrayList<ParametrageAppareilDto>();
            if (!CollectionUtils.isEmpty(categorie.getParametrageAppareil())) {
                for (ParametrageAppareil app : categorie.getParametrageAppareil()) {
                    // Each parametrage entity becomes one ParametrageAppareilDto, in source order.
                    this.parametrageAppareil.add(new ParametrageAppareilDto(app));
                }
            }
            this.codeRegion = categorie.getCodeRegion();
        }
    }
}
