/*
 * Builds a JSON view of a palmares, either from a stored PalmaresPersonnalise or from one
 * CategoriePalmaresDto, and leaves null fields out of the output. The first constructor marks the
 * result unofficial, maps every category and gives the whole one status: EN_ATTENTE unless every
 * category is VALIDE. The second wraps a single category as an official palmares and takes over
 * its engaged entities, leaving that category with an empty list.
 */
package fr.zensato.scoregym.dto.local.palmares.qualifies.old;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.model.palmares.PalmaresPersonnalise;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Setter
@Getter
@NoArgsConstructor
public class PalmaresDto {
    @JsonProperty("id")
    private Long id;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("idEvenement")
    private Long idEvenement;

    @JsonProperty("categories")
    private List<CategoriePalmaresDto> categories;

    @JsonProperty("engages")
    private List<EntitePalmaresDto> engages;

    @JsonProperty("statut")
    private StatutCategorie statut;

    @JsonProperty("typeCategLibelle")
    private String typeCategLibelle;

    @JsonProperty("isOfficiel")
    private Boolean isOfficiel;

    /**
     * Primitive, so it defaults to false and, unlike the boxed fields, is always written to JSON.
     */
    @JsonProperty("rankGenerated")
    private boolean rankGenerated;

    public PalmaresDto(PalmaresPersonnalise palmaresPersonnalise) {
        if (palmaresPersonnalise != null) {
            this.id = palmaresPersonnalise.getId();
            this.libelle = palmaresPersonnalise.getLibelle();
            // The event must be set, since its id is read without a null check.
            this.idEvenement = palmaresPersonnalise.getEvenement().getId();
            this.setStatut(StatutCategorie.EN_ATTENTE);
            this.isOfficiel = Boolean.FALSE;
            // With no categories, categories, engages and typeCategLibelle stay null and are left
            // out of the JSON, and the status stays EN_ATTENTE.
            if (!CollectionUtils.isEmpty(palmaresPersonnalise.getCategories())) {
                this.categories = palmaresPersonnalise.getCategories().stream().map(CategoriePalmaresDto::new)
                        .collect(Collectors.toList());
                if (this.categories.size() == 1) {
                    this.typeCategLibelle = this.categories.get(0).getLibelle();
                } else {
                    this.typeCategLibelle = "multiples";
                }
                this.engages = new ArrayList<>();
                // Starts true and is ANDed with each category, so a single category whose status
                // is anything but VALIDE, null included, keeps the palmares EN_ATTENTE.
                boolean statutValide = true;
                for(CategoriePalmaresDto cat : this.categories) {
                    statutValide = statutValide && (StatutCategorie.VALIDE.equals(cat.getStatut()));
                }
                if (statutValide) {
                    setStatut(StatutCategorie.VALIDE);
                }
            }
        }
    }

    public PalmaresDto(CategoriePalmaresDto categPalmares) {
        if (categPalmares != null) {
            this.id = categPalmares.getId();
            this.libelle = categPalmares.getPalmaresTemplate().getLibelle();
            this.idEvenement = categPalmares.getIdEvenement();
            this.categories = new ArrayList<>();
            this.categories.add(categPalmares);
            StringBuilder builder = new StringBuilder();
            builder.append(categPalmares.getLibelle());
            // The stage number is added only from stage 2 on, with a .f suffix for a final: label
            // N7, stage 3, final gives N7 3.f, while stage 1 or no stage gives just N7.
            if (categPalmares.getEtape() != null && categPalmares.getEtape() > 1) {
                builder.append(" ");
                builder.append(categPalmares.getEtape());
                if (categPalmares.getCompetFinale() != null && categPalmares.getCompetFinale().equals(Boolean.TRUE)) {
                    builder.append(".f");
                }
            }
            this.typeCategLibelle = builder.toString();
            this.isOfficiel = Boolean.TRUE;
            this.engages = new ArrayList<>();
            // Copies the entities, then gives the category a fresh empty list, so afterwards only
            // this dto holds them; getEngages must not return null, as addAll rejects null.
            this.engages.addAll(categPalmares.getEngages());
            categPalmares.setEngages(new ArrayList<>());
            this.setStatut(categPalmares.getStatut());
        }
    }
}
