/*
 * Converts a scoring-method model into a JSON-ready object that carries only the fields that
 * matter for the object's concrete subtype. The constructor copies the common fields first. It
 * then runs the one branch that matches the runtime class of the argument, and it calls itself to
 * turn nested methods into nested DTOs. In this way a model contains a default pass method, an
 * apparatus method lists its pass methods, and a pass method lists its jury methods. With
 * NON_NULL, fields left null are not written, but primitive fields are always written with their
 * default values.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsCalcule;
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
public class MethodeNotationDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("libelleCourt")
    private String libelleCourt;

    @JsonProperty("type")
    private TypeMethodeDto type;

    @JsonProperty("discipline")
    private DisciplineDto discipline;

    /**
     * This is a primitive, so NON_NULL never drops it: false is written out just like true.
     */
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

    @JsonProperty("methodesPassages")
    private List<MethodeNotationDto> listeMethodePassage;

    @JsonProperty("typeCorps")
    private CorpsDto typeCorps;

    /**
     * Only the jury branch sets this, so every other method type writes 0 for it and for the other
     * int counters.
     */
    @JsonProperty("nbDecimalesCorps")
    private int nbDecimalNoteCorps;

    @JsonProperty("nbDecimalesJuge")
    private int nbDecimalNoteJuge;

    @JsonProperty("elementParElement")
    private boolean isElementParElement;

    @JsonProperty("nbElement")
    private Integer nbElement;

    /**
     * The wrapper types stay null outside the jury branch, so they are left out of the JSON for
     * other method types.
     */
    @JsonProperty("isStab")
    private Boolean isStabiliteJuge;

    @JsonProperty("isPen")
    private Boolean isPenaliteJuge;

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

    @JsonProperty("methodesJury")
    private List<MethodeNotationDto> listeMethodeCorpsJury;

    @JsonProperty("methodeNotationCorpsOrdre")
    private List<MethodeNotationCorpsOrdreDto> methodesNotationCorpsOrdre;

    @JsonProperty("methodesCorpsCalcule")
    private List<MethodeNotationDto> listeMethodesCorpsCalcule;

    @JsonProperty("algorithmes")
    private List<AlgoDto> algorithmes;

    @JsonProperty("alertes")
    private List<AlerteDto> alertes;

    @JsonProperty("methodeNotationDefaut")
    private MethodeNotationDto methodeNotationDefaut;

    @JsonProperty("exceptionAppareil")
    private List<ExceptionAppareilDto> listExceptionsAppareil;

    /**
     * A pass DTO gets a default value here, and the apparatus branch replaces it with the pass's
     * real order.
     */
    @JsonProperty("position")
    private Integer position;

    @JsonProperty("notesDepart")
    private List<NoteDepartDto> notesDepart;

    @JsonProperty("tableCorrespondanceId")
    private Long tableCorrespondanceId;

    @JsonProperty("isTableCorrespondance")
    private Boolean isTableCorrespondance;

    @JsonProperty("methodeNotationPassage")
    private MethodeNotationDto methodeNotationPassage;

    /** trad d'une {@link MethodeNotation} en dto adaptée selon son type. */
    public MethodeNotationDto(MethodeNotation notation) {
        // With a null argument every field keeps its default, so the recursive calls below still
        // return an object for a missing nested method.
        if (notation != null) {
            this.id = notation.getId();
            this.type = new TypeMethodeDto(notation.getType());
            this.commentaire = notation.getCommentaire();
            this.isActive = notation.getIsActive();
            this.discipline = new DisciplineDto(notation.getDiscipline());

            // Algorithms are never copied for methods whose type value is "MODELE", so that field
            // stays null and is left out of their JSON.
            if (notation.getAlgorithmes() != null && !"MODELE".equals(notation.getType().getValue())) {
                this.algorithmes = notation.getAlgorithmes().stream().map(x -> new AlgoDto(x)).collect(Collectors.toList());
            }

            this.libelle = notation.getLibelle();
            this.libelleCourt = notation.getLibelleCourt();

            // The checks run in this order and only the first matching subtype fills its own
            // fields.
            if (notation instanceof MethodeNotationCorpsCalcule mnc) {
                if (mnc.getTypeCorps() != null) {
                    this.typeCorps = new CorpsDto(mnc.getTypeCorps());
                }
                // Like typeCorps, the correspondence table may be absent.
                if (mnc.getTableCorrespondance() != null) {
                    this.tableCorrespondanceId = mnc.getTableCorrespondance().getId();
                }
                this.isTableCorrespondance = mnc.getIsTableCorrespondance();
                this.isPlafonnee = mnc.getIsPlafonnee();
                // Through the null guard above, a missing pass method gives an empty nested DTO,
                // not a null field.
                this.methodeNotationPassage = new MethodeNotationDto(mnc.getMethodeNotationPassage());
            }
            else if (notation instanceof MethodeNotationCorpsJury mnc) {
                // Unlike the computed branch, this branch passes typeCorps to CorpsDto without a
                // null check.
                this.typeCorps = new CorpsDto(mnc.getTypeCorps());
                this.nbDecimalNoteCorps = mnc.getNbDecimalNoteCorps();
                this.nbDecimalNoteJuge = mnc.getNbDecimalNoteJuge();
                this.isElementParElement = mnc.isElementParElement();
                this.nbElement = mnc.getNbElement();
                this.isPenaliteJuge = mnc.getIsPen();
                this.isStabiliteJuge = mnc.getIsStab();
                this.nbJugeMin = mnc.getNbJugeMin();
                this.nbJugeMed = mnc.getNbJugeMed();
                this.nbJugeMax = mnc.getNbJugeMax();
                this.nbJugeDefaut = mnc.getNbJugeDefaut();
                this.seuil = mnc.getSeuil();
                this.isPlafonnee = mnc.getIsPlafonnee();
                this.isEqual = mnc.isEqual();
                // The list is always created here, so a jury method with no start notes is written
                // as an empty array, not left out.
                notesDepart = new ArrayList<>();
                if (!CollectionUtils.isEmpty(mnc.getNotesDepart())) {
                    mnc.getNotesDepart().stream().forEach(note -> notesDepart.add(new NoteDepartDto(note)));
                }
            }
            else if (notation instanceof MethodeNotationPassage mnp) {
                // Each jury method is converted by recursion, so its own jury-specific fields fill
                // in on the nested DTO.
                listeMethodeCorpsJury = mnp.getListeMethodeCorpsJury().stream().map(x -> new MethodeNotationDto(x)).collect(Collectors.toList());
                methodesNotationCorpsOrdre = mnp.getListeMethodeCorpsOrdre().stream().map(MethodeNotationCorpsOrdreDto::new).collect(Collectors.toList());
                // This default is overwritten whenever the pass is reached through an apparatus
                // method.
                position = Constantes.POSITION_PASSAGE_PAR_DEFAULT;
            }
            else if (notation instanceof MethodeNotationAppareil mna) {
                this.nbPassageMin = mna.getNbPassageMin();
                this.nbPassageMax = mna.getNbPassageMax();
                this.nbPassageMed = mna.getNbPassageMed();
                // Each link row holds a pass method plus its position, and the nested DTO takes
                // both.
                listeMethodePassage = mna.getListeMethodeAppareilPassage().stream().map(x -> {
                    MethodeNotationDto methodeNotationPassageDto = new MethodeNotationDto(x.getMethodeNotationPassage());
                    // The stored position is zero-based and the DTO's is one-based: a stored 0
                    // becomes 1, and a stored 2 becomes 3.
                    methodeNotationPassageDto.setPosition(x.getPosition().intValue() + 1);
                    return methodeNotationPassageDto;
                }).collect(Collectors.toList());
            }
            else if (notation instanceof MethodeNotationModele mnm) {
                // Alerts are filled only when some exist, otherwise the field stays null and is
                // left out.
                if(!mnm.getAlertes().isEmpty()) {
                    alertes = mnm.getAlertes().stream().map(x -> new AlerteDto(x)).collect(Collectors.toList());
                }
                // The default pass method is converted by recursion, so it runs through the pass
                // branch with its own jury list.
                methodeNotationDefaut = new MethodeNotationDto(mnm.getMethodePassageDefaut());
                // As with the alerts, an empty exception list leaves the field null rather than
                // writing an empty array.
                if (!mnm.getListExceptionsAppareil().isEmpty()) {
                    listExceptionsAppareil = mnm.getListExceptionsAppareil().stream().map(x -> new ExceptionAppareilDto(x)).collect(Collectors.toList());
                }
            }
        }
    }

}
