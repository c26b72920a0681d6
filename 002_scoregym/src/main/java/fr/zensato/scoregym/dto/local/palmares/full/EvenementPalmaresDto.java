/*
 * Builds the event summary sent with a ranking list from an Evenement, including its categories,
 * region, department and, on request, its clubs and merged event. A null event yields an entry
 * with every field null, which NON_NULL then leaves out of the JSON. withClubs also controls
 * whether clubs are included in the merged event's summary. Start and end dates are written as
 * yyyy-MM-dd strings.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EvenementPalmaresDto {
    @JsonProperty("id")
    private Long id;
    @JsonProperty("libelle")
    private String libelle;
    @JsonProperty("lieu")
    private String lieu;
    @JsonProperty("dateDebut")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private Date dateDebut;
    @JsonProperty("dateFin")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private Date dateFin;
    @JsonProperty("organigrammeId")
    private Long organigrammeId;
    @JsonProperty("categories")
    private List<CategoriePalmaresDto> categories;
    @JsonProperty("clubs")
    private List<ClubDto> clubs;
    @JsonProperty("region")
    private RegionDto region;
    @JsonProperty("departement")
    private DepartementDto departement;
    @JsonProperty("fusion")
    private FusionEvenementPalmaresDto fusion;

    public EvenementPalmaresDto(Evenement evenement, boolean withClubs, boolean withFusion) {
        if (evenement != null) {
            this.id = evenement.getId();
            this.libelle = evenement.getLibelle();
            this.lieu = evenement.getLieu();
            this.dateDebut = evenement.getDebut();
            this.dateFin = evenement.getFin();
            if (evenement.getOrganigramme() != null) {
                this.organigrammeId = evenement.getOrganigramme().getId();
            }
            // Categories stay null, not an empty list, when the event has none, so the key is then
            // left out of the JSON.
            if (!CollectionUtils.isEmpty(evenement.getCategories())) {
                this.categories = new ArrayList<>();
                for (Categorie x : evenement.getCategories()) {
                    CategoriePalmaresDto newCat = new CategoriePalmaresDto(x);
                    // Each category summary is stamped with this event's id, since
                    // CategoriePalmaresDto is built from the category alone.
                    newCat.setIdEvenement(evenement.getId());
                    this.categories.add(newCat);
                }
            }
            if (withClubs) {
                // With withClubs the list is always created, so an event without clubs is written
                // as an empty array instead of being left out.
                this.clubs = new ArrayList<>();
                if (evenement.getClubs() != null && !evenement.getClubs().isEmpty()) {
                    evenement.getClubs().stream().forEach(club -> this.clubs.add(new ClubDto(club)));
                }
            }
            if (evenement.getRegion() != null) {
                this.region = new RegionDto(evenement.getRegion());
            }
            if (evenement.getDepartement() != null) {
                this.departement = new DepartementDto(evenement.getDepartement());
            }
            // The merged event is only built when asked for and present. It receives the same
            // withClubs choice, so clubs are included or left out at both levels alike.
            if (withFusion && evenement.getFusion() != null) {
                this.fusion = new FusionEvenementPalmaresDto(evenement.getFusion(), withClubs);
            }
        }
    }
}
