/*
 * Flattens one competition entry into the JSON object sent by the live synchronisation. The entry
 * can come from an ensemble, team or individual engagement, or from a bare actor. Each constructor
 * copies the label or name, club, nationality and position. When the entry has a total note, it
 * nests a SyncNoteDto, which in turn nests the per-apparatus notes. Null fields are dropped from
 * the JSON by the NON_NULL rule, while the primitive id is always written.
 */
package fr.zensato.scoregym.dto.synchro.live;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.Licence;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@JsonInclude(value = Include.NON_NULL)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class SyncEntiteDto {

    /**
     * Because it is primitive, it is always serialized; it stays 0 when the object is built from
     * an Acteur.
     */
    @JsonProperty(value = "id")
    private long id;

    @JsonProperty(value = "type")
    private TypeEngage type;

    @JsonProperty(value = "label")
    private String libelle;

    @JsonProperty(value = "labelMF")
    private String libelleMulti;

    @JsonProperty(value = "orderMF")
    private Integer ordreMulti;

    @JsonProperty(value = "lastname")
    private String nom;

    @JsonProperty(value = "firstname")
    private String prenom;

    @JsonProperty(value = "licence")
    private String licence;

    @JsonProperty(value = "idClub")
    private String idClub;

    @JsonProperty(value = "club")
    private String club;

    @JsonProperty(value = "city")
    private String ville;

    @JsonProperty(value = "dossart")
    private Integer dossart;

    @JsonProperty(value = "position")
    private Integer position;

    @JsonProperty(value = "nationality")
    private String nationalite;

    @JsonProperty(value = "mark")
    private SyncNoteDto note;

    @JsonProperty(value = "idEng")
    private Long idEng;

    @JsonProperty(value = "idEngParent")
    private Long idEngParent;


    /**
     * Maps an ensemble engagement; type is fixed to ENS, and both id and idEng take the engagement
     * id. The club fields need a club with a non-null id, and dossart and note are filled only
     * when a total note exists.
     */
    public SyncEntiteDto(final EngagementEnsemble ens) {
        super();

        this.id = ens.getId();

        this.type = TypeEngage.ENS;
        this.libelle = ens.getLibelle();

        if (ens.getClub() != null) {
            this.club = ens.getClub().getLibelle();
            this.idClub = ens.getClub().getId().toString();
            this.ville = ens.getClub().getVille();
        }

        if (ens.getNoteTotale() != null) {
            this.dossart = ens.getNoteTotale().getDossart();
        }

        this.position = ens.getPosition();
        if (ens.getNationalite() != null)
            this.nationalite = ens.getNationalite().getLibelle();

        if (ens.getNoteTotale() != null)
            this.note = new SyncNoteDto(ens.getNoteTotale());

        this.idEng = ens.getId();
    }


    /**
     * Shortcut that tags the team as EQU; use the two-argument form to send a team under another
     * TypeEngage.
     */
    public SyncEntiteDto(final EngagementEquipe equ) {
        this(equ, TypeEngage.EQU);
    }


    public SyncEntiteDto(final EngagementEquipe equ, final TypeEngage type) {
        super();

        this.id = equ.getId();

        // The type comes from the caller rather than being fixed, so the same team mapping can
        // serve several entry kinds.
        this.type = type;
        this.libelle = equ.getLibelle();

        if (equ.getClub() != null) {
            this.club = equ.getClub().getLibelle();
            this.idClub = equ.getClub().getId().toString();
            this.ville = equ.getClub().getVille();
        }

        if (equ.getNoteTotale() != null)
            this.dossart = equ.getNoteTotale().getDossart();

        this.position = equ.getPosition();
        if (equ.getNationalite() != null)
            this.nationalite = equ.getNationalite().getLibelle();

        if (equ.getNoteTotale() != null)
            this.note = new SyncNoteDto(equ.getNoteTotale());

        this.dossart = equ.getId().intValue();

        this.idEng = equ.getId();
    }


    public SyncEntiteDto(final EngagementIndividuel ind) {
        super();

        this.id = ind.getId();

        // Individuals carry a split name instead of a label, so libelle stays null and is omitted
        // from the JSON.
        this.type = TypeEngage.IND;

        if (ind.getActeur() != null) {
            this.nom = ind.getActeur().getNom();
            this.prenom = ind.getActeur().getPrenom();
            if (ind.getActeur().getNationalite() != null)
                this.nationalite = ind.getActeur().getNationalite().getLibelle();

            // The licence kept is one whose year equals Constantes.getSaison(). If several match,
            // findAny may return any of them, and with no match licence stays null. Each licence
            // must have a non-null year, because equals is called on it.
            if (!CollectionUtils.isEmpty(ind.getActeur().getLicences())) {
                final Optional<Licence> optLic = ind.getActeur().getLicences().stream().filter(l -> l.getAnnee().equals(Constantes.getSaison())).findAny();
                if (optLic.isPresent())
                    this.licence = optLic.get().getLicence();
            }
        }

        // The club fields come from the engagement's club, not from the actor's.
        if (ind.getClub() != null) {
            this.club = ind.getClub().getLibelle();
            this.idClub = ind.getClub().getId().toString();
            this.ville = ind.getClub().getVille();
        }


        if (ind.getNoteTotale() != null)
            this.dossart = ind.getNoteTotale().getDossart();

        this.position = ind.getPosition();

        if (ind.getNoteTotale() != null)
            this.note = new SyncNoteDto(ind.getNoteTotale());


        if (ind.getEquipe() != null) {
            // When the individual belongs to a team, the team id replaces the dossart read from
            // the total note.
            this.dossart = ind.getEquipe().getId().intValue();
        }
        this.idEng = ind.getId();
    }


    /**
     * Maps an actor who has no engagement: id stays 0, idEng and position stay null, and no note
     * is attached. The actor itself must be non-null, unlike the optional parts read from it.
     */
    public SyncEntiteDto(final Acteur acteur) {
        super();

        this.type = TypeEngage.IND;
        this.nom = acteur.getNom();
        this.prenom = acteur.getPrenom();

        if (acteur.getNationalite() != null)
            this.nationalite = acteur.getNationalite().getLibelle();

        if (!CollectionUtils.isEmpty(acteur.getLicences())) {
            final Optional<Licence> optLic = acteur.getLicences().stream().filter(l -> l.getAnnee().equals(Constantes.getSaison())).findAny();
            if (optLic.isPresent())
                this.licence = optLic.get().getLicence();
        }

        if (acteur.getClub() != null) {
            this.club = acteur.getClub().getLibelle();
            this.idClub = acteur.getClub().getId().toString();
            this.ville = acteur.getClub().getVille();
        }
    }

}
