/*
 * Turns a stored custom palmares into a light JSON view, adding its own fields to the template
 * fields filled by the parent constructor. Scalar settings are copied as they are. Related
 * categories, appareils, regions and departements are each mapped to their own DTO type. The
 * comma-separated anneeAges text is parsed into integers. Fields left null are dropped from the
 * JSON by the NON_NULL rule.
 */
package fr.zensato.scoregym.dto.local.palmares.light;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DepartementDto;
import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.dto.distant.RegionDto;
import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.dto.local.palmares.full.PalmaresTemplateDto;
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

@Setter
@Getter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PalmaresPersonnaliseLightDto extends PalmaresTemplateDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("isClassementTitre")
    private Boolean isClassementTitre;

    @JsonProperty("isHorsConcours")
    private Boolean isHorsConcours;

    @JsonProperty("categories")
    private List<CategoriePalmaresLightDto> categories;

    @JsonProperty("appareils")
    private List<AppareilLocalDto> appareils;

    @JsonProperty("discipline")
    private DisciplineDto discipline;

    @JsonProperty("typeConcours")
    private TypeConcours typeConcours;

    /**
     * Integers parsed from the source's comma-separated anneeAges text; null when that text has no
     * content.
     */
    @JsonProperty("anneeAges")
    private List<Integer> anneeAges;

    @JsonProperty("regions")
    private List<RegionDto> regions;

    @JsonProperty("departements")
    private List<DepartementDto> departements;

    @JsonProperty("hasBeenExported")
    private Boolean hasBeenExported;

    @JsonProperty("classementAppareil")
    private Boolean classementAppareil;

    @JsonProperty("affichageQualifies")
    private Boolean affichageQualifies;

    @JsonProperty("nbQualifies")
    private Integer nbQualifies;

    @JsonProperty("nbReserves")
    private Integer nbReserves;

    @JsonProperty("noteMin")
    private BigDecimal noteMin;

    @JsonProperty("noteMax")
    private BigDecimal noteMax;

    @JsonProperty("nbEntite")
    private Integer nbEntite;

    @JsonProperty("forcerIndiv")
    private Boolean forcerIndiv;

    public PalmaresPersonnaliseLightDto(PalmaresPersonnalise palmaresPersonnalise) {
        // super must be the first statement, so the parent gets the source before the null check
        // below runs.
        super(palmaresPersonnalise);
        if (palmaresPersonnalise != null) {
            id = palmaresPersonnalise.getId();
            discipline = new DisciplineDto(palmaresPersonnalise.getDiscipline());
            isClassementTitre = palmaresPersonnalise.getIsClassementTitre();
            isHorsConcours = palmaresPersonnalise.getIsHorsConcours();
            // An empty or null category collection leaves categories null rather than an empty
            // list, so the key is left out of the JSON. Regions and departements below follow the
            // same rule.
            if (!CollectionUtils.isEmpty(palmaresPersonnalise.getCategories())) {
                this.categories = palmaresPersonnalise.getCategories().stream().map(CategoriePalmaresLightDto::new).collect(Collectors.toList());
            }
            // Unlike the other collections, appareils has no emptiness check, so an empty source
            // still yields an empty list that is serialized as an array.
            this.appareils = palmaresPersonnalise.getAppareils().stream().map(AppareilLocalDto::new).collect(Collectors.toList());
            typeConcours = palmaresPersonnalise.getTypeConcours();
            // hasText rejects null, empty and blank text. For example, "2008,2009" becomes [2008,
            // 2009]. Each piece goes straight to parseInt, so a piece with a space, such as "
            // 2009", throws NumberFormatException.
            if (StringUtils.hasText(palmaresPersonnalise.getAnneeAges())) {
                anneeAges = Arrays.asList(palmaresPersonnalise.getAnneeAges().split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(palmaresPersonnalise.getRegions())) {
                regions = palmaresPersonnalise.getRegions().stream().map(RegionDto::new).collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(palmaresPersonnalise.getDepartements())) {
                departements = palmaresPersonnalise.getDepartements().stream().map(DepartementDto::new).collect(Collectors.toList());
            }
            hasBeenExported = palmaresPersonnalise.getHasBeenExported();
            classementAppareil = palmaresPersonnalise.getClassementAppareil();
            affichageQualifies = palmaresPersonnalise.getAffichageQualifies();
            nbQualifies = palmaresPersonnalise.getNbQualifies();
            nbReserves = palmaresPersonnalise.getNbReserves();
            noteMin = palmaresPersonnalise.getNoteMin();
            noteMax = palmaresPersonnalise.getNoteMax();
            nbEntite = palmaresPersonnalise.getNbEntite();
            // Set only for a non-null source, and only after the parent constructor has run; for a
            // null source the type stays whatever the parent set.
            this.setType(TypePalmaresTemplate.PERSONNALISE);
            this.forcerIndiv = palmaresPersonnalise.getForcerIndiv();
        }
    }
}
