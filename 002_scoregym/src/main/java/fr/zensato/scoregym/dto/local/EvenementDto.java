/*
 * Builds a JSON-ready view of an Evenement entity: the constructor copies its plain fields, maps
 * categories, clubs, region, departement and fusion to their own DTOs, and derives the Top 12 flag
 * and a level code. The withClubs and withFusion arguments choose which nested parts are built.
 * The Top 12 check runs first because it can turn withClubs on, and that value then reaches both
 * the clubs step and the fusion DTO. Fields left null are dropped from the JSON by NON_NULL.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DepartementDto;
import fr.zensato.scoregym.dto.distant.RegionDto;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.Evenement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EvenementDto {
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
    private List<CategorieLigthDto> categories;
    @JsonProperty("clubs")
    private List<ClubDto> clubs;
    @JsonProperty("region")
    private RegionDto region;
    @JsonProperty("departement")
    private DepartementDto departement;
    @JsonProperty("isInter")
    private Boolean isInter;
    @JsonProperty("couleur")
    private String couleur;
    @JsonProperty("fusion")
    private FusionEvenementLocalDto fusion;
    /**
     * Primitive, so unlike the nullable fields it is always written, as false when the event is
     * not Top 12; Lombok names its getter isTop12(), which the clubs step reads.
     */
    @JsonProperty("top12")
    private boolean isTop12;
    @JsonProperty("level")
    private String level;
    @JsonProperty("syncLive")
    private boolean syncLive;
    /**
     * Has no JsonFormat, so unlike the two day-only dates above it follows the mapper's default
     * date form.
     */
    @JsonProperty("dateSyncLive")
    private Date dateSyncLive;

    /**
     * Constructeur de EvenementDto
     *
     * @param evenement
     * @param withClubs
     * @param withFusion
     */
    public EvenementDto(Evenement evenement, boolean withClubs, boolean withFusion) {
        // With a null entity every field keeps its default: references stay null and both booleans
        // false, so the JSON holds only top12 and syncLive.
        if (evenement != null) {
            // Une seule catégorie avec un type de duel : Top 12, les clubs sont toujours inclus
            if (!CollectionUtils.isEmpty(evenement.getCategories()) && evenement.getCategories().size() == 1 && evenement.getCategories().get(0).getTypeDuel() != null) {
                isTop12 = true;
                withClubs = true;
            }
            id = evenement.getId();
            // The merged label wins when it has at least one character; a null or empty one falls
            // back to the plain libelle.
            if (evenement.getLibelleFusionne() != null && !evenement.getLibelleFusionne().isEmpty()) {
                libelle = evenement.getLibelleFusionne();
            } else {
                libelle = evenement.getLibelle();
            }
            lieu = evenement.getLieu();
            dateDebut = evenement.getDebut();
            dateFin = evenement.getFin();
            couleur = evenement.getCouleur();
            if (evenement.getOrganigramme() != null) {
                organigrammeId = evenement.getOrganigramme().getId();
            }
            // id and couleur are set above, so each category DTO is stamped with this event's id
            // and colour; with no categories the field stays null and is left out of the JSON.
            if (!CollectionUtils.isEmpty(evenement.getCategories())) {
                categories = new ArrayList<>();
                if (evenement.getCategories() != null && !evenement.getCategories().isEmpty()) {
                    evenement.getCategories().stream().forEach(cat -> {
                        CategorieLigthDto newCat = new CategorieLigthDto(cat);
                        newCat.setIdEvenement(id);
                        newCat.setCouleur(couleur);
                        categories.add(newCat);
                    });
                }
            }
            // When withClubs is true the list exists even if the event has no clubs, so the JSON
            // shows an empty array instead of omitting clubs.
            if (withClubs){
                clubs = new ArrayList<>();
                if (!CollectionUtils.isEmpty(evenement.getClubs())) {
                    // For Top 12 the list holds the clubs of the teams that entrants are engaged
                    // in, rather than a direct mapping of the event's clubs.
                    if (isTop12()) {
                        setClubsFromTeamsClub(evenement);
                    }else{
                        evenement.getClubs().stream().forEach(club -> clubs.add(new ClubDto(club)));
                    }
                }
            }
            if (evenement.getRegion() != null) {
                region = new RegionDto(evenement.getRegion());
            }
            if (evenement.getDepartement() != null) {
                departement = new DepartementDto(evenement.getDepartement());
            }
            isInter = evenement.isInter();
            if (withFusion && evenement.getFusion() != null) {
                // Receives withClubs after the Top 12 override, so a Top 12 event's fusion is
                // built with clubs too.
                fusion = new FusionEvenementLocalDto(evenement.getFusion(), withClubs);
            }

            // Region takes precedence: an event with both a region and a departement gets R, one
            // with only a departement gets D, one with neither gets F.
            if (evenement.getRegion() != null) {
                level = "R";
            } else if (evenement.getDepartement() != null) {
                level = "D";
            } else {
                level = "F";
            }

            syncLive = evenement.isSyncLive();
            dateSyncLive = evenement.getDateSynchroLive();
        }
    }

    /**
     * Walks every individual engagement of every event club and keeps its team's club, which may
     * differ from the club being walked; engagements with no team, or a team with no club, are
     * skipped. Entities go into a Set first so a club reached through several entrants is mapped
     * once, as far as Club equality allows, and the appended order is HashSet order, not the
     * event's club order.
     */
    private void setClubsFromTeamsClub(Evenement evenement){
        Set<ClubDto> clubsEquipes = new HashSet<>();
        Set<Club> clubsEquipesEntity =new HashSet<>();
        for (Club club : evenement.getClubs()) {
            for (EngagementIndividuel eng : club.getIndividuels()) {
                if (eng.getEquipe() !=null && eng.getEquipe().getClub() != null){
                    clubsEquipesEntity.add(eng.getEquipe().getClub());
                }
            }
        }
        for (Club c: clubsEquipesEntity) {
            clubsEquipes.add(new ClubDto(c));
        }

        // Appends to the list the constructor created just before calling this method, so it must
        // not run before that list exists.
        clubs.addAll(clubsEquipes);
    }

}
