package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DepartementDto;
import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.dto.distant.RegionDto;
import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.enumeration.TypeConcours;
import fr.zensato.scoregym.enumeration.TypePalmaresTemplate;
import fr.zensato.scoregym.model.palmares.PalmaresPersonnalise;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * DTO utilisé pour exposer les composants de palmares personnalisés via l'api
 */
@NoArgsConstructor
@Setter
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PalmaresPersonnaliseDto extends PalmaresTemplateDto {

    /**
     * Id de du palmares
     */
    @JsonProperty("id")
    private Long id;
    /**
     * Est ce que c'est un titre ?
     */
    @JsonProperty("isClassementTitre")
    private Boolean isClassementTitre;
    /**
     * Est ce que c'est HC
     */
    @JsonProperty("isHorsConcours")
    private Boolean isHorsConcours;
    /**
     * L'événement associé au palmares
     */
    @JsonProperty("event")
    private Long eventId;
    /**
     * Catégories extraites du palmarés
     */
    @JsonProperty("categories")
    private List<CategoriePalmaresDto> categories;
    /**
     * Les appareils retenus lors du calcul de classement spécifique appareil
     */
    @JsonProperty("appareils")
    private List<AppareilLocalDto> appareils;
    /**
     * discipline du palmares
     */
    @JsonProperty("discipline")
    private DisciplineDto discipline;
    /**
     * type de concours du palmares
     */
    @JsonProperty("typeConcours")
    private TypeConcours typeConcours;
    /**
     * Les années d'âge
     */
    @JsonProperty("anneeAges")
    private List<Integer> anneeAges;
    /**
     * Les régions indiquées dans la config du palmarés
     */
    @JsonProperty("regions")
    private List<RegionDto> regions;
    /**
     * Les départements indiquées dans la config du palmarés
     */
    @JsonProperty("departements")
    private List<DepartementDto> departements;
    /**
     * si le palmarés a déjà été exporté
     */
    @JsonProperty("hasBeenExported")
    private Boolean hasBeenExported;

    /**
     * Si le classement est spécifique par appareil
     */
    @JsonProperty("classementAppareil")
    private Boolean classementAppareil;

    /**
     * Si le palmarés est spécifique affichage qualifie
     */
    @JsonProperty("affichageQualifies")
    private Boolean affichageQualifies;

    /**
     * Nombre de qualifiés pour le palmarés qualifies
     */
    @JsonProperty("nbQualifies")
    private Integer nbQualifies;

    /**
     * Nombre de réserves pour le palmarés qualifies
     */
    @JsonProperty("nbReserves")
    private Integer nbReserves;

    /**
     * Note min retenue pour le palmarés qualifie
     */
    @JsonProperty("noteMin")
    private BigDecimal noteMin;

    /**
     * Note max retenue pour le palmares qualifie
     */
    @JsonProperty("noteMax")
    private BigDecimal noteMax;

    /**
     * Nombre d'entités pour le palmares qualifie
     */
    @JsonProperty("nbEntite")
    private Integer nbEntite;

    /**
     * final de la catégorie
     */
    @JsonProperty("finalCategorie")
    private CategoriePalmaresDto finalCategorie;
    /**
     * Si tous les engagés doivent êtres classés en individuel
     */
    @JsonProperty("forcerIndiv")
    private Boolean forcerIndiv;

    /**
     * Copies the palmares configuration for the api. With a null argument only the parent
     * constructor runs and every field here stays null, so NON_NULL drops them from the JSON.
     */
    public PalmaresPersonnaliseDto(PalmaresPersonnalise palmaresPersonnalise) {
        super(palmaresPersonnalise);
        if (palmaresPersonnalise != null) {
            this.id = palmaresPersonnalise.getId();
            this.discipline = new DisciplineDto(palmaresPersonnalise.getDiscipline());
            this.isClassementTitre = palmaresPersonnalise.getIsClassementTitre();
            this.isHorsConcours = palmaresPersonnalise.getIsHorsConcours();
            // Each collection is mapped only when non-empty; otherwise the field stays null and
            // the key is omitted rather than sent as an empty array.
            if (!CollectionUtils.isEmpty(palmaresPersonnalise.getCategories())) {
                this.categories = palmaresPersonnalise.getCategories().stream().map(CategoriePalmaresDto::new).collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(palmaresPersonnalise.getAppareils())) {
                this.appareils = palmaresPersonnalise.getAppareils().stream().map(AppareilLocalDto::new).collect(Collectors.toList());
            }
            this.typeConcours = palmaresPersonnalise.getTypeConcours();
            // The ages are stored as one comma-separated string. "2010,2011" becomes [2010, 2011].
            // An entry that is not a plain integer, such as one with a space after the comma,
            // makes parseInt throw NumberFormatException and aborts the whole construction.
            if (StringUtils.hasText(palmaresPersonnalise.getAnneeAges())) {
                this.anneeAges = Arrays.asList(palmaresPersonnalise.getAnneeAges().split(",")).stream()
                        .map(Integer::parseInt).collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(palmaresPersonnalise.getRegions())) {
                this.regions = palmaresPersonnalise.getRegions().stream()
                        .map(RegionDto::new).collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(palmaresPersonnalise.getDepartements())) {
                this.departements = palmaresPersonnalise.getDepartements().stream()
                        .map(DepartementDto::new).collect(Collectors.toList());
            }
            // The export flag, qualification settings and note bounds are copied as they are, with
            // no defaulting, so any null among them is dropped from the JSON.
            this.hasBeenExported = palmaresPersonnalise.getHasBeenExported();
            this.classementAppareil = palmaresPersonnalise.getClassementAppareil();
            this.affichageQualifies = palmaresPersonnalise.getAffichageQualifies();
            this.nbQualifies = palmaresPersonnalise.getNbQualifies();
            this.nbReserves = palmaresPersonnalise.getNbReserves();
            this.noteMin = palmaresPersonnalise.getNoteMin();
            this.noteMax = palmaresPersonnalise.getNoteMax();
            this.nbEntite = palmaresPersonnalise.getNbEntite();
            // Set after the parent constructor so the type is always PERSONNALISE for a non-null
            // palmares.
            this.setType(TypePalmaresTemplate.PERSONNALISE);
            this.forcerIndiv = palmaresPersonnalise.getForcerIndiv();
        }
    }
}
