/*
 * Maps a competition category to the "categorie" table and builds it either empty, with status
 * EN_ATTENTE, or from a remote CategorieDto plus its owning Evenement. The DTO constructor copies
 * scalar values, turns remote codes into local enums, and creates Discipline and Corps objects
 * that carry only an id so the foreign keys can be written. Engagements, apparatus settings,
 * groupings, sub-categories and the duel mode are cascaded with CascadeType.ALL, so persisting or
 * removing a category carries through to them. Equality and hash code use only the sequence id, so
 * they change once persist assigns that id.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.dto.distant.CategorieDto;
import fr.zensato.scoregym.dto.distant.RegroupementAppareilDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.OrdrePassageFilter;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeDuel;
import fr.zensato.scoregym.enumeration.TypeEngage;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderBy;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@Entity
@Table(name = "categorie", indexes = {
        @Index(name = "IDX_CAT_EVT", columnList = "evenement_evt_cle"),
        @Index(name = "IDX_CAT_ID_COMPET", columnList = "cat_comp_cle_ffg"), })
@Getter
@Setter
@AllArgsConstructor
@EqualsAndHashCode(of = { "id" }, callSuper = false)
public class Categorie {

    /**
     * Id de la catégorie en base SCOREGYM
     */
    @Id
    @SequenceGenerator(name = "seq_categorie", sequenceName = "seq_categorie", allocationSize = 1)
    @GeneratedValue(generator = "seq_categorie")
    @Column(name = "cat_cle")
    private Long id;

    // Remote identifier, taken from the DTO's getId; it is separate from the locally generated id
    // and is never used for equality.
    @Column(name = "cat_cle_ffg")
    private Long idFFG;

    // Remote competition id, indexed by IDX_CAT_ID_COMPET so lookups by competition avoid a full
    // scan.
    @Column(name = "cat_comp_cle_ffg")
    private Long idCompet;

    @Column(name = "cat_lib")
    private String libelle;

    @Column(name = "cat_code")
    private String code;

    @Column(name = "cat_region_code")
    private Long codeRegion;

    @Column(name = "cat_lieu")
    private String lieu;

    @Column(name = "cat_saison")
    private int saison;

    @Column(name = "cat_age_min")
    private int ageMini;

    @Column(name = "cat_age_max")
    private int ageMax;

    // Primitive int, so it stays 0 when the DTO's participant count is null.
    @Column(name = "cat_nb")
    private int nbParticipants;

    @Column(name = "cat_sexe")
    private String sexe;

    // Primitive flag; the DTO constructor stores false when the remote value is null.
    @Column(name = "cat_is_gfl")
    private boolean isGFL;

    @Column(name = "cat_nb_gfl")
    private Integer nbGFL;

    @Column(name = "cat_is_ctrl_med")
    private boolean ctrlMed;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cat_cle_dis")
    private Discipline discipline;

    @Column(name = "cat_methode_model")
    private Long idMethodeNotation;

    @Column(name = "cat_min_corps")
    private BigDecimal minimaCorps;

    @Column(name = "cat_max_corps")
    private BigDecimal maximaCorps;

    @Column(name = "cat_min_total")
    private BigDecimal minimaTotal;

    @Column(name = "cat_max_total")
    private BigDecimal maximaTotal;

    @Column(name = "cat_minima_type_corps")
    private Long idTypeCorpsMinima;

    @Column(name = "cat_palmares_template")
    private Long idPalmaresTemplate;

    @Column(name = "cat_date_maj_notation")
    private Date dateMajNotation;

    @Column(name = "cat_date_last_synchro_mont")
    private Date dateLastSynchroMontante;

    @Column(name = "cat_type")
    @Enumerated(EnumType.STRING)
    private TypeEngage type;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "cat_date_validation_palmares")
    private Date dateValidationPalmares;

    // With orphanRemoval, removing an engagement from this set deletes its row at flush, not only
    // the link.
    @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "categorie", orphanRemoval = true)
    private Set<EngagementEnsemble> ensembles = new HashSet<>();

    @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "categorie", orphanRemoval = true)
    private Set<EngagementEquipe> equipes = new HashSet<>();

    @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "categorie", orphanRemoval = true)
    private Set<EngagementIndividuel> individuels = new HashSet<>();

    @ManyToOne(fetch = FetchType.LAZY)
    private Evenement evenement;

    // Kept in ascending "ordre" order when loaded; unlike the sets above it has no initializer, so
    // it is null on a new instance until assigned.
    @OrderBy("ordre ASC")
    @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "categorie", orphanRemoval = true)
    private List<ParametreAppareil> parametreAppareils;

    // May be null on a new instance; addParametreAppareil creates the list on first use.
    @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "categorie", orphanRemoval = true)
    private List<ParametrageAppareil> parametrageAppareil;

    @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "categorieMaitre", orphanRemoval = true)
    private List<RegroupementAppareil> configRegroupementAppareil = new ArrayList<>();

    // Cascade ALL without orphanRemoval: removing an element from this list leaves its row in
    // place, while removing the category still removes it.
    @OrderBy("ordre ASC")
    @OneToMany(cascade = { CascadeType.ALL }, mappedBy = "categorie")
    private List<StructureMultiFormat> structureMultiFormat = new ArrayList<>();

    @Column(name = "par_impression")
    private Boolean impression;

    @Column(name = "cat_statut")
    @Enumerated(EnumType.STRING)
    private StatutCategorie statut;

    // Self-reference; the DTO constructor fills only idFFGParent, so this link stays null until
    // set separately.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cat_parent")
    private Categorie categorieParent;

    @Column(name = "cat_parent_cle_ffg")
    private Long idFFGParent;

    // Cascade ALL includes remove, so deleting a parent category also deletes its sub-categories.
    @OneToMany(mappedBy = "categorieParent", cascade = CascadeType.ALL)
    private List<Categorie> sousCategories;

    @Column(name = "cat_type_met_final")
    @Enumerated(EnumType.STRING)
    private TypeCalculTotalEquipe typeMethodeFinal;

    @Column(name = "cat_nb_note_compte")
    private Long nbNoteCompte;

    @Column(name = "cat_coeff_hf")
    private Boolean coeffHF;

    @Column(name = "cat_compet_finale")
    private Boolean competFinale;

    @Column(name = "cat_type_compet")
    private String typeCompet;

    @Column(name = "cat_niv_qualif")
    private String nivQualif;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cat_coeff_hf_corps")
    private Corps corps;

    @Column(name = "cat_coeff")
    private BigDecimal coefficient;

    @Column(name = "cat_methode_departage")
    @Enumerated(EnumType.STRING)
    private MethodeDepartage methodeDepartage;

    @Column(name = "cat_ordre_passage")
    @Enumerated(EnumType.STRING)
    private OrdrePassageFilter ordrePassage;

    @Enumerated(EnumType.STRING)
    @Column(name = "CAT_duel_type")
    private TypeDuel typeDuel;

    // Owning side of the duel settings, stored through the CAT_mode_duel column; cascade and
    // orphanRemoval tie the ModeDuel row's life to this category.
    @OneToOne(cascade = { CascadeType.ALL }, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "CAT_mode_duel")
    private ModeDuel modeDuel;

    // Inverse side, mapped by the match's "categorie" field; there is no cascade, so a Match is
    // persisted on its own, but dropping the reference removes it as an orphan.
    @OneToOne(mappedBy = "categorie", orphanRemoval = true, fetch = FetchType.LAZY)
    private Match match;

    @Column(name = "CAT_ETAPE")
    private Integer etape;

    // Field initializers run in both hand-written constructors, so new categories start not
    // exported and not configured.
    @Column(name = "cat_exported")
    private Boolean hasBeenExported = false;

    @Column(name = "cat_configured")
    private Boolean hasBeenConfigured = false;

    // Creates the list lazily so it works on instances where the collection was never set. The
    // relation is mapped by "categorie", so the caller must also set p's category for the foreign
    // key to be written.
    public void addParametreAppareil(ParametrageAppareil p) {
        if (parametrageAppareil == null) {
            parametrageAppareil = new ArrayList<>();
        }
        parametrageAppareil.add(p);
    }

    // JPA needs this no-argument constructor to create loaded entities; loading then replaces the
    // default status with the stored column value.
    public Categorie() {
        this.statut = StatutCategorie.EN_ATTENTE;
    }

    // The id is left null so persist draws one from seq_categorie. The evenement must be non-null
    // because its region is read, and the DTO type must be non-null because switching on a null
    // enum throws NullPointerException.
    public Categorie(CategorieDto categorieDto, Evenement evenement) {
        super();
        this.idFFG = categorieDto.getId();
        this.libelle = categorieDto.getLibelle();
        // Without a region, codeRegion stays null rather than failing.
        if (evenement.getRegion() != null) {
            this.codeRegion = evenement.getRegion().getInsee();
        }
        this.code = categorieDto.getCode();
        this.idCompet = categorieDto.getIdCompet();
        this.idFFGParent = categorieDto.getIdCategorieParent();
        this.minimaCorps = categorieDto.getMinimaCorps();
        this.maximaCorps = categorieDto.getMaximaCorps();
        this.minimaTotal = categorieDto.getMinimaTotal();
        this.maximaTotal = categorieDto.getMaximaTotal();
        this.idTypeCorpsMinima = categorieDto.getIdTypeCorpsMinima();
        this.ageMax = categorieDto.getAgeMax();
        this.ageMini = categorieDto.getAgeMin();
        this.sexe = categorieDto.getSexe();
        this.ctrlMed = categorieDto.isCtrlMed();
        this.competFinale = categorieDto.isCompetFinale();
        this.typeCompet = categorieDto.getTypeCompet();
        this.nivQualif = categorieDto.getNivQualif();
        if (categorieDto.getNbParticipants() != null) {
            this.nbParticipants = categorieDto.getNbParticipants();
        }

        // A detached Discipline holding only the id, so the cat_cle_dis foreign key can be set
        // without loading the discipline.
        if (categorieDto.getDiscipline() != null) {
            Discipline dis = new Discipline();
            dis.setId(categorieDto.getDiscipline().getId());
            this.discipline = dis;
        }
        this.idPalmaresTemplate = categorieDto.getIdPalmaresTemplate();
        // The list is replaced only when the DTO brings groupings; otherwise the empty list from
        // the field initializer remains, so the field is never null here.
        if (!CollectionUtils.isEmpty(categorieDto.getConfigRegroupementAppareil())) {
            this.configRegroupementAppareil = new ArrayList<>();
            for (RegroupementAppareilDto regroupement : categorieDto.getConfigRegroupementAppareil()) {
                this.configRegroupementAppareil.add(new RegroupementAppareil(regroupement));
            }
        }
        // Maps remote letter codes to local types, e.g. EA becomes EQU_ENS; any other code leaves
        // type null.
        switch (categorieDto.getType()) {
            case I:
                this.type = TypeEngage.IND;
                break;
            case A:
                this.type = TypeEngage.ENS;
                break;
            case E:
                this.type = TypeEngage.EQU;
                break;
            case EA:
                this.type = TypeEngage.EQU_ENS;
                break;
            default:
                break;
        }
        this.evenement = evenement;
        this.sousCategories = new ArrayList<>();

        // A null remote status falls back to EN_ATTENTE, the same default as the no-argument
        // constructor.
        if (categorieDto.getStatut() != null) {
            this.statut = categorieDto.getStatut();
        } else {
            this.statut = StatutCategorie.EN_ATTENTE;
        }

        // Conversion du code numérique distant en type de calcul du total
        if (categorieDto.getTypeMethodeFinal() != null) {
            // For example, code 5 gives REGROUPEMENT_APPAREIL, while 7 or 0 falls to the default
            // APPAREIL; a null code skips the switch and leaves typeMethodeFinal null.
            switch (categorieDto.getTypeMethodeFinal().intValue()) {
                case 1:
                    this.typeMethodeFinal = TypeCalculTotalEquipe.APPAREIL;
                    break;
                case 2:
                    this.typeMethodeFinal = TypeCalculTotalEquipe.ENSEMBLE;
                    break;
                case 3:
                    this.typeMethodeFinal = TypeCalculTotalEquipe.AUCUN;
                    break;
                case 4:
                    this.typeMethodeFinal = TypeCalculTotalEquipe.TOTAUX;
                    break;
                case 5:
                    this.typeMethodeFinal = TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL;
                    break;
                case 6:
                    this.typeMethodeFinal = TypeCalculTotalEquipe.SOUS_CATEGORIE;
                    break;
                default:
                    this.typeMethodeFinal = TypeCalculTotalEquipe.APPAREIL;
                    break;
            }
        }
        this.nbNoteCompte = categorieDto.getNbNoteCompte();
        if (categorieDto.getStatut() != null) {
            this.statut = categorieDto.getStatut();
        } else {
            this.statut = StatutCategorie.EN_ATTENTE;
        }

        if (categorieDto.getDateValidationPalmares() != null) {
            this.dateValidationPalmares = categorieDto.getDateValidationPalmares();
        }
        this.coeffHF = categorieDto.isCoeffHF();
        if (categorieDto.getCorpsId() != null) {
            // A Corps built from only the id, used to fill the cat_coeff_hf_corps foreign key.
            this.corps = new Corps(categorieDto.getCorpsId(), null);
        }
        this.coefficient = categorieDto.getCoefficient();

        this.methodeDepartage = categorieDto.getMethodeDepartage();
        this.typeDuel = categorieDto.getTypeDuel();
        // The duel settings are copied field by field into a new ModeDuel linked back to this
        // category; cascade ALL on modeDuel persists it together with the category.
        if (categorieDto.getModeDuel() != null) {
            this.modeDuel = new ModeDuel();
            this.modeDuel.setCategorie(this);
            this.modeDuel.setEcartNote(categorieDto.getModeDuel().getEcartNote());
            this.modeDuel.setNbPassageGymnaste(categorieDto.getModeDuel().getNbPassageGymnaste());
            this.modeDuel.setNbPointsDefaite(categorieDto.getModeDuel().getNbPointsDefaite());
            this.modeDuel.setNbPointsEcartNoteBonus(categorieDto.getModeDuel().getNbPointsEcartNoteBonus());
            this.modeDuel.setNbPointsNoteSup(categorieDto.getModeDuel().getNbPointsNoteSup());
            this.modeDuel.setNbPointsNul(categorieDto.getModeDuel().getNbPointsNul());
            this.modeDuel.setNbPointsVictoire(categorieDto.getModeDuel().getNbPointsVictoire());
            this.modeDuel.setNoteSup(categorieDto.getModeDuel().getNoteSup());
            this.modeDuel.setPenalite(categorieDto.getModeDuel().getPenalite());
        }
        this.nbGFL = categorieDto.getNbGFL();

        this.etape = categorieDto.getEtape();
        // Unboxing a null Boolean into the primitive field would throw, so a missing value becomes
        // false.
        this.isGFL = (categorieDto.getIsGFL() != null ? categorieDto.getIsGFL() : false);
    }
}
