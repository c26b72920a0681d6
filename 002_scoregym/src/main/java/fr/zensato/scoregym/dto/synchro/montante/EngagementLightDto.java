package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Synchronisation - Description entite a synchroniser (modèle light)<br/>
 * Engagement individuel, ensemble ou équipe.
 *
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EngagementLightDto {

    /** <b>typeEngage</b> : type d'engagement IND | ENS | EQU */
    @JsonProperty("typeEngage")
    private TypeEngage type;

    /** <b>idScoreGym</b> : id dans ScoreGym */
    @JsonProperty("idScoreGym")
    private Long idScoreGym;

    /** <b>idZENSATO</b> : id dans FFG */
    @JsonProperty("idZENSATO")
    private Long idZENSATO;

    /** <b>licencies</b> : les licences de la saison sous forme de string */
    @JsonProperty("licencies")
    private List<String> licencies;

    /** <b>hc</b> : Hors concours */
    @JsonProperty("horsConcours")
    private boolean hc;

    /** <b>clubId (long)</b> : idScoreGym du club principal */
    @JsonProperty("clubId")
    private Long clubId;

    /** <b>libelle (string)</b> : libellé de l'ensemble ou de l'équipe concours général */
    @JsonProperty("libelle")
    private String libelle;

    /** <b>detailEquipe</b> : détail de chaque individu de l'equipe (engagement de type EQU) */
    @JsonProperty("detailEquipe")
    private List<EquipeDetailLightDto> detailEquipe;

    /** <b>entites</b> : pour engagement d'un type autre que EQU contient les entités Concours général */
    @JsonProperty("entites")
    private List<EntiteMultiFormatSynchroDto> entites;

    /**
     * Individual engagement. idZENSATO starts as the engagement's FFG id and is replaced by the id
     * of a current-season licence when the actor has one.
     */
    public EngagementLightDto(EngagementIndividuel engagementIndiv) {
        this.type = TypeEngage.IND;

        this.idScoreGym = engagementIndiv.getId();
        this.idZENSATO = engagementIndiv.getIdFFG();
        this.hc = engagementIndiv.isHc();

        if (engagementIndiv.getClub() != null) {
            this.clubId = engagementIndiv.getClub().getId();
        }

        // Always a list, never null, so it is serialized even when empty. Only licences whose year
        // equals Constantes.getSaison() are kept.
        licencies = new ArrayList<>();
        if (engagementIndiv.getActeur() != null && !CollectionUtils.isEmpty(engagementIndiv.getActeur().getLicences())) {
            engagementIndiv
                .getActeur()
                .getLicences()
                .forEach(
                    lic -> {
                        if (Constantes.getSaison() == lic.getAnnee()) {
                            // With several licences for the season, the last one in iteration
                            // order sets idZENSATO; every one of them is added to licencies.
                            this.idZENSATO = lic.getId();
                            this.licencies.add(lic.getLicence());
                        }
                    });
        }
    }

    /**
     * Ensemble engagement: licencies gathers the current-season licences of every actor,
     * duplicates kept. idZENSATO stays the engagement's FFG id.
     */
    public EngagementLightDto(EngagementEnsemble engagementEns) {
        this.type = TypeEngage.ENS;

        this.idScoreGym = engagementEns.getId();
        this.idZENSATO = engagementEns.getIdFFG();

        this.hc = engagementEns.isHc();

        if (engagementEns.getClub() != null) {
            this.clubId = engagementEns.getClub().getId();
        }

        this.libelle = engagementEns.getLibelle();

        licencies = new ArrayList<>();
        if (!CollectionUtils.isEmpty(engagementEns.getActeurs())) {
            engagementEns
                .getActeurs()
                .forEach(
                    a -> {
                        if (!CollectionUtils.isEmpty(a.getLicences())) {
                            a
                                .getLicences()
                                .forEach(
                                    lic -> {
                                        if (Constantes.getSaison() == lic.getAnnee()) {
                                            this.licencies.add(lic.getLicence());
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * typeEngage, not the entity, picks the content. EQU fills licencies and detailEquipe and
     * leaves entites null. Any other type fills only entites and leaves licencies empty. Null
     * fields are dropped from the JSON.
     */
    public EngagementLightDto(EngagementEquipe engagementEqu, TypeEngage typeEngage) {
        this.type = typeEngage;
        this.idScoreGym = engagementEqu.getId();
        this.idZENSATO = engagementEqu.getIdFFG();
        this.hc = engagementEqu.isHc();

        if (engagementEqu.getClub() != null) {
            this.clubId = engagementEqu.getClub().getId();
        }

        this.libelle = engagementEqu.getLibelle();

        licencies = new ArrayList<>();
        if (TypeEngage.EQU.equals(typeEngage)) {
            if (!CollectionUtils.isEmpty(engagementEqu.getIndivs())) {
                engagementEqu
                    .getIndivs()
                    .forEach(
                        i -> {
                            if (!CollectionUtils.isEmpty(i.getActeur().getLicences())) {
                                i
                                    .getActeur()
                                    .getLicences()
                                    .forEach(
                                        lic -> {
                                            if (Constantes.getSaison() == lic.getAnnee()) {
                                                this.licencies.add(lic.getLicence());
                                            }
                                        });
                            }
                        });
            }

            // One detail per individual, in the order of getIndivs(). An individual without a
            // current-season licence yields a detail with no licenceId.
            detailEquipe = new ArrayList<>();
            if (!CollectionUtils.isEmpty(engagementEqu.getIndivs())) {
                engagementEqu.getIndivs().forEach(i -> this.detailEquipe.add(new EquipeDetailLightDto(i)));
            }
        } else {
            // des entités
            entites = new ArrayList<>();
            // Each entity is converted together with its attached engagement, in the order of
            // getEntites().
            if (!CollectionUtils.isEmpty(engagementEqu.getEntites())) {
                engagementEqu.getEntites().forEach(ent -> this.entites.add(new EntiteMultiFormatSynchroDto(ent)));
            }
        }
    }
}
