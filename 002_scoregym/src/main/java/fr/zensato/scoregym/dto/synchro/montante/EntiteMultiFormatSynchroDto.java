package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.EntiteMultiFormat;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Synchronisation - Description entite a synchroniser<br/>
 * Entite multi-format avec l'engagement (ensemble, equipe ou individuel) qui lui correspond <br/>
 *
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class EntiteMultiFormatSynchroDto {

    @JsonProperty("typeEngage")
    private TypeEngage type;

    /** <b>idScoreGym</b> : id dans ScoreGym */
    @JsonProperty("idScoreGym")
    private Long idScoreGym;

    /** <b>id_ffg</b> : id dans FFG */
    @JsonProperty("idZENSATO")
    private Long idZENSATO;

    /** <b>hc</b> : Hors concours */
    @JsonProperty("horsConcours")
    private boolean hc;

    /** <b>clubId</b> : idScoreGym du club principal */
    @JsonProperty("clubId")
    private Long clubId;

    /** <b>libelle</b> : libellé de l'ensemble ou de l'équipe concours général */
    @JsonProperty("libelle")
    private String libelle;

    /** <b>engagement</b> : l'engagement de l'entité (ensemble, équipe ou individuel) */
    @JsonProperty("engagement")
    private EngagementDto engagement;

    /**
     * Copies the entity's own ids, label and club. type and engagement come from whichever
     * engagement is attached.
     */
    public EntiteMultiFormatSynchroDto(EntiteMultiFormat ent) {
        this.idScoreGym = ent.getId();
        this.idZENSATO = ent.getIdFFG();
        this.libelle = ent.getLibelle();

        if (ent.getClub() != null) {
            this.clubId = ent.getClub().getId();
        }

        // Ensemble takes precedence over equipe. When neither is set, the entity is treated as
        // individual and getIndiv() is used.
        if (ent.getEnsemble() != null) {
            this.type = TypeEngage.ENS;
            this.engagement = new EngagementDto(ent.getEnsemble());
        } else if (ent.getEquipe() != null) {
            this.type = TypeEngage.EQU;
            // this.type is EQU at this point and is passed on as the engagement type.
            this.engagement = new EngagementDto(ent.getEquipe(), this.type);
        } else {
            this.type = TypeEngage.IND;
            this.engagement = new EngagementDto(ent.getIndiv());
        }
    }
}
