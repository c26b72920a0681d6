/*
 * Builds a JSON-ready snapshot of a competition category for prize-list output by copying fields
 * from a Categorie entity. The one-argument constructor does all the work, and the no-argument
 * constructor with Lombok setters serves deserialisation. NON_NULL drops null fields from the
 * JSON, but primitive fields such as the booleans and idPalmaresTemplate are always written.
 * Sub-categories come from the category's multi-format structure, and engages are built from
 * individuals, ensembles or teams depending on the category type. The constructor never sets
 * idEvenement, palmaresTemplate or categoriesSourcesCompatibles, so a caller must fill them
 * through setters.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.local.DisciplineLocalDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.OrdrePassageFilter;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.StructureMultiFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class CategoriePalmaresDto {
    @JsonProperty("id")
    private Long id;
    @JsonProperty("idFFG")
    private Long idFFG;
    @JsonProperty("idEvenement")
    private Long idEvenement;
    @JsonProperty("libelle")
    private String libelle;
    @JsonProperty("sexe")
    private String sexe;
    @JsonProperty("type")
    private TypeEngage type;
    @JsonProperty("discipline")
    private DisciplineLocalDto discipline;
    @JsonProperty("isImpression")
    private boolean isImpression;
    @JsonProperty("ctrlMed")
    private boolean ctrlMed;
    @JsonProperty("isSousCategorie")
    private boolean isSousCategorie;
    @JsonProperty("sousCategories")
    private List<SousCategoriePalmaresDto> sousCategories;
    @JsonProperty("categoriesSourcesCompatibles")
    private List<PalmaresDto> categoriesSourcesCompatibles;
    /**
     * The JSON key is idMethodeModele although the field is idMethodeNotation, so clients see only
     * the JSON name.
     */
    @JsonProperty("idMethodeModele")
    private Long idMethodeNotation;
    @JsonProperty("statut")
    private StatutCategorie statut;
    @JsonProperty("engages")
    private List<EntitePalmaresDto> engages;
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
     * This is a primitive, so it is 0 when the entity has no template (see the guard in the
     * constructor), and it is serialised as 0 rather than omitted.
     */
    @JsonProperty("idPalmaresTemplate")
    private long idPalmaresTemplate;
    @JsonProperty("palmaresTemplate")
    private fr.zensato.scoregym.dto.local.palmares.full.PalmaresTemplateDto palmaresTemplate;
    @JsonProperty("methodeDepartage")
    private MethodeDepartage methodeDepartage;

    @JsonProperty("competFinale")
    private Boolean competFinale;
    @JsonProperty("isGFL")
    private Boolean isGFL;
    @JsonProperty("etape")
    private Integer etape;
    @JsonProperty("ordrePassage")
    private OrdrePassageFilter ordrePassage;

    @JsonProperty("corpsHF")
    private String corpsHF;
    @JsonProperty("typeCompet")
    private String typeCompet;
    @JsonProperty("nivQualif")
    private String nivQualif;

    @JsonProperty("labelEvenement")
    private String labelEvenement;

    /**
     * A null categorie leaves every field at its default: references null, booleans false,
     * idPalmaresTemplate 0.
     */
    public CategoriePalmaresDto(Categorie categorie) {
        if (categorie != null) {
            this.id = categorie.getId();
            this.idFFG = categorie.getIdFFG();
            this.libelle = categorie.getLibelle();
            this.sexe = categorie.getSexe();
            // The null check avoids an unboxing NullPointerException on a null Boolean, and
            // isImpression then stays false.
            if (categorie.getImpression() != null) {
                this.isImpression = categorie.getImpression();
            }
            // idMethodeNotation is copied only when a discipline exists, so a category without a
            // discipline serialises with no idMethodeModele even if the entity holds one.
            if (categorie.getDiscipline() != null) {
                this.discipline = new DisciplineLocalDto(categorie.getDiscipline());
                if (categorie.getIdMethodeNotation() != null) {
                    this.idMethodeNotation = categorie.getIdMethodeNotation();
                }
            }
            this.statut = categorie.getStatut();
            if (categorie.getIdPalmaresTemplate() != null) {
                this.idPalmaresTemplate = categorie.getIdPalmaresTemplate();
            }
            this.type = categorie.getType();
            // competFinale stays a boxed Boolean on the next line, so a null value is omitted from
            // the JSON rather than written as false.
            this.ctrlMed = categorie.isCtrlMed();
            this.competFinale = categorie.getCompetFinale();

            this.idTypeCorpsMinima = categorie.getIdTypeCorpsMinima();
            this.minimaCorps = categorie.getMinimaCorps();
            this.maximaCorps = categorie.getMaximaCorps();
            this.minimaTotal = categorie.getMinimaTotal();
            this.maximaTotal = categorie.getMaximaTotal();

            // The sub-category flag depends only on whether a parent category is set.
            if (categorie.getCategorieParent() != null) {
                this.isSousCategorie = true;
            } else {
                this.isSousCategorie = false;
            }

            // distinct() compares sub-category objects with their equals method. For example,
            // three structure rows pointing to two sub-categories yield two DTOs in first-seen
            // order.
            if (categorie.getStructureMultiFormat() != null && !categorie.getStructureMultiFormat().isEmpty()) {
                this.sousCategories = categorie.getStructureMultiFormat().stream()
                        .map(StructureMultiFormat::getSousCategorie)
                        .distinct()
                        .map(c -> new SousCategoriePalmaresDto(c))
                        .collect(Collectors.toList());
            } else {
                // A null or empty structure gives an empty list, which NON_NULL still writes as []
                // instead of omitting it.
                this.sousCategories = new ArrayList<>();
            }

            this.methodeDepartage = categorie.getMethodeDepartage();
            this.ordrePassage = categorie.getOrdrePassage();
            this.typeCompet = categorie.getTypeCompet();
            this.nivQualif = categorie.getNivQualif();
            if (categorie != null && categorie.getEvenement() != null) {
                Integer saison = Constantes.getSaison(categorie.getEvenement().getFin());
                Integer ageMin = saison - categorie.getAgeMini();
                Integer ageMax = saison - categorie.getAgeMax();
            }
            this.isGFL = categorie.isGFL();
            this.etape = categorie.getEtape();
            // corpsHF holds the abbreviated label of the corps and stays null, so it is omitted,
            // when no corps is set.
            if (categorie.getCorps() != null) {
                corpsHF = categorie.getCorps().getLibelleAbr();
            }
            // The equals call is made on the constant, so a null typeMethodeFinal takes this first
            // branch without throwing. Within each branch the category type picks the engage
            // source: IND reads individuels, ENS reads ensembles, and EQU and EQU_ENS both read
            // equipes.
            if (!TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(categorie.getTypeMethodeFinal())) {
                // engages stays null, and is omitted from JSON, when the matching collection is
                // null or empty or when the type is none of the four handled values.
                if (categorie.getType() == TypeEngage.IND && !CollectionUtils.isEmpty(categorie.getIndividuels()))
                    this.engages = categorie.getIndividuels().stream()
                            .map(indiv -> new EntitePalmaresDto(indiv, categorie))
                            .collect(Collectors.toList());
                else if (categorie.getType() == TypeEngage.ENS && !CollectionUtils.isEmpty(categorie.getEnsembles())) {
                    this.engages = categorie.getEnsembles().stream()
                            .map(ens -> new EntitePalmaresDto(ens, categorie))
                            .collect(Collectors.toList());
                }
                else if (categorie.getType() == TypeEngage.EQU && !CollectionUtils.isEmpty(categorie.getEquipes())) {
                    // For EQU, each team is mapped with the two flags set to true.
                    this.engages = categorie.getEquipes().stream()
                            .map(equipe -> new EntitePalmaresDto(equipe, categorie, true, true))
                            .collect(Collectors.toList());
                }
                else if (categorie.getType() == TypeEngage.EQU_ENS && !CollectionUtils.isEmpty(categorie.getEquipes())) {
                    // For EQU_ENS, the same team collection is mapped with both flags false, so
                    // one source list yields differently built entries by type.
                    this.engages = categorie.getEquipes().stream()
                            .map(multi -> new EntitePalmaresDto(multi, categorie, false, false))
                            .collect(Collectors.toList());
                }
            }
            else {
                // This branch applies when typeMethodeFinal is REGROUPEMENT_APPAREIL, and it picks
                // the source collection by category type in the same order: IND, ENS, EQU,
                // EQU_ENS.
                if (categorie.getType() == TypeEngage.IND && !CollectionUtils.isEmpty(categorie.getIndividuels()))
                    this.engages = categorie.getIndividuels().stream()
                            .map(indiv -> new EntitePalmaresDto(indiv, categorie))
                            .collect(Collectors.toList());
                else if (categorie.getType() == TypeEngage.ENS && !CollectionUtils.isEmpty(categorie.getEnsembles())) {
                    this.engages = categorie.getEnsembles().stream()
                            .map(ens -> new EntitePalmaresDto(ens, categorie))
                            .collect(Collectors.toList());
                }
                else if (categorie.getType() == TypeEngage.EQU && !CollectionUtils.isEmpty(categorie.getEquipes())) {
                    // For EQU, teams are again mapped with the two flags true.
                    this.engages = categorie.getEquipes().stream()
                            .map(equipe -> new EntitePalmaresDto(equipe, categorie, true, true))
                            .collect(Collectors.toList());
                }
                else if (categorie.getType() == TypeEngage.EQU_ENS && !CollectionUtils.isEmpty(categorie.getEquipes())) {
                    // For EQU_ENS, teams are mapped with both flags false.
                    this.engages = categorie.getEquipes().stream()
                            .map(multi -> new EntitePalmaresDto(multi, categorie, false, false))
                            .collect(Collectors.toList());
                }
            }

            // The event label is copied only when an event is attached; otherwise labelEvenement
            // stays null and is left out of the JSON.
            if (categorie.getEvenement() != null) {
                this.labelEvenement = categorie.getEvenement().getLibelle();
            }
        }
    }

}
