/*
 * Turns a scoring-method model object into a JSON-ready DTO, folding the model's class hierarchy
 * into one flat shape in which only the fields of the matching subtype get filled. The constructor
 * copies the common fields, then branches on the runtime subtype. Jury-body methods fill judge
 * counts, decimals and starting notes; passage methods recurse into their jury-body methods;
 * apparatus methods recurse into their passages and set one-based positions; model methods recurse
 * into their default method and exceptions. Nested methods reuse this class, so one constructor
 * call builds the whole tree. Null fields drop out of the JSON through NON_NULL, but primitive
 * fields always appear, as 0 or false when their branch did not set them.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.distant.AlerteDto;
import fr.zensato.scoregym.dto.distant.AlgoDto;
import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.dto.distant.NoteDepartDto;
import fr.zensato.scoregym.dto.distant.TypeMethodeDto;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MethodeNotationLocalDto {

    /**
     * Exposed in JSON under the key "id" and filled from the model's own id.
     */
    @JsonProperty("id")
    private Long idFFG;


    @JsonProperty("eventId")
    private Long eventId;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("libelleCourt")
    private String libelleCourt;

    @JsonProperty("type")
    private TypeMethodeDto type;

    @JsonProperty("discipline")
    private DisciplineLocalDto discipline;

    @JsonProperty("isActive")
    private boolean isActive;

    @JsonProperty("commentaire")
    private String commentaire;

    @JsonProperty("nbPassageMin")
    private Integer nbPassageMin;

    @JsonProperty("nbPassageMax")
    private Integer nbPassageMax;

    @JsonProperty("nbPassageMed")
    private Integer nbPassageMed;

    /**
     * Set only for apparatus methods; each entry is a passage method whose position has been
     * shifted to one-based.
     */
    @JsonProperty("methodesPassages")
    private List<MethodeNotationLocalDto> listeMethodePassage;

    // Methode corps du jury
    @JsonProperty("typeCorps")
    private CorpsDto typeCorps;


    /**
     * Primitive, so non-jury methods still serialize it as 0 rather than omitting it.
     */
    @JsonProperty("nbDecimalesCorps")
    private int nbDecimalNoteCorps;

    @JsonProperty("nbDecimalesJuge")
    private int nbDecimalNoteJuge;

    @JsonProperty("isElementByElement")
    private boolean isElementByElement;

    @JsonProperty("methodeNotationCorpsOrdre")
    private List<MethodeNotationCorpsOrdreDto> methodesNotationCorpsOrdre;

    @JsonProperty("isPenaltyJudged")
    private Boolean isPenaltyJudged;

    @JsonProperty("isStabilityJudged")
    private Boolean isStabilityJudged;


    @JsonProperty("nbJugeMin")
    private int nbJugeMin;

    @JsonProperty("nbJugeMed")
    private int nbJugeMed;

    @JsonProperty("nbJugeMax")
    private int nbJugeMax;

    @JsonProperty("nbJugeDefaut")
    private int nbJugeDefaut;

    @JsonProperty("seuil")
    private double seuil;

    @JsonProperty("isPlafonnee")
    private boolean isPlafonnee;

    @JsonProperty("isEqual")
    private boolean isEqual;

    @JsonProperty("isPassagesEqual")
    private boolean isPassagesEqual;

    /**
     * Set only for passage methods, one recursively built entry per jury-body method.
     */
    @JsonProperty("methodesJury")
    private List<MethodeNotationLocalDto> listeMethodeCorpsJury;

    @JsonProperty("algorithmes")
    private List<AlgoDto> algorithmes;

    // uniquement dans le cas des modéles
    @JsonProperty("alertes")
    private List<AlerteDto> alertes;

    /**
     * Set only for model methods, built by a recursive call to this constructor.
     */
    @JsonProperty("methodeNotationDefaut")
    private MethodeNotationLocalDto methodeNotationDefaut;

    @JsonProperty("exceptionAppareil")
    private List<ExceptionAppareilLocalDto> listExceptionsAppareil;

    @JsonProperty("position")
    private Integer position;

    @JsonProperty("notesDepart")
    private List<NoteDepartDto> notesDepart;

    @JsonProperty("nbElement")
    private Integer nbElement;

    /**
     * A null notation leaves every field at its default, so only the primitive fields appear when
     * serialized.
     */
    public MethodeNotationLocalDto(MethodeNotation notation) {

        if (notation != null) {

            this.idFFG = notation.getId();
            this.eventId = notation.getEventId();
            this.type = new TypeMethodeDto(notation.getType());
            this.commentaire = notation.getCommentaire();
            this.isActive = notation.getIsActive();
            this.discipline = new DisciplineLocalDto(notation.getDiscipline());
            // Algorithms are copied for every type except one whose type value is MODELE; for
            // MODELE, algorithmes stays null and is left out of the JSON.
            if(notation.getAlgorithmes() != null && !"MODELE".equals(notation.getType().getValue()))
                this.algorithmes = notation.getAlgorithmes().stream().map(x -> new AlgoDto(x)).collect(Collectors.toList());

            this.libelle = notation.getLibelle();
            this.libelleCourt = notation.getLibelleCourt();

            // The subtype checks are exclusive, so an object fills only the fields of the first
            // branch it matches.
            if (notation instanceof MethodeNotationCorpsJury) {
                this.typeCorps = new CorpsDto(((MethodeNotationCorpsJury) notation).getTypeCorps());
                this.nbDecimalNoteCorps = ((MethodeNotationCorpsJury) notation).getNbDecimalNoteCorps();
                this.nbDecimalNoteJuge = ((MethodeNotationCorpsJury) notation).getNbDecimalNoteJuge();
                this.isElementByElement = ((MethodeNotationCorpsJury) notation).isElementParElement();
                this.nbElement = ((MethodeNotationCorpsJury) notation).getNbElement();

                this.isPenaltyJudged = ((MethodeNotationCorpsJury) notation).getIsPen();
                this.isStabilityJudged = ((MethodeNotationCorpsJury) notation).getIsStab();

                this.nbJugeMin = ((MethodeNotationCorpsJury) notation).getNbJugeMin();
                this.nbJugeMed = ((MethodeNotationCorpsJury) notation).getNbJugeMed();
                this.nbJugeMax = ((MethodeNotationCorpsJury) notation).getNbJugeMax();
                this.nbJugeDefaut = ((MethodeNotationCorpsJury) notation).getNbJugeDefaut();
                this.seuil = ((MethodeNotationCorpsJury) notation).getSeuil();
                this.isPlafonnee = ((MethodeNotationCorpsJury) notation).getIsPlafonnee();
                this.isEqual = ((MethodeNotationCorpsJury) notation).isEqual();
                // Starts as an empty list so that jury methods always serialize notesDepart, as []
                // when the model has no starting notes.
                this.notesDepart = new ArrayList<>();
                if (!CollectionUtils.isEmpty(((MethodeNotationCorpsJury) notation).getNotesDepart()))
                    ((MethodeNotationCorpsJury) notation).getNotesDepart().stream().forEach(note -> this.notesDepart.add(new NoteDepartDto(note)));

            } else if (notation instanceof MethodeNotationPassage) {
                // Each jury-body method goes through this same constructor, so its judge settings
                // fill the nested DTO.
                this.listeMethodeCorpsJury = ((MethodeNotationPassage) notation).getListeMethodeCorpsJury().stream().map(x -> new MethodeNotationLocalDto(x)).collect(Collectors.toList());

                this.methodesNotationCorpsOrdre = ((MethodeNotationPassage) notation).getListeMethodeCorpsOrdre().stream().map(MethodeNotationCorpsOrdreDto::new).collect(Collectors.toList());
                // A default position; when this passage is built from an apparatus method, the
                // caller overwrites it with the stored position plus one.
                this.position = Constantes.POSITION_PASSAGE_PAR_DEFAULT;
            } else if (notation instanceof MethodeNotationAppareil) {

                this.nbPassageMin = ((MethodeNotationAppareil) notation).getNbPassageMin();
                this.nbPassageMax = ((MethodeNotationAppareil) notation).getNbPassageMax();
                this.nbPassageMed = ((MethodeNotationAppareil) notation).getNbPassageMed();

                // positions are stored zero-based and exposed one-based
                this.listeMethodePassage = ((MethodeNotationAppareil) notation).getListeMethodeAppareilPassage().stream().map(x -> {
                    MethodeNotationLocalDto methodeNotationPassageDto = new MethodeNotationLocalDto(x.getMethodeNotationPassage());
                    // The stored position is zero-based, so a passage stored at 0 is exposed as 1,
                    // and one stored at 2 as 3.
                    methodeNotationPassageDto.setPosition(x.getPosition().intValue() + 1);
                    return methodeNotationPassageDto;
                }).collect(Collectors.toList());

                this.isPassagesEqual = ((MethodeNotationAppareil) notation).getIsPassagesEqual();

            } else if (notation instanceof MethodeNotationModele) {
                // An empty or null alert list leaves alertes null, so the key is omitted rather
                // than sent as [].
                if (!CollectionUtils.isEmpty(((MethodeNotationModele) notation).getAlertes()))
                    this.alertes = ((MethodeNotationModele) notation).getAlertes().stream().map(x -> new AlerteDto(x)).collect(Collectors.toList());

                // If the model has no default method, the null check at the top of the constructor
                // yields an empty DTO here, not a null field.
                this.methodeNotationDefaut = new MethodeNotationLocalDto(((MethodeNotationModele) notation).getMethodePassageDefaut());

                // Like the alerts, the exceptions stay null and are omitted when the model has
                // none.
                if (!CollectionUtils.isEmpty(((MethodeNotationModele) notation).getListExceptionsAppareil())) {
                    this.listExceptionsAppareil = ((MethodeNotationModele) notation).getListExceptionsAppareil().stream().map(x -> new ExceptionAppareilLocalDto(x)).collect(Collectors.toList());
                }

            }
        }
    }
}
