/*
 * Maps an Evenement to a reduced JSON DTO with the same label, dates, colour, Top 12 flag, level
 * code and live-sync data as the full event DTO, but with no categories, clubs, region or
 * departement objects. Its single constructor always attaches the fusion when the entity has one,
 * built without clubs.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Evenement;

import java.util.Date;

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
public class EvenementLightDto {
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
    @JsonProperty("isInter")
    private Boolean isInter;
    @JsonProperty("couleur")
    private String couleur;
    @JsonProperty("fusion")
    private FusionEvenementLocalDto fusion;
    /**
     * Primitive, so it is written even when false, whereas the nullable fields are dropped by
     * NON_NULL.
     */
    @JsonProperty("top12")
    private boolean isTop12;
    @JsonProperty("level")
    private String level;
    @JsonProperty("syncLive")
    private boolean syncLive;
    @JsonProperty("dateSyncLive")
    private Date dateSyncLive;

    public EvenementLightDto(Evenement evenement) {
        // A null entity leaves every field at its default, so only top12 and syncLive reach the
        // JSON.
        if (evenement != null) {
            // Une seule catégorie avec un type de duel : Top 12
            if (!CollectionUtils.isEmpty(evenement.getCategories()) && evenement.getCategories().size() == 1 && evenement.getCategories().get(0).getTypeDuel() != null) {
                isTop12 = true;
            }
            id = evenement.getId();
            // The merged label is used when non-empty; otherwise the plain libelle is used.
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
            isInter = evenement.isInter();
            if (evenement.getFusion() != null) {
                // The false argument keeps clubs out of the fusion even for a Top 12 event.
                fusion = new FusionEvenementLocalDto(evenement.getFusion(), false);
            }
            // Only whether a region or departement is present is read, with region first; their
            // details are not copied.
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

}
