/*
 * Flattens a Categorie into the payload sent for live synchronisation: event, discipline, region
 * code, apparatus with their number of passes, and engaged entities. Apparatus come from the
 * category's own settings, except for EQU_ENS categories, where they are merged from the
 * sub-categories without duplicates and the discipline comes from the first sub-category. Entities
 * form one flat list in which each team or ensemble is followed by its members, and each member
 * points back to its parent's id through idEngParent.
 */
package fr.zensato.scoregym.dto.synchro.live;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.EntiteMultiFormat;
import fr.zensato.scoregym.model.ParametreAppareil;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class SyncCategorieDto {

    @JsonProperty("id")
    private long id;

    @JsonProperty("label")
    private String libelle;

    @JsonProperty("code")
    private String code;
    
    @JsonProperty("codeRegion")
    private String codeRegion;

    @JsonProperty("place")
    private String lieu;

    @JsonProperty("labelDiscipline")
    private String libDiscipline;
    
    @JsonProperty("codeDiscipline")
    private String codeDiscipline;
    
    @JsonProperty("event")
    private SyncEvenementDto evenement;
    
    @JsonProperty("entityType")
    private TypeEngage type;

    @JsonProperty("apparatus")
    private List<SyncAppareilDto> appareils;

    @JsonProperty("entities")
    private List<SyncEntiteDto> entites;

    public SyncCategorieDto(Categorie cat) {
        this.id = cat.getIdFFG();
        this.evenement = new SyncEvenementDto(cat.getEvenement());
        this.code = cat.getCode();
        if (cat.getDiscipline() != null) {
            this.codeDiscipline = cat.getDiscipline().getAbreviation();
            this.libDiscipline = cat.getDiscipline().getLibelle();
        }
        // A region code of 00 is treated as no region: the field stays null and is left out of the
        // JSON.
        if (cat.getCodeRegion() != null && ! cat.getCodeRegion().equals("00")) {
            this.codeRegion = String.valueOf(cat.getCodeRegion());
        }
        this.libelle = cat.getLibelle();
        this.lieu = cat.getLieu();
        this.type = cat.getType();
        List<SyncEntiteDto> listEntites = new ArrayList<>();
        List<SyncAppareilDto> listApp = new ArrayList<>();
        // The type copied just above must not be null, since equals is called on it and the switch
        // below reads it again.
        if (! type.equals(TypeEngage.EQU_ENS)) {
            // Recuperation des appareils
            if (!CollectionUtils.isEmpty(cat.getParametreAppareils())) {
                // Each parameter adds one entry, so an apparatus listed twice on the category
                // appears twice.
                for (ParametreAppareil app : cat.getParametreAppareils()) {
                    listApp.add(new SyncAppareilDto(app.getAppareil(), app.getNbPassage()));
                }
            }
        } else {
            // Cas particulier des equ/ens : les appareils sont ceux des sous categories, sans doublon
            for (Categorie c : cat.getSousCategories()) {
                for (ParametreAppareil app : c.getParametreAppareils()) {
                    // The first sub-category that lists an apparatus wins: if sub-category A gives
                    // apparatus 5 two passes and B gives it three, only one entry with two passes
                    // is kept.
                    boolean alreadyAdded = listApp.stream()
                            .anyMatch(a -> a.getId().longValue() == app.getAppareil().getId().longValue());
                    if (!alreadyAdded) {
                        listApp.add(new SyncAppareilDto(app.getAppareil(), app.getNbPassage()));
                    }
                }
            }
            // For EQU_ENS the discipline of the first sub-category replaces any discipline read
            // from the category itself.
            if (cat.getSousCategories() != null && !cat.getSousCategories().isEmpty()
                    && cat.getSousCategories().get(0) != null && cat.getSousCategories().get(0).getDiscipline() != null) {
                this.libDiscipline = cat.getSousCategories().get(0).getDiscipline().getLibelle();
                this.codeDiscipline = cat.getSousCategories().get(0).getDiscipline().getAbreviation();
            }
        }
        this.appareils = listApp;
        // Recuperation des entites engagees
        switch (cat.getType()) {
            // Each ensemble is followed by its actors, each actor carrying the ensemble id as
            // parent.
            case ENS: 
                if (!CollectionUtils.isEmpty(cat.getEnsembles())) {
                    for (EngagementEnsemble ens: cat.getEnsembles()) {
                        SyncEntiteDto entParent = new SyncEntiteDto(ens);
                        listEntites.add(entParent);
                        if (!CollectionUtils.isEmpty(ens.getActeurs())) {
                            for (Acteur acteur: ens.getActeurs()) {
                                SyncEntiteDto ent = new SyncEntiteDto(acteur);
                                ent.setIdEngParent(ens.getId());
                                listEntites.add(ent);
                            }
                        }
                    }
                }

                break;
            // Each team is followed by its individual engagements, each linked to the team id.
            case EQU: 
                if (!CollectionUtils.isEmpty(cat.getEquipes())) {
                    for (EngagementEquipe equ: cat.getEquipes()) {
                        SyncEntiteDto entParent = new SyncEntiteDto(equ);
                        listEntites.add(entParent);
                        if (!CollectionUtils.isEmpty(equ.getIndivs())) {
                            for (EngagementIndividuel ind: equ.getIndivs()) {
                                SyncEntiteDto ent = new SyncEntiteDto(ind);
                                ent.setIdEngParent(equ.getId());
                                listEntites.add(ent);
                            }
                        }
                    }
                }
                break;
            // Individuals have no parent, so idEngParent is not set.
            case IND: 
                if (!CollectionUtils.isEmpty(cat.getIndividuels())) {
                    for (EngagementIndividuel ind: cat.getIndividuels()) {
                        listEntites.add(new SyncEntiteDto(ind));
                    }
                }
                break;
            // Each team is tagged EQU_ENS, then every multi-format entry can add up to three
            // children, one for each of team, ensemble and individual that is set, each given the
            // parent team id plus the entry's libelleMulti and ordreMulti.
            case EQU_ENS: 
                if (!CollectionUtils.isEmpty(cat.getEquipes())) {
                    for (EngagementEquipe equ: cat.getEquipes()) {
                        SyncEntiteDto entParent = new SyncEntiteDto(equ, TypeEngage.EQU_ENS);
                        listEntites.add(entParent);
                        if (!CollectionUtils.isEmpty(equ.getEntites())) {
                            for (EntiteMultiFormat entMF: equ.getEntites()) {
                                if (entMF.getEquipe() != null) {
                                    SyncEntiteDto ent = new SyncEntiteDto(entMF.getEquipe());
                                    ent.setIdEngParent(equ.getId());
                                    ent.setLibelleMulti(entMF.getLibelleMulti());
                                    ent.setOrdreMulti(entMF.getOrdreMulti());
                                    listEntites.add(ent);
                                } 
                                if (entMF.getEnsemble() != null) {
                                    SyncEntiteDto ent = new SyncEntiteDto(entMF.getEnsemble());
                                    ent.setIdEngParent(equ.getId());
                                    ent.setLibelleMulti(entMF.getLibelleMulti());
                                    ent.setOrdreMulti(entMF.getOrdreMulti());
                                    listEntites.add(ent);
                                }
                                if (entMF.getIndiv() != null) {
                                    SyncEntiteDto ent = new SyncEntiteDto(entMF.getIndiv());
                                    ent.setIdEngParent(equ.getId());
                                    ent.setLibelleMulti(entMF.getLibelleMulti());
                                    ent.setOrdreMulti(entMF.getOrdreMulti());
                                    listEntites.add(ent);
                                }

                            }
                        }
                    }
                }
                break;
            // Any other type adds no entities, so entites is an empty list, not null.
            default:
                break;
        }
        this.entites = listEntites;
    }
}
