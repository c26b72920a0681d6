/*
 * Builds rankings (palmarès) for competition categories and for user-defined custom palmarès, and
 * writes the resulting ranks back to the stored notes. In a preview,
 * generatePalmares(PalmaresPersonnaliseDto) reloads each listed category and then filters its
 * engaged entries with applyFilter. finishCategorie then ranks them through generateRank or
 * generateMultiFormatRank plus generateAppRank, and generateFinalCategory merges the categories
 * into one ranked final category. Validation paths go through updateEngages, which dispatches to
 * updateIndiv, updateEns or updateEqu and then updateNoteApp, copying ranks from the DTOs onto the
 * managed NoteTotale and NoteAppareil entities. The rank-to-points table is cached in
 * listClassementRang and shared by every ranking method. Preview calls mark their transaction
 * rollback-only, so entity changes made while building them are never committed.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.dto.distant.PalmaresTemplateDto;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.dto.local.DisciplineLocalDto;
import fr.zensato.scoregym.dto.local.ParametreAppareilDto;
import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.EvenementPalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.NoteAppareilPalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.NoteCorpsPalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.PalmaresPersonnaliseDto;
import fr.zensato.scoregym.dto.local.palmares.light.EvenementPalmaresLightDto;
import fr.zensato.scoregym.dto.local.palmares.multiformat.EntitePalmaresMultiFormatDto;
import fr.zensato.scoregym.dto.local.palmares.qualifies.PalmaresDto;
import fr.zensato.scoregym.enumeration.CorpsTypeCode;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeAffichage;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeConcours;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.enumeration.TypeEntite;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ClassementRang;
import fr.zensato.scoregym.model.Departement;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.ParametrageAppareil;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.Region;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NoteTotale;
import fr.zensato.scoregym.model.palmares.PalmaresOfficiel;
import fr.zensato.scoregym.model.palmares.PalmaresPersonnalise;
import fr.zensato.scoregym.repository.ClassementRangRepository;
import fr.zensato.scoregym.repository.palmares.PalmaresOfficielRepository;
import fr.zensato.scoregym.repository.palmares.PalmaresPersoRepository;
import fr.zensato.scoregym.validator.validators.PalmaresPersonnaliseValidator;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.transaction.Transactional;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;

/**
 * Every public method runs in a transaction. That is why the preview methods can read the current
 * transaction status and mark it rollback-only, and why changes to entities loaded through the
 * repositories are flushed on commit even without an explicit save.
 */
@Service
@Transactional
public class PalmaresTemplateBusiness extends AbstractBusiness {

    /**
     * Checks a custom palmarès DTO before palmaresPersonnaliseFromDto maps it; a validation
     * failure throws before any entity is built.
     */
    @Autowired
    private PalmaresPersonnaliseValidator palmaresPersonnaliseValidator;

    /**
     * Repository of the official palmarès templates, read by getPalmaresTemplates and by
     * getPalmaresCompatibleByCategorie to attach each category's template.
     */
    @Autowired
    private PalmaresOfficielRepository palmaresOfficielRepository;

    /**
     * Used only for the SAUT preview, to recalculate the notes of a category before it is filtered
     * by number of passages.
     */
    @Autowired
    private CategorieBusiness categorieBusiness;

    /**
     * Source of the rank-to-points table cached in listClassementRang.
     */
    @Autowired
    private ClassementRangRepository classementRangRepository;

    /**
     * Repository of the custom palmarès, used for create, lookups by id or event, and the export
     * flag.
     */
    @Autowired
    private PalmaresPersoRepository palmaresPersoRepository;

    /** This service through its proxy, so that a preview called from here runs in a transaction of its own. */
    @Autowired
    private PalmaresTemplateBusiness self;

    /**
     * Injected JPA entity manager.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Cached rank-to-points rows, loaded from classementRangRepository the first time a ranking
     * method finds the list null or empty. The service is a singleton, so the cache is shared by
     * all calls and is never refreshed while it holds rows. Each lookup takes the first row whose
     * rank equals the rank being scored. When no row matches, the points field of the DTO is left
     * as it was.
     */
    private List<ClassementRang> listClassementRang;

    /**
     * Returns every official template, unfiltered.
     */
    public List<PalmaresOfficiel> getPalmaresTemplates() {
        return palmaresOfficielRepository.findAll();
    }

    /**
     * Maps a template DTO to a new, unsaved PalmaresOfficiel. typeAffichage and typeEntite arrive
     * as enum ordinals and are used as indexes into values(): 0 gives the first constant, and an
     * index past the end throws ArrayIndexOutOfBoundsException. A null ordinal leaves the field
     * unset. Disciplines are only mapped when the list is non-empty, so an empty list leaves the
     * entity's disciplines untouched.
     */
    public static PalmaresOfficiel palmaresTemplateFromDto(final PalmaresTemplateDto palmaresTemplateDto) {
        final PalmaresOfficiel palmaresOfficiel = new PalmaresOfficiel();
        palmaresOfficiel.setId(palmaresTemplateDto.getId());
        palmaresOfficiel.setLibelle(palmaresTemplateDto.getLibelle());
        if (palmaresTemplateDto.getTypeAffichage() != null) {
            final TypeAffichage[] typeAffichages = TypeAffichage.values();
            palmaresOfficiel.setTypeAffichage(typeAffichages[palmaresTemplateDto.getTypeAffichage()]);
        }
        if (palmaresTemplateDto.getTypeEntite() != null) {
            final TypeEntite[] typeEntites = TypeEntite.values();
            palmaresOfficiel.setTypeEntite(typeEntites[palmaresTemplateDto.getTypeEntite()]);
        }

        if (palmaresTemplateDto.getDisciplines() != null && !palmaresTemplateDto.getDisciplines().isEmpty()) {
            palmaresOfficiel.setDisciplines(palmaresTemplateDto.getDisciplines().stream()
                    .map(DisciplineBusiness::disciplineFromDto).collect(Collectors.toList()));

        }
        palmaresOfficiel.setLogo(palmaresTemplateDto.getLogo());
        palmaresOfficiel.setCommentaire(palmaresTemplateDto.getCommentaire());
        palmaresOfficiel.setNoteCorps(palmaresTemplateDto.getNoteCorps());
        palmaresOfficiel.setNoteJuges(palmaresTemplateDto.getNoteJuges());
        palmaresOfficiel.setAlertes(palmaresTemplateDto.getAlertes());
        palmaresOfficiel.setDetailsGymnastes(palmaresTemplateDto.getDetailsGymnastes());
        palmaresOfficiel.setClassementIndividuel(palmaresTemplateDto.getClassementIndividuel());

        return palmaresOfficiel;
    }

    /**
     * Returns the given entity as is; the DTO argument is not read.
     */
    public static PalmaresPersonnalise palmaresTemplateFromDto(final PalmaresPersonnalise palmares,
            final PalmaresPersonnaliseDto palmaresDto) {
        return palmares;
    }

    /**
     * Loads an event with its categories and ranks every category that has left the EN_ATTENTE
     * status. It throws a technical exception when the id is unknown.
     */
    public EvenementPalmaresDto findEventForPalamares(final Long id) throws GenericException {
        final Optional<Evenement> evenement = evenementRepository.findById(id);
        if (!evenement.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.evenement.null");
        }
        final Evenement evtEntity = evenement.get();
        final EvenementPalmaresDto evenementDto = new EvenementPalmaresDto(evtEntity, true, true);

        // For a merged event, the categories of every other sub-event are appended to the main
        // event's list. A sub-event carrying the main event's own id is skipped, so its categories
        // are not added twice.
        if (evenementDto.getFusion() != null && !CollectionUtils.isEmpty(evenementDto.getFusion().getEvenements())) {
            for (int i = 0; i < evenementDto.getFusion().getEvenements().size(); i++) {
                final EvenementPalmaresDto sousEvt = evenementDto.getFusion().getEvenements().get(i);
                if (!sousEvt.getId().equals(evenementDto.getId())) {
                    evenementDto.getCategories().addAll(sousEvt.getCategories());
                }
            }
        }

        // An index loop is used because the list is changed while it is walked. Removing at i and
        // inserting the regenerated category back at i keeps the original order of the categories.
        for (int i = 0; i < evenementDto.getCategories().size(); i++) {
            final CategoriePalmaresDto cat = evenementDto.getCategories().get(i);
            if (!cat.getStatut().equals(StatutCategorie.EN_ATTENTE)) {
                evenementDto.getCategories().remove(i);
                // generatePalmares(Long) reloads the category from the database, drops
                // hors-concours entries and ranks it without persisting anything. It returns null
                // when the category no longer exists or has no engages list, and in that case the
                // entry is only removed.
                final CategoriePalmaresDto generatedPalmares = generatePalmares(cat.getId());
                if (generatedPalmares != null) {
                    evenementDto.getCategories().add(i, generatedPalmares);
                }
            }
        }

        return evenementDto;
    }

    /**
     * Light variant of findEventForPalamares: it merges the categories of a merged event the same
     * way but ranks nothing.
     */
    public EvenementPalmaresLightDto findEventForPalamaresLight(final Long id) throws TechnicException {
        final Optional<Evenement> evenement = evenementRepository.findById(id);
        if (!evenement.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.evenement.null");
        }
        final Evenement evtEntity = evenement.get();
        final EvenementPalmaresLightDto evenementDto = new EvenementPalmaresLightDto(evtEntity, true, true);

        if (evenementDto.getFusion() != null && !CollectionUtils.isEmpty(evenementDto.getFusion().getEvenements())) {
            for (int i = 0; i < evenementDto.getFusion().getEvenements().size(); i++) {
                final EvenementPalmaresLightDto sousEvt = evenementDto.getFusion().getEvenements().get(i);
                if (!sousEvt.getId().equals(evenementDto.getId())) {
                    evenementDto.getCategories().addAll(sousEvt.getCategories());
                }
            }

            // Once sub-event categories are merged, the event label is replaced by the merged
            // label; a plain event keeps its own label.
            evenementDto.setLibelle(evenementDto.getLibelleFusionne());
        }

        return evenementDto;
    }

    /**
     * Maps, validates and saves a custom palmarès. rollbackOn = Exception.class also rolls back on
     * checked exceptions such as GenericException thrown by the validator.
     */
    @Transactional(rollbackOn = Exception.class)
    public PalmaresPersonnalise create(final PalmaresPersonnaliseDto palmaresPersonnaliseDto) throws GenericException {
        final PalmaresPersonnalise palmaresPersonnalise = palmaresPersonnaliseFromDto(palmaresPersonnaliseDto);
        return palmaresPersoRepository.save(palmaresPersonnalise);
    }

    /**
     * Runs the validator first, then builds a fresh entity. The id is copied only when present, so
     * a null id makes save insert a new row while an existing id targets that row. The event, the
     * categories and the departments are attached as new objects carrying only their id, which is
     * enough for JPA to link them by foreign key.
     */
    private PalmaresPersonnalise palmaresPersonnaliseFromDto(final PalmaresPersonnaliseDto palmaresPersonnaliseDto)
            throws GenericException {
        palmaresPersonnaliseValidator.validate(palmaresPersonnaliseDto);
        final PalmaresPersonnalise palmaresPersonnalise = new PalmaresPersonnalise();
        if (palmaresPersonnaliseDto.getId() != null) {
            palmaresPersonnalise.setId(palmaresPersonnaliseDto.getId());
        }
        final Evenement event = new Evenement();
        event.setId(palmaresPersonnaliseDto.getEventId());
        palmaresPersonnalise.setEvenement(event);
        palmaresPersonnalise.setLibelle(palmaresPersonnaliseDto.getLibelle());
        // Same ordinal-to-enum mapping as in palmaresTemplateFromDto: the integer indexes into
        // values() and a null leaves the field unset.
        if (palmaresPersonnaliseDto.getTypeAffichage() != null) {
            final TypeAffichage[] typeAffichages = TypeAffichage.values();
            palmaresPersonnalise.setTypeAffichage(typeAffichages[palmaresPersonnaliseDto.getTypeAffichage()]);
        }
        if (palmaresPersonnaliseDto.getTypeEntite() != null) {
            final TypeEntite[] typeEntites = TypeEntite.values();
            palmaresPersonnalise.setTypeEntite(typeEntites[palmaresPersonnaliseDto.getTypeEntite()]);
        }
        if (palmaresPersonnaliseDto.getDiscipline() != null) {
            palmaresPersonnalise
                    .setDiscipline(DisciplineBusiness.disciplineFromDto(palmaresPersonnaliseDto.getDiscipline()));

        }
        palmaresPersonnalise.setNoteCorps(palmaresPersonnaliseDto.getNoteCorps());
        palmaresPersonnalise.setNoteJuges(palmaresPersonnaliseDto.getNoteJuges());
        palmaresPersonnalise.setAlertes(palmaresPersonnaliseDto.getAlertes());
        palmaresPersonnalise.setDetailsGymnastes(palmaresPersonnaliseDto.getDetailsGymnastes());
        palmaresPersonnalise.setClassementIndividuel(palmaresPersonnaliseDto.getClassementIndividuel());
        palmaresPersonnalise.setIsClassementTitre(palmaresPersonnaliseDto.getIsClassementTitre());
        palmaresPersonnalise.setIsHorsConcours(palmaresPersonnaliseDto.getIsHorsConcours());

        // The list on a new entity may be null, so it is created before use. The same guard is
        // repeated for apparatus, regions and departments.
        if (!CollectionUtils.isEmpty(palmaresPersonnaliseDto.getCategories())) {
            if (palmaresPersonnalise.getCategories() == null) {
                palmaresPersonnalise.setCategories(new ArrayList<>());
            }
            palmaresPersonnaliseDto.getCategories().stream().forEach(c -> {
                final Categorie cat = new Categorie();
                cat.setId(c.getId());
                palmaresPersonnalise.getCategories().add(cat);
            });
        }
        if (!CollectionUtils.isEmpty(palmaresPersonnaliseDto.getAppareils())) {
            if (palmaresPersonnalise.getAppareils() == null) {
                palmaresPersonnalise.setAppareils(new ArrayList<>());
            }
            palmaresPersonnaliseDto.getAppareils().stream().forEach(a -> {
                final Appareil app = AppareilBusiness.appareilFromLocalDto(a);
                palmaresPersonnalise.getAppareils().add(app);
            });
        }
        palmaresPersonnalise.setTypeConcours(palmaresPersonnaliseDto.getTypeConcours());
        // Birth years are stored as one comma-joined string; for example, [2010, 2011] becomes
        // "2010,2011". An empty or null list leaves the field unset.
        if (!CollectionUtils.isEmpty(palmaresPersonnaliseDto.getAnneeAges())) {
            palmaresPersonnalise.setAnneeAges(
                    palmaresPersonnaliseDto.getAnneeAges().stream().map(Object::toString).collect(Collectors.joining(",")));
        }
        if (!CollectionUtils.isEmpty(palmaresPersonnaliseDto.getRegions())) {
            if (palmaresPersonnalise.getRegions() == null) {
                palmaresPersonnalise.setRegions(new ArrayList<>());
            }
            palmaresPersonnaliseDto.getRegions().stream().forEach(r -> {
                final Region region = RegionBusiness.regionFromDto(r);
                palmaresPersonnalise.getRegions().add(region);
            });
        }
        if (!CollectionUtils.isEmpty(palmaresPersonnaliseDto.getDepartements())) {
            if (palmaresPersonnalise.getDepartements() == null) {
                palmaresPersonnalise.setDepartements(new ArrayList<>());
            }
            palmaresPersonnaliseDto.getDepartements().stream().forEach(d -> {
                final Departement dep = new Departement();
                dep.setId(d.getId());
                palmaresPersonnalise.getDepartements().add(dep);
            });
        }
        palmaresPersonnalise.setHasBeenExported(palmaresPersonnaliseDto.getHasBeenExported());
        palmaresPersonnalise.setClassementAppareil(palmaresPersonnaliseDto.getClassementAppareil());
        palmaresPersonnalise.setAffichageQualifies(palmaresPersonnaliseDto.getAffichageQualifies());
        palmaresPersonnalise.setNbQualifies(palmaresPersonnaliseDto.getNbQualifies());
        palmaresPersonnalise.setNbReserves(palmaresPersonnaliseDto.getNbReserves());
        palmaresPersonnalise.setNoteMin(palmaresPersonnaliseDto.getNoteMin());
        palmaresPersonnalise.setNoteMax(palmaresPersonnaliseDto.getNoteMax());
        palmaresPersonnalise.setNbEntite(palmaresPersonnaliseDto.getNbEntite());
        palmaresPersonnalise.setForcerIndiv(palmaresPersonnaliseDto.getForcerIndiv());

        return palmaresPersonnalise;
    }

    /**
     * Ranks one stored category for display. Hors-concours entries are removed before ranking so
     * they neither take a rank nor push others down. finishCategorie runs with withUpdate false,
     * so the category status is not changed, and the category's own official flag decides which
     * rank is shown. It returns null for a null id, an unknown id or a null engages list.
     */
    public CategoriePalmaresDto generatePalmares(final Long catagorieId) throws GenericException {
        if (catagorieId != null) {
            final Optional<Categorie> categorieOpt = categorieRepository.findById(catagorieId);
            if (categorieOpt.isPresent()) {
                final CategoriePalmaresDto categorie = new CategoriePalmaresDto(categorieOpt.get());
                if (categorie.getEngages() != null) {
                    categorie.getEngages().removeIf(engage -> engage.isHorsConcours());
                    return finishCategorie(categorie, false, categorie.isOfficial());
                }
            }
        }
        return null;
    }

    /**
     * Replaces each sub-category in place by its freshly ranked palmarès. Then, for every engage
     * of the sub-category, it copies that engage's displayed rank and points onto each entity of
     * the parent's engages that has the same id and type. generateMultiFormatRank later sums those
     * copied points per parent engage. A null sub-category, or one that generatePalmares returns
     * as null, is left null and skipped.
     */
    private void generateSubCatPalmares(final CategoriePalmaresDto categorie) throws GenericException {
        for (int indexSousCateg = 0; indexSousCateg < categorie.getSousCategories().size(); indexSousCateg++) {
            if (categorie.getSousCategories().get(indexSousCateg) != null) {
                categorie.getSousCategories().set(indexSousCateg,
                        generatePalmares(categorie.getSousCategories().get(indexSousCateg).getId()));
                if (categorie.getSousCategories().get(indexSousCateg) != null) {
                    categorie.getSousCategories().get(indexSousCateg).getEngages()
                            .forEach(sousEngage -> categorie.getEngages().forEach(engage -> engage.getEntites()
                                    .forEach(entite -> {
                                        if (sousEngage.getId().equals(entite.getId()) && sousEngage.getType().equals(entite.getType())) {
                                            entite.setDisplayedRank(sousEngage.getDisplayedRank());
                                            entite.setDisplayedRankPoint(sousEngage.getDisplayedRankPoint());
                                        }
                                    })));
                }
            }
        }
    }

    /**
     * Builds a DTO from an entity the caller already holds and drops hors-concours engages. It
     * then computes total ranks only: apparatus ranks are not computed and nothing is persisted. A
     * null or empty engages list skips ranking entirely.
     */
    public CategoriePalmaresDto setRankEngages(final Categorie categorie) {
        final CategoriePalmaresDto categorieDto = new CategoriePalmaresDto(categorie);
        if (!CollectionUtils.isEmpty(categorieDto.getEngages())) {
            categorieDto.getEngages().removeIf(engage -> engage.isHorsConcours());
            generateRank(categorieDto, categorieDto.isOfficial());
        }

        return categorieDto;
    }

    /**
     * Builds a preview of a custom palmarès. Each listed category is reloaded, filtered by the
     * palmarès criteria and ranked, then all are merged into the final category. Categories no
     * longer in the database are left out of the result. It runs in a transaction of its own
     * when called through the proxy.
     */
    @Transactional(Transactional.TxType.REQUIRES_NEW)
    public PalmaresPersonnaliseDto generatePalmares(final PalmaresPersonnaliseDto palmaresPersonnaliseDto)
            throws GenericException {
        // With no category list the loop is skipped; generateFinalCategory also does nothing in
        // that case, so the DTO comes back unchanged apart from the rollback marking.
        if (palmaresPersonnaliseDto.getCategories() != null) {
            List<CategoriePalmaresDto> fullCat = new ArrayList<>();
            for (CategoriePalmaresDto cat : palmaresPersonnaliseDto.getCategories()) {
                final Optional<Categorie> categorieOpt = categorieRepository.findById(cat.getId());
                if (categorieOpt.isPresent()) {
                    final Categorie categorie = categorieOpt.get();

                    // For SAUT the managed category is flagged as a final competition and its
                    // notes are recalculated before filterByFinalSaut. These entity changes are
                    // made inside the current transaction and are discarded by the rollback-only
                    // marking below.
                    if (palmaresPersonnaliseDto.getTypeConcours().equals(TypeConcours.SAUT)) {
                        categorie.setCompetFinale(true);
                        categorieBusiness.reCalculNotes(categorie);

                        cat = filterByFinalSaut(categorie);
                    } else {
                        cat = new CategoriePalmaresDto(categorie);
                    }

                    // Only categories still found in the database go into the result list. A
                    // missing category still runs through the filters below as the DTO that was
                    // passed in, but is then dropped when the list is replaced.
                    fullCat.add(cat);
                }
                // Application des filtres

                applyFilter(palmaresPersonnaliseDto, cat);

                if (!CollectionUtils.isEmpty(cat.getEngages())) {

                    // When the palmarès does not select every apparatus configured on the
                    // category, applyFilter has already stripped the notes of unselected
                    // apparatus, so totals are rebuilt as the sum of the remaining apparatus
                    // notes. For example, with three apparatus configured and two selected, each
                    // total becomes the sum of those two notes.
                    if (!CollectionUtils.isEmpty(cat.getParametreAppareils())) {
                        final List<AppareilLocalDto> catApparails = new ArrayList<>();
                        for (final ParametreAppareilDto parametrageAppareil : cat.getParametreAppareils()) {
                            catApparails.add(parametrageAppareil.getAppareil());
                        }
                        if (!palmaresPersonnaliseDto.getAppareils().containsAll(catApparails)) {
                            calculateNoteTotalByAddition(cat);
                        }
                    }

                    // Hors-concours entries stay in the preview only when the palmarès explicitly
                    // asks for them.
                    if (!palmaresPersonnaliseDto.getIsHorsConcours()){
                        cat.getEngages().removeIf(engage -> engage.isHorsConcours());
                    }

                    // The title-ranking flag is passed as the official flag, so a title palmarès
                    // shows official ranks and any other shows non-official ones. withUpdate is
                    // false, so the category status is untouched.
                    finishCategorie(cat, false, palmaresPersonnaliseDto.getIsClassementTitre());
                }

            }
            palmaresPersonnaliseDto.setCategories(fullCat);

        }

        // Runs after the per-category ranking, because a single category is reused as the final
        // category and several categories are merged from their already filtered engages.
        generateFinalCategory(palmaresPersonnaliseDto);

        // Marks the current transaction rollback-only, so changes made on managed entities while
        // building this preview are never committed, such as the notes recalculated for SAUT
        // categories. Methods of this class that call this one directly run in the same transaction
        // and are rolled back with it; through the proxy (self) only this preview is.
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        return palmaresPersonnaliseDto;
    }

    /**
     * Stores the final category's displayed rank and points as the official rank on each stored
     * total note, looked up by the id carried by the DTO. Entries with no total mark or no mark
     * id, and ids no longer in the database, are skipped. It returns true in every case, including
     * null or empty input.
     */
    public boolean updateMarkRanks(final PalmaresPersonnaliseDto palmaresPersonnaliseDto) {
        if (palmaresPersonnaliseDto != null && palmaresPersonnaliseDto.getFinalCategorie() != null
                && !CollectionUtils.isEmpty(palmaresPersonnaliseDto.getFinalCategorie().getEngages())) {
            for (final EntitePalmaresDto e : palmaresPersonnaliseDto.getFinalCategorie().getEngages()) {
                if (e.getTotalMark() != null && e.getTotalMark().getId() != null) {
                    final Optional<NoteTotale> optNote = noteRepository.findById(e.getTotalMark().getId());
                    if (optNote.isPresent()) {
                        final NoteTotale note = optNote.get();
                        note.setRangOfficiel(e.getDisplayedRank());
                        note.setClassementRangOfficiel(e.getDisplayedRankPoint());
                        noteRepository.save(note);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Filtre les engagés dont le nombre de passages au saut diffère du nombre de passages paramétré
     */
    private CategoriePalmaresDto filterByFinalSaut(final Categorie categorie) throws BusinessException {

        // Takes the first configured apparatus whose abbreviation is "004" or "007", the same two
        // codes that filterByNbPassageSaut and the GAM_GAF_SAUT tie-break look for. Its passage
        // count is the number every kept engage must match.
        Optional<ParametreAppareil> parametreAppareil = categorie.getParametreAppareils().stream()
                .filter(a -> "004".equals(a.getAppareil().getAbbreviation())
                        || "007".equals(a.getAppareil().getAbbreviation()))
                .findFirst();

        if (parametreAppareil.isPresent()) {

            final Integer nbPassage = parametreAppareil.get().getNbPassage();

            final CategoriePalmaresDto cat = new CategoriePalmaresDto(categorie);
            // Entries for which filterByNbPassageSaut returns true are removed from the new DTO;
            // the entity itself is not filtered.
            cat.getEngages().removeIf(engage -> filterByNbPassageSaut(engage, nbPassage));

            return cat;
        }

        // Raised when no apparatus with either code is configured on the category, which aborts
        // the whole preview.
        throw exceptionFactory.createBusinessException("error.parametrage.appareil.saut");
    }

    /**
     * Returns true when the engage must be removed. An engage without a total mark, or without a
     * note on code "004" or "007", is removed. A team is pruned member by member through the same
     * test and is removed only when no member is left. For any other engage, passages without a
     * value are dropped first, and the engage is kept only when exactly nbPassage passages remain;
     * for example, nbPassage 2 with passages [14.2, null] leaves one passage, so it is removed.
     * The removal of null passages changes the DTO's note list itself.
     */
    private boolean filterByNbPassageSaut(final EntitePalmaresDto engage, final Integer nbPassage) {
        if (engage.getTotalMark() != null) {
            final Optional<NoteAppareilPalmaresDto> noteAppareil = engage.getTotalMark().getNotesAppareil().stream()
                    .filter(n -> "004".equals(n.getCodeAppareil()) || "007".equals(n.getCodeAppareil())).findFirst();

            if (noteAppareil.isPresent()) {
                if (TypeEngage.EQU.equals(engage.getType())) {
                    engage.getIndividuels().removeIf(indiv -> filterByNbPassageSaut(indiv, nbPassage));
                    if (CollectionUtils.isEmpty(engage.getIndividuels())) {
                        return true;
                    }
                    return false;

                } else {

                    noteAppareil.get().getNotesPassage().removeIf(n -> n.getValeur() == null);

                    return nbPassage != noteAppareil.get().getNotesPassage().size();
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds totals as plain sums of apparatus notes, for use after unselected apparatus were
     * removed. Individuals and ensembles get the sum of their own apparatus notes. For a team,
     * each member with a total mark gets its own sum, and the team total becomes the sum of the
     * team's own apparatus notes. The team's value scale is taken from the last member that has a
     * total mark and defaults to 3 when there is none. Entries without a total mark are left as
     * they are.
     */
    public void calculateNoteTotalByAddition(final CategoriePalmaresDto categorie) {
        for (final EntitePalmaresDto engage : categorie.getEngages()) {
            if (engage.getTotalMark() != null) {
                switch (engage.getType()) {
                case IND:
                case ENS:
                    engage.getTotalMark().setValueScale(engage.getTotalMark().getValueScale());
                    engage.getTotalMark().setValeur(calculateNoteTotalByAddition(engage));
                    break;
                case EQU:
                    BigDecimal note = BigDecimal.ZERO;
                    Integer scale = 3;
                    if (!CollectionUtils.isEmpty(engage.getIndividuels())) {
                        for (EntitePalmaresDto entite : engage.getIndividuels()) {
                            if (entite.getTotalMark() != null) {
                                scale = entite.getTotalMark().getValueScale();
                                entite.getTotalMark().setValueScale(scale);
                                entite.getTotalMark().setValeur(calculateNoteTotalByAddition(entite));
                                note = note.add(calculateNoteTotalByAddition(entite));
                            }
                        }

                    }
                    engage.getTotalMark().setValeur(calculateNoteTotalByAddition(engage));
                    engage.getTotalMark().setValueScale(scale);

                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Adds the values of all apparatus notes and skips nulls, so no notes gives zero. For example,
     * notes 12.5, null and 13.0 give 25.5.
     */
    private BigDecimal calculateNoteTotalByAddition(final EntitePalmaresDto engage) {
        BigDecimal note = BigDecimal.ZERO;
        for (final NoteAppareilPalmaresDto n : engage.getTotalMark().getNotesAppareil()) {
            if (n.getValeur() != null) {
                note = note.add(n.getValeur());
            }
        }
        return note;
    }

    /**
     * Filters the category's engages in place, in this order: entries without a total mark are
     * removed, then entries with no valued note on a selected apparatus. Birth years are filtered
     * next, then regions and departments, and for a title palmarès every non-official entry is
     * removed. For a team category the birth-year filter removes members, not teams, so a team
     * whose members all fail stays with an empty member list. It does nothing when either argument
     * is null or the category has no engages, and it returns the palmarès argument unchanged.
     */
    public PalmaresPersonnaliseDto applyFilter(final PalmaresPersonnaliseDto palmaresPersonnaliseDto,
            final CategoriePalmaresDto categorie) {
        if (palmaresPersonnaliseDto != null && categorie != null && !CollectionUtils.isEmpty(categorie.getEngages())) {

            categorie.getEngages().removeIf(engage -> engage.getTotalMark() == null);
            categorie.getEngages().removeIf(engage -> filterByAppareils(engage, palmaresPersonnaliseDto.getAppareils()));

            if (palmaresPersonnaliseDto.getAnneeAges() != null && palmaresPersonnaliseDto.getAnneeAges().size() > 0) {
                if (TypeEngage.EQU.equals(categorie.getType())) {
                    categorie.getEngages().forEach(
                            equipe -> equipe.getIndividuels().removeIf(engage -> filterByAnnees(engage, palmaresPersonnaliseDto.getAnneeAges())));
                } else {
                    categorie.getEngages()
                            .removeIf(engage -> filterByAnnees(engage, palmaresPersonnaliseDto.getAnneeAges()));
                }

            }

            filterByRegions(categorie, palmaresPersonnaliseDto);

            if (palmaresPersonnaliseDto.getIsClassementTitre()) {
                categorie.getEngages().removeIf(engage -> !engage.isOfficial());
            }
        }
        return palmaresPersonnaliseDto;
    }

    private void filterByRegions(CategoriePalmaresDto categorie, PalmaresPersonnaliseDto palmaresPersonnaliseDto) {
        // Region ids selected on the palmarès are matched against each actor's club region key.
        // The department list stays null when no department is selected.
        List<Long> cleRegions = new ArrayList<>(palmaresPersonnaliseDto.getRegions().stream().map(r -> r.getId()).collect(Collectors.toList()));
        List<Long> cleDepartements = null;
        if (!CollectionUtils.isEmpty(palmaresPersonnaliseDto.getDepartements())) {
            cleDepartements = new ArrayList<>(palmaresPersonnaliseDto.getDepartements().stream().map(d -> d.getId()).collect(Collectors.toList()));
        }
        // Iterates over a copy, because engages are removed from the category's own list inside
        // the loop.
        List<EntitePalmaresDto> engages = new ArrayList<>(categorie.getEngages());
        for (final EntitePalmaresDto engage : engages) {
            // The actors checked are the engage's own plus those of every member, so for a team
            // one member outside the selection excludes the whole team.
            List<ActeurLocalDto> acteurs = getAllActeurs(engage);
            for (ActeurLocalDto acteur : acteurs) {

                // Retire l'engagé si un acteur est hors des régions ou départements retenus
                // (la région 90 n'est pas filtrée par département mais est exclue des classements titre)
                if (!cleRegions.contains(engage.getClub().getCleRegion())
                        && (acteur.getClub() == null
                                || (acteur.getClub().getCleRegion() != null
                                        && !cleRegions.contains(acteur.getClub().getCleRegion()))
                                || (!acteur.getClub().getCleRegion().equals(90L)
                                        && acteur.getClub().getCleDepartement() != null
                                        && !cleDepartements.contains(acteur.getClub().getCleDepartement()))
                                || (acteur.getClub().getCleRegion().equals(90L)
                                        && palmaresPersonnaliseDto.getIsClassementTitre()))) {
                    // Removes the engage from the real list and stops checking its other actors,
                    // since one failing actor is enough.
                    categorie.getEngages().remove(engage);
                    break;
                }
            }
        }
    }

    /**
     * Returns true when the engage must be removed. An engage whose total mark has no apparatus
     * note list is removed. It is kept only if at least one note on a selected apparatus has a
     * value. A kept engage loses its notes on unselected apparatus, and so does each team member
     * that has notes. For example, with A and B selected, notes {A=null, C=12} cause removal,
     * while {A=11, C=12} are kept and reduced to {A=11}.
     */
    private boolean filterByAppareils(final EntitePalmaresDto engage, final List<AppareilLocalDto> appareils) {
        final List<String> codeAppareils = new ArrayList<>(
                appareils.stream().map(a -> a.getAbbreviation()).collect(Collectors.toList()));

        boolean isEligible = false;
        if (engage.getTotalMark().getNotesAppareil() == null) {
            return true;
        }

        isEligible = engage.getTotalMark().getNotesAppareil().stream()
                .filter(note -> codeAppareils.contains(note.getCodeAppareil()) && note.getValeur() != null).count() > 0;

        if (isEligible) {

            engage.getTotalMark().getNotesAppareil().removeIf(note -> !codeAppareils.contains(note.getCodeAppareil()));

            if (TypeEngage.EQU.equals(engage.getType())) {
                for (EntitePalmaresDto indiv : engage.getIndividuels()) {

                    if (indiv.getTotalMark() != null
                            && !CollectionUtils.isEmpty(indiv.getTotalMark().getNotesAppareil())) {

                        indiv.getTotalMark().getNotesAppareil()
                                .removeIf(note -> !codeAppareils.contains(note.getCodeAppareil()));
                        indiv.getTotalMark().getNotesAppareil();

                    }
                }

            }

            return false;
        }
        return true;
    }

    /**
     * Returns true when the engage must be removed: it is kept as soon as one of its actors, or
     * one of its members' actors, was born in one of the listed years. An engage with no actors at
     * all is removed.
     */
    private boolean filterByAnnees(final EntitePalmaresDto engage, final List<Integer> anneeAges) {
        final List<ActeurLocalDto> acteurs = getAllActeurs(engage);
        for (final ActeurLocalDto acteur : acteurs) {
            if (anneeAges.contains(acteur.getAnneeNaissance())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reloads the category to read its type and final method. A team-ensemble category ranked by
     * sub-category first ranks each sub-category and copies their points, then ranks parent
     * engages by summed points. Every other category uses generateRank on totals. Apparatus ranks
     * follow for every type except team-ensemble, and they leave the engages sorted by the last
     * apparatus processed rather than by total. Only withUpdate true marks the category TERMINE
     * and saves it. When the category is not found, the DTO is returned unranked.
     */
    public CategoriePalmaresDto finishCategorie(final CategoriePalmaresDto categoriePalmaresDto,
            final boolean withUpdate, final Boolean isOfficial) throws GenericException {
        Optional<Categorie> categorieOpt = categorieRepository.findById(categoriePalmaresDto.getId());
        if (categorieOpt.isPresent()) {
            final Categorie categorie = categorieOpt.get();

            if (categorie.getType().equals(TypeEngage.EQU_ENS)
                    && categorie.getTypeMethodeFinal().equals(TypeCalculTotalEquipe.SOUS_CATEGORIE)) {
                if (!CollectionUtils.isEmpty(categoriePalmaresDto.getSousCategories())) {
                    generateSubCatPalmares(categoriePalmaresDto);
                }
                generateMultiFormatRank(categoriePalmaresDto, isOfficial);

            } else {
                generateRank(categoriePalmaresDto, isOfficial);
            }

            if (!categorie.getType().equals(TypeEngage.EQU_ENS)) {
                generateAppRank(categoriePalmaresDto);
            }
            if (withUpdate) {
                categorie.setStatut(StatutCategorie.TERMINE);
                categorieRepository.save(categorie);
                categoriePalmaresDto.setStatut(StatutCategorie.TERMINE);
            }
        }
        return categoriePalmaresDto;
    }

    /**
     * Marks the stored category VALIDE without recomputing anything. It copies the validation date
     * from the DTO when the two differ, writes the DTO's ranks onto the stored notes through
     * updateEngages, and saves. An unknown id leaves everything untouched and still returns the
     * DTO.
     */
    public Object validateCategory(final CategoriePalmaresDto categoriePalmaresDto, final Boolean isOfficial) {
        final Optional<Categorie> categorieOpt = categorieRepository.findById(categoriePalmaresDto.getId());
        if (categorieOpt.isPresent()) {
            final Categorie categorie = categorieOpt.get();
            categorie.setStatut(StatutCategorie.VALIDE);
            if (categorie.getDateValidationPalmares() != categoriePalmaresDto.getDateValidationPalmares()){
                categorie.setDateValidationPalmares(categoriePalmaresDto.getDateValidationPalmares());
            }
            updateEngages(categoriePalmaresDto, categorie, isOfficial);
            categorieRepository.save(categorie);
        }
        return categoriePalmaresDto;
    }

    /**
     * Same as validateCategory, but the caller supplies the entity, so no lookup is made and the
     * validation date is not copied.
     */
    public Object validateCategoryRank(final CategoriePalmaresDto categoriePalmaresDto, final Categorie categorie,
            final Boolean isOfficial) {
        // Valide la catégorie sans recalculer les rangs
        categorie.setStatut(StatutCategorie.VALIDE);
        updateEngages(categoriePalmaresDto, categorie, isOfficial);
        categorieRepository.save(categorie);
        return categoriePalmaresDto;
    }

    /**
     * Recomputes ranks as non-official. Then, within each group sharing a disqualified engage's
     * calculated rank, it lowers by one the displayed rank of every engage displayed behind that
     * engage and looks its points up again. The result is persisted through updateEngages.
     */
    public Object updateDisqualifie(final CategoriePalmaresDto categoriePalmaresDto) {
        final Optional<Categorie> categorieOpt = categorieRepository.findById(categoriePalmaresDto.getId());
        if (categorieOpt.isPresent()) {

            // Loads the cached points table here as well, because the rank shifting below reads it
            // directly.
            if (CollectionUtils.isEmpty(listClassementRang)) {
                listClassementRang = classementRangRepository.findAll();
            }

            final Categorie categorie = categorieOpt.get();
            // Ranks as non-official, so generateRank fills non-official ranks; apparatus ranks are
            // recomputed too.
            generateRank(categoriePalmaresDto, false);
            generateAppRank(categoriePalmaresDto);

            for (final EntitePalmaresDto engage : categoriePalmaresDto.getEngages()) {
                // A disqualified engage is skipped by generateRank and keeps the calculated and
                // displayed ranks the DTO brought in. The engages sharing its calculated rank and
                // displayed after it move up one place. For example, in a tie group at calculated
                // rank 3 with displayed ranks 3, 4 (disqualified) and 5, the last becomes 4 and
                // gets the points of rank 4.
                if (engage.isDisqualifie() && engage.getDisplayedRank() != null && engage.getCalculatedRank() != null) {
                    final List<EntitePalmaresDto> engagesIndiv = categoriePalmaresDto.getEngages().stream()
                            .filter(e -> engage.getCalculatedRank().equals(e.getCalculatedRank())
                                    && engage.getDisplayedRank() < e.getDisplayedRank())
                            .collect(Collectors.toList());

                    for (final EntitePalmaresDto e : engagesIndiv) {
                        e.setDisplayedRank(e.getDisplayedRank() - 1);
                        final Optional<ClassementRang> classementRang = listClassementRang.stream().filter(c -> c.getRang().equals(e.getDisplayedRank())).findFirst();
                        if (classementRang.isPresent()) {
                            e.setDisplayedRankPoint(classementRang.get().getPoints());
                        }
                    }
                }
            }

            // Ranks are written as non-official, and each disqualified engage has its disqualified
            // flag set on the entity.
            updateEngages(categoriePalmaresDto, categorie, false);
            categorieRepository.save(categorie);
        }
        return categoriePalmaresDto;
    }

    /**
     * Dispatches on the stored category's type; team-ensemble categories are written like teams. A
     * category without a type writes nothing.
     */
    private void updateEngages(final CategoriePalmaresDto categoriePalmaresDto, final Categorie categorie,
                               final Boolean isOfficial) {
        if (categorie.getType() != null) {
            for (final EntitePalmaresDto engage : categoriePalmaresDto.getEngages()) {
                switch (categorie.getType()) {
                    case IND:
                        updateIndiv(categorie, engage, isOfficial);
                        break;
                    case ENS:
                        updateEns(categorie, engage, isOfficial);
                        break;
                    case EQU:
                    case EQU_ENS:
                        updateEqu(categorie, engage, isOfficial);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Finds the stored individual with the engage's id; an unknown id or missing total note writes
     * nothing. For an official category the displayed rank and points become the official ones.
     * Otherwise they become the non-official ones, and an entry that is itself official also
     * receives its separately computed official rank. A disqualified entry is flagged, and its
     * official and calculated ranks are cleared while the non-official rank is left as it was.
     * Apparatus ranks are copied in every case.
     */
    private void updateIndiv(final Categorie categorie, final EntitePalmaresDto engage, final Boolean isOfficial) {
        final EngagementIndividuel engageIndiv = categorie.getIndividuels().stream()
                .filter(indiv -> indiv.getId().equals(engage.getId())).findAny().orElse(null);
        if (engageIndiv != null && engageIndiv.getNoteTotale() != null) {
            if (!engage.isDisqualifie()) {
                if (isOfficial) {
                    engageIndiv.getNoteTotale().setRangOfficiel(engage.getDisplayedRank());
                    engageIndiv.getNoteTotale().setClassementRangOfficiel(engage.getDisplayedRankPoint());
                } else {
                    engageIndiv.getNoteTotale().setRangNonOfficiel(engage.getDisplayedRank());
                    engageIndiv.getNoteTotale().setClassementRangNonOfficiel(engage.getDisplayedRankPoint());

                    if (engage.isOfficial()) {
                        engageIndiv.getNoteTotale().setRangOfficiel(engage.getOfficialRank());
                        engageIndiv.getNoteTotale().setClassementRangOfficiel(engage.getOfficialRankPoint());
                    }
                }
                engageIndiv.getNoteTotale().setRangCalcule(engage.getCalculatedRank());

            } else {
                engageIndiv.setDisqualifie(true);
                engageIndiv.getNoteTotale().setRangOfficiel(null);
                engageIndiv.getNoteTotale().setRangCalcule(null);
            }

            updateNoteApp(categorie, engage, engageIndiv);
        }
    }

    /**
     * Same rules as updateIndiv, applied to the category's ensembles.
     */
    private void updateEns(final Categorie categorie, final EntitePalmaresDto engage, final boolean isOfficial) {
        final EngagementEnsemble engageEns = categorie.getEnsembles().stream()
                .filter(ens -> ens.getId().equals(engage.getId())).findAny().orElse(null);
        if (engageEns != null && engageEns.getNoteTotale() != null) {
            if (!engage.isDisqualifie()) {
                if (isOfficial) {
                    engageEns.getNoteTotale().setRangOfficiel(engage.getDisplayedRank());
                    engageEns.getNoteTotale().setClassementRangOfficiel(engage.getDisplayedRankPoint());
                } else {
                    engageEns.getNoteTotale().setRangNonOfficiel(engage.getDisplayedRank());
                    engageEns.getNoteTotale().setClassementRangNonOfficiel(engage.getDisplayedRankPoint());

                    if (engage.isOfficial()) {
                        engageEns.getNoteTotale().setRangOfficiel(engage.getOfficialRank());
                        engageEns.getNoteTotale().setClassementRangOfficiel(engage.getOfficialRankPoint());
                    }
                }
                engageEns.getNoteTotale().setRangCalcule(engage.getCalculatedRank());
            } else {
                engageEns.setDisqualifie(true);
                engageEns.getNoteTotale().setRangOfficiel(null);
                engageEns.getNoteTotale().setRangCalcule(null);
            }

            updateNoteApp(categorie, engage, engageEns);
        }
    }

    /**
     * Team version. Unlike updateIndiv, the non-official branch does not also copy an official
     * rank. Each member found by id receives the team's ranks and the team's apparatus ranks,
     * because the team DTO, not the member DTO, is passed to updateNoteApp.
     */
    private void updateEqu(final Categorie categorie, final EntitePalmaresDto engage, final boolean isOfficial) {
        final EngagementEquipe engageEqu = categorie.getEquipes().stream()
                .filter(equ -> equ.getId().equals(engage.getId())).findAny().orElse(null);
        if (engageEqu != null && engageEqu.getNoteTotale() != null) {
            if (!engage.isDisqualifie()) {
                if (isOfficial) {
                    engageEqu.getNoteTotale().setRangOfficiel(engage.getDisplayedRank());
                    engageEqu.getNoteTotale().setClassementRangOfficiel(engage.getDisplayedRankPoint());
                } else {
                    engageEqu.getNoteTotale().setRangNonOfficiel(engage.getDisplayedRank());
                    engageEqu.getNoteTotale().setClassementRangNonOfficiel(engage.getDisplayedRankPoint());
                }
                engageEqu.getNoteTotale().setRangCalcule(engage.getCalculatedRank());
            } else {
                engageEqu.setDisqualifie(true);
                engageEqu.getNoteTotale().setRangOfficiel(null);
                engageEqu.getNoteTotale().setRangCalcule(null);
            }
            // Members are written whether or not the team is disqualified; a member with no stored
            // total note is skipped.
            for (final EntitePalmaresDto indiv : engage.getIndividuels()) {
                final EngagementIndividuel engageIndiv = engageEqu.getIndivs().stream()
                        .filter(ind -> ind.getId().equals(indiv.getId())).findAny().orElse(null);
                if (engageIndiv != null && engageIndiv.getNoteTotale() != null) {
                    if (isOfficial) {
                        engageIndiv.getNoteTotale().setRangOfficiel(engage.getDisplayedRank());
                        engageIndiv.getNoteTotale().setClassementRangOfficiel(engage.getDisplayedRankPoint());
                    } else {
                        engageIndiv.getNoteTotale().setRangNonOfficiel(engage.getDisplayedRank());
                        engageIndiv.getNoteTotale().setClassementRangNonOfficiel(engage.getDisplayedRankPoint());
                    }
                    engageIndiv.getNoteTotale().setRangCalcule(engage.getCalculatedRank());
                    updateNoteApp(categorie, engage, engageIndiv);
                }
            }
        }
    }

    /**
     * For each apparatus configured on the category, it finds the stored note and the DTO note
     * with that apparatus code and copies the rank computed by generateAppRank. When either side
     * has no note for that apparatus, it is skipped.
     */
    private void updateNoteApp(final Categorie categorie, final EntitePalmaresDto engage,
            final EngagementIndividuel engageIndiv) {
        for (final ParametrageAppareil parametrageAppareil : categorie.getParametrageAppareil()) {
            final Appareil a = parametrageAppareil.getAppareil();

            final NoteAppareil noteApp = engageIndiv.getNoteTotale().getNotesAppareil().stream()
                    .filter(note -> note.getCodeAppareil().equals(a.getAbbreviation())).findFirst().orElse(null);
            final NoteAppareilPalmaresDto noteAppDto = engage.getTotalMark().getNotesAppareil().stream()
                    .filter(note -> note.getCodeAppareil().equals(a.getAbbreviation())).findFirst().orElse(null);

            if (noteApp != null && noteAppDto != null) {
                noteApp.setRang(noteAppDto.getRank());
            }

        }
    }

    /**
     * Ensemble overload with the same matching by apparatus code.
     */
    private void updateNoteApp(final Categorie categorie, final EntitePalmaresDto engage,
            final EngagementEnsemble engageEns) {
        for (final ParametrageAppareil parametrageAppareil : categorie.getParametrageAppareil()) {
            final Appareil a = parametrageAppareil.getAppareil();

            final NoteAppareil noteApp = engageEns.getNoteTotale().getNotesAppareil().stream()
                    .filter(note -> note.getCodeAppareil().equals(a.getAbbreviation())).findFirst().orElse(null);
            final NoteAppareilPalmaresDto noteAppDto = engage.getTotalMark().getNotesAppareil().stream()
                    .filter(note -> note.getCodeAppareil().equals(a.getAbbreviation())).findFirst().orElse(null);

            if (noteApp != null && noteAppDto != null) {
                noteApp.setRang(noteAppDto.getRank());
            }

        }
    }

    /**
     * Ranks all team members together across the category, independently of their teams. Members
     * are sorted by the reverse of their natural ordering, and equal totals share a rank while the
     * next distinct total takes its position number. For example, totals 30, 28, 28, 27 give ranks
     * 1, 2, 2, 4. Members without a total mark are only left out of this flattened list, not
     * removed from their team. No points are assigned.
     */
    public void generateIndivRank(final CategoriePalmaresDto categoriePalmaresDto) {
        List<EntitePalmaresDto> indivs = new ArrayList<>();

        for (final EntitePalmaresDto engage : categoriePalmaresDto.getEngages()) {
            indivs.addAll(engage.getIndividuels());
        }
        indivs.removeIf(engage -> engage.getTotalMark() == null);
        Collections.sort(indivs, Collections.reverseOrder());
        int i = 1;
        int j = 1;
        BigDecimal prevTotalMark = null;
        for (final EntitePalmaresDto indiv : indivs) {
            if (indiv.getTotalMark() != null) {
                if (prevTotalMark != null) {
                    if (!indiv.getTotalMark().getValeur().equals(prevTotalMark)) {
                        i = j;
                    }
                } else {
                    i = j;
                }

                indiv.setCalculatedRank(i);
                indiv.setDisplayedRank(i);
                j++;
                prevTotalMark = indiv.getTotalMark().getValeur();
            }


        }

    }

    /**
     * Main total ranking. It removes unmarked engages, sorts them best first, assigns shared ranks
     * for equal totals, and sets the displayed rank and its points. It then breaks ties within
     * each group of equal calculated rank according to the category's tie-break method, and
     * derives official and non-official ranks. For teams it also ranks the members. The engage
     * list is reordered in place.
     */
    public void generateRank(final CategoriePalmaresDto categoriePalmaresDto, final Boolean isOfficial) {
        // Suppression des engages non notés
        categoriePalmaresDto.getEngages().removeIf(engage -> engage.getTotalMark() == null);

        // A parkour category whose only apparatus is "65" is sorted lowest value first through the
        // speed comparator; all others are sorted by the reverse of the entries' natural ordering,
        // highest first.
        if (isDisciplineParkour(categoriePalmaresDto) && onlyOneAppareilAndIsSpeedrun(categoriePalmaresDto)) {
            Collections.sort(categoriePalmaresDto.getEngages(), getParkourSpeedComparator());
        } else {
            Collections.sort(categoriePalmaresDto.getEngages(), Collections.reverseOrder());
        }

        if (CollectionUtils.isEmpty(listClassementRang)) {
            listClassementRang = classementRangRepository.findAll();
        }

        // i is the rank being given and j is the 1-based position of the next ranked entry, so a
        // new total jumps to its position. For example, totals 15.2, 14.8, 14.8, 14.0 give
        // calculated ranks 1, 2, 2, 4.
        int i = 1;
        int j = 1;
        BigDecimal prevTotalMark = null;
        Map<Integer, List<EntitePalmaresDto>> entiteByRank = new HashMap<>();

        // Generation du rang + ajout dans les rangs
        for (final EntitePalmaresDto engage : categoriePalmaresDto.getEngages()) {

            // Disqualified entries do not advance j or change prevTotalMark, so they take no
            // position. They are still grouped below under whatever calculated rank they already
            // carry, which may be null; HashMap accepts a null key.
            if (engage.getTotalMark() != null && !engage.isDisqualifie()) {
                if (prevTotalMark != null) {
                    if (!engage.getTotalMark().getValeur().equals(prevTotalMark)) {
                        i = j;
                    }

                } else {
                    i = j;
                }

                // Si categ officiel
                if (isOfficial) {
                    // Starts from the rank stored earlier for the requested kind, which the MANUEL
                    // branch keeps.
                    engage.setDisplayedRank(engage.getOfficialRank());
                } else {
                    engage.setDisplayedRank(engage.getNonOfficialRank());
                }
                // Si methode de départage est MANUEL, on conserve le rang affiché existant
                if (engage.getDisplayedRank() != null && categoriePalmaresDto.getMethodeDepartage() != null
                        && categoriePalmaresDto.getMethodeDepartage().equals(MethodeDepartage.MANUEL)) {
                    // i + (displayed − i) equals the stored displayed rank, so under MANUEL a rank
                    // entered earlier is kept as it is. When no rank was stored, or the method is
                    // not MANUEL, the displayed rank is the calculated rank.
                    final Integer newRank = i + (engage.getDisplayedRank() - i);
                    engage.setDisplayedRank(newRank);
                } else {
                    engage.setDisplayedRank(i);
                }

                // The displayed rank's points come from the cached table; a rank with no row keeps
                // its previous points.
                final Optional<ClassementRang> classementRang = listClassementRang.stream().filter(c -> c.getRang().equals(engage.getDisplayedRank())).findFirst();
                if (classementRang.isPresent()) {
                    engage.setDisplayedRankPoint(classementRang.get().getPoints());
                }
                engage.setCalculatedRank(i);
                j++;
                prevTotalMark = engage.getTotalMark().getValeur();
            }
            // Groups the entries by calculated rank, so that each list holds the entries tied on
            // total.
            List<EntitePalmaresDto> rankList = entiteByRank.get(engage.getCalculatedRank());
            if (rankList == null) {
                rankList = new ArrayList<>();
                entiteByRank.put(engage.getCalculatedRank(), rankList);
            }
            rankList.add(engage);
        }

        // Départage des ex aequo si une methode est définie et que la categorie n'est ni EQU ni EQU_ENS
        if (categoriePalmaresDto.getMethodeDepartage() != null && !categoriePalmaresDto.getType().equals(TypeEngage.EQU)
                && !categoriePalmaresDto.getType().equals(TypeEngage.EQU_ENS)) {
            // Each tie group is sorted with the method's comparator and then re-numbered by
            // generateRank(Map.Entry). In a one-entry group, k is 0, so its displayed rank is
            // unchanged. Team and team-ensemble categories skip this step entirely.
            for (final Map.Entry<Integer, List<EntitePalmaresDto>> engages : entiteByRank.entrySet()) {
                if (engages.getValue() != null) {
                    switch (categoriePalmaresDto.getMethodeDepartage()) {
                    // Compares EXEC then DIFF corps sums over the notes on apparatus "004" and
                    // "007", higher sum first.
                    case GAM_GAF_SAUT:
                        final String[] codesAppareil = { "004", "007" };
                        final String[] codesCorps = { CorpsTypeCode.EXEC.name(), CorpsTypeCode.DIFF.name() };
                        // Tri des notes
                        Collections.sort(engages.getValue(),
                                (e1, e2) -> departage(e1, e2, codesAppareil, codesCorps, false));
                        // Application du rang
                        generateRank(engages);
                        break;
                    // Uses each entry's single apparatus note, whatever its code, and compares
                    // EXEC then DIFF. When either entry does not have exactly one apparatus note,
                    // departage returns 0 and the pair stays tied.
                    case GAM_GAF_HORS_SAUT:
                        final String[] codesCorps2 = { CorpsTypeCode.EXEC.name(), CorpsTypeCode.DIFF.name() };
                        // Tri des notes
                        Collections.sort(engages.getValue(),
                                (e1, e2) -> departage(e1, e2, null, codesCorps2, true));
                        // Application du rang
                        generateRank(engages);
                        break;
                    // Compares EXEC, then DEPL, then TPSV corps sums over the notes on apparatus
                    // "56" and "57".
                    case TRA_INDIV:
                        final String[] codesAppareil2 = { "56", "57" };
                        final String[] codesCorps3 = { CorpsTypeCode.EXEC.name(), CorpsTypeCode.DEPL.name(),
                                CorpsTypeCode.TPSV.name() };
                        // Tri des notes
                        Collections.sort(engages.getValue(),
                                (e1, e2) -> departage(e1, e2, codesAppareil2, codesCorps3, false));
                        generateRank(engages);
                        break;
                    // Same apparatus codes as TRA_INDIV, comparing EXEC, then SYNC, then DEPL.
                    case TRA_SYNCHRO:
                        final String[] codesAppareil3 = { "56", "57" };
                        final String[] codesCorps4 = { CorpsTypeCode.EXEC.name(), CorpsTypeCode.SYNC.name(),
                                CorpsTypeCode.DEPL.name() };
                        // Tri des notes
                        Collections.sort(engages.getValue(),
                                (e1, e2) -> departage(e1, e2, codesAppareil3, codesCorps4, false));
                        generateRank(engages);
                        break;
                    // Uses departageTum, which has its own two-step comparison on EXEC.
                    case TUM:
                        Collections.sort(engages.getValue(), (e1, e2) -> departageTum(e1, e2));
                        generateRank(engages);
                        break;
                    default:
                        break;

                    }
                }

            }

        }

        // rankDiff counts non-official entries that close a group of calculated rank, so official
        // entries can be renumbered as if those entries were absent. For example, calculated ranks
        // A=1 (official), B=2 (non-official) and C=3 (official) raise rankDiff to 1 at B, so C's
        // official rank is 3 − 1 = 2. In this branch every ranked entry also gets its calculated
        // rank as non-official rank.
        int rankDiff = 0;
        // Rangs officiels et non officiels
        for (int e = 0; categoriePalmaresDto.getEngages().size() > e; e++) {

            // Only marked, non-disqualified entries get official or non-official ranks. The first
            // branch applies when neither the category nor this call is official.
            if (categoriePalmaresDto.getEngages().get(e).getTotalMark() != null && !categoriePalmaresDto.getEngages().get(e).isDisqualifie()) {
                // Si la categorie n'est pas officielle
                if (!categoriePalmaresDto.isOfficial() && !isOfficial) {
                    if (categoriePalmaresDto.getEngages().get(e).isOfficial()) {
                        final int officialRank = categoriePalmaresDto.getEngages().get(e).getCalculatedRank() - rankDiff;
                        categoriePalmaresDto.getEngages().get(e).setOfficialRank(officialRank);
                        final int a = e;
                        final Optional<ClassementRang> classementRang = listClassementRang.stream().filter(c -> c.getRang().equals(categoriePalmaresDto.getEngages().get(a).getOfficialRank())).findFirst();
                        if (classementRang.isPresent()) {
                            categoriePalmaresDto.getEngages().get(e).setOfficialRankPoint(classementRang.get().getPoints());
                        }
                    } else {
                        // A non-official entry is counted only when the next entry has a different
                        // calculated rank, so a group of several tied non-official entries ending
                        // together adds one. The last entry in the list is never counted, since no
                        // later entry depends on it.
                        if (e + 1 < categoriePalmaresDto.getEngages().size()
                                && !categoriePalmaresDto.getEngages().get(e).getCalculatedRank().equals(categoriePalmaresDto.getEngages().get(e + 1).getCalculatedRank())) {
                            rankDiff++;
                        }
                    }

                    final int nonOfficialRank = categoriePalmaresDto.getEngages().get(e).getCalculatedRank();
                    categoriePalmaresDto.getEngages().get(e).setNonOfficialRank(nonOfficialRank);
                    final int b = e;
                    final Optional<ClassementRang> classementRang = listClassementRang.stream().filter(c -> c.getRang().equals(categoriePalmaresDto.getEngages().get(b).getNonOfficialRank())).findFirst();
                    if (classementRang.isPresent()) {
                        categoriePalmaresDto.getEngages().get(e).setNonOfficialRankPoint(classementRang.get().getPoints());
                    }
                } else {
                    // An official category, or an official call, makes each entry's official rank
                    // its calculated rank, with the points of that rank.
                    final int officialRank = categoriePalmaresDto.getEngages().get(e)
                            .getCalculatedRank();
                    categoriePalmaresDto.getEngages().get(e).setOfficialRank(officialRank);
                    final int d = e;
                    final Optional<ClassementRang> classementRang = listClassementRang.stream().filter(c -> c.getRang().equals(categoriePalmaresDto.getEngages().get(d).getCalculatedRank())).findFirst();
                    if (classementRang.isPresent()) {
                        categoriePalmaresDto.getEngages().get(e).setOfficialRankPoint(classementRang.get().getPoints());
                    }
                }
            }

        }

        // Team categories also give each member a rank among all members of the category.
        if (categoriePalmaresDto.getType().equals(TypeEngage.EQU)) {
            generateIndivRank(categoriePalmaresDto);
        }

    }

    /**
     * True only when exactly one apparatus is configured and its abbreviation is "65".
     */
    private boolean onlyOneAppareilAndIsSpeedrun(final CategoriePalmaresDto categoriePalmaresDto) {
        return categoriePalmaresDto.getParametreAppareils() != null && categoriePalmaresDto
                .getParametreAppareils().size() == 1
                && categoriePalmaresDto.getParametreAppareils().get(0).getAppareil() != null
                && categoriePalmaresDto.getParametreAppareils().get(0).getAppareil().getAbbreviation() != null
                && "65".equals(categoriePalmaresDto.getParametreAppareils().get(0).getAppareil().getAbbreviation());
    }

    /**
     * True when the category's discipline abbreviation is "PK".
     */
    private boolean isDisciplineParkour(CategoriePalmaresDto categoriePalmaresDto) {
        return categoriePalmaresDto.getDiscipline() != null && categoriePalmaresDto.getDiscipline().getAbreviation()  != null
                && "PK".equals(categoriePalmaresDto.getDiscipline().getAbreviation());
    }

    /**
     * Sorts lowest value first. A value whose integer part is 0 goes after all others; for
     * example, 42.3, 0 and 38.1 sort as 38.1, 42.3, 0. Two values with integer part 0 are still
     * ordered by which side is tested first, not by value. When one total mark is missing, the
     * side without it comes first.
     */
    private Comparator<EntitePalmaresDto> getParkourSpeedComparator() {

        return (o1, o2) -> {
            if (o1.getTotalMark() != null && o2.getTotalMark() != null) {
                if (o1.getTotalMark().getValeur().intValue() == 0) {
                    return 1;
                }
                if (o2.getTotalMark().getValeur().intValue() == 0) {
                    return -1;
                }
                if (o1.getTotalMark().getValeur() != null && o2.getTotalMark().getValeur() != null) {
                    return o1.getTotalMark().getValeur().compareTo(o2.getTotalMark().getValeur());
                }

            } else {
                if (o1.getTotalMark() == null || o1.getTotalMark().getValeur() == null) {
                    return -1;
                }
                if (o2.getTotalMark() == null || o2.getTotalMark().getValeur() == null) {
                    return 1;
                }
            }
            return 0;
        };
    }

    /**
     * Ranks team-ensemble engages on the sum of the displayed points their entities received from
     * the sub-category palmarès; entities without points add nothing. The engages are sorted by
     * that sum, highest first, and equal sums share a rank with the same position numbering as
     * generateRank. No points lookup is made, because the sum itself is the engage's points.
     * Disqualified engages take no position.
     */
    private void generateMultiFormatRank(final CategoriePalmaresDto categoriePalmaresDto, final Boolean isOfficial) {
        // Suppression des engages non notés
        categoriePalmaresDto.getEngages().removeIf(engage -> engage.getTotalMark() == null);

        for (final EntitePalmaresDto engage : categoriePalmaresDto.getEngages()) {
            engage.setDisplayedRankPoint(
                    engage.getEntites().stream().filter(e -> e.getDisplayedRankPoint() != null)
                            .mapToInt(EntitePalmaresMultiFormatDto::getDisplayedRankPoint).sum());
        }
        Collections.sort(categoriePalmaresDto.getEngages(),
                (e1, e2) -> -e1.getDisplayedRankPoint().compareTo(e2.getDisplayedRankPoint()));

        int i = 1;
        int j = 1;
        Integer prevRankPoint = null;
        for (final EntitePalmaresDto engage : categoriePalmaresDto.getEngages()) {

            if (engage.getDisplayedRankPoint() != null && !engage.isDisqualifie()) {

                if (prevRankPoint != null) {
                    if (!engage.getDisplayedRankPoint().equals(prevRankPoint)) {
                        i = j;
                    }

                } else {
                    i = j;
                }

                // Si categ officiel
                if (isOfficial) {
                    engage.setDisplayedRank(engage.getOfficialRank());
                } else {
                    engage.setDisplayedRank(engage.getNonOfficialRank());
                }

                // Si methode de départage est MANUEL, on conserve l'écart saisi par rapport au rang calculé
                if (engage.getDisplayedRank() != null && engage.getCalculatedRank() != null
                        && categoriePalmaresDto.getMethodeDepartage() != null
                        && categoriePalmaresDto.getMethodeDepartage().equals(MethodeDepartage.MANUEL)) {
                    // Under MANUEL, the offset previously entered between the displayed and
                    // calculated rank is carried to the new rank. For example, displayed 5 and
                    // calculated 4 with a new rank of 3 give a displayed rank of 4.
                    final Integer newRank = i + (engage.getDisplayedRank() - engage.getCalculatedRank());
                    engage.setDisplayedRank(newRank);
                } else {
                    engage.setDisplayedRank(i);
                }

                engage.setCalculatedRank(i);
                j++;
                prevRankPoint = engage.getDisplayedRankPoint();
            }
        }
    }

    /**
     * Calcul du rang par appareil (correspond au rang du gymnaste sur un agrès)
     *
     * @param categoriePalmaresDto
     */
    public void generateAppRank(final CategoriePalmaresDto categoriePalmaresDto) {
        // Computes, for each configured apparatus, a rank stored on the engage's note for that
        // apparatus. Entries are sorted on that apparatus note, and the sort is then reversed so
        // the highest note comes first and entries without a note or value come last. Equal notes
        // share a rank with position numbering. Entries without a note or value on that apparatus,
        // and disqualified entries, get no rank and take no position. The list is left in the
        // order of the last apparatus processed.
        categoriePalmaresDto.getEngages().removeIf(engage -> engage.getTotalMark() == null);
        if (!CollectionUtils.isEmpty(categoriePalmaresDto.getParametreAppareils())) {

            for (final ParametreAppareilDto parametreAppareilDto : categoriePalmaresDto.getParametreAppareils()) {
                final AppareilLocalDto a = parametreAppareilDto.getAppareil();
                if (a != null) {

                    Collections.sort(categoriePalmaresDto.getEngages(),
                            (e1, e2) -> sortByAppMark(e1, e2, a.getAbbreviation()));
                    Collections.reverse(categoriePalmaresDto.getEngages());

                    int i = 1;
                    int j = 1;
                    BigDecimal prevTotalMark = null;
                    for (final EntitePalmaresDto engage : categoriePalmaresDto.getEngages()) {

                        if (engage.getTotalMark() != null && !engage.isDisqualifie()) {

                            final NoteAppareilPalmaresDto noteApp = engage.getTotalMark().getNotesAppareil().stream()
                                    .filter(note -> note.getCodeAppareil().equals(a.getAbbreviation())).findFirst()
                                    .orElse(null);

                            if (noteApp != null && noteApp.getValeur() != null) {
                                if (prevTotalMark != null && noteApp.getValeur() != null) {
                                    if (!noteApp.getValeur().equals(prevTotalMark)) {
                                        i = j;
                                    }

                                } else {
                                    i = j;
                                }

                                noteApp.setRank(i);
                                j++;
                                prevTotalMark = noteApp.getValeur();
                            }

                        }

                    }
                }

            }
        }
    }

    /**
     * Ascending comparator on one apparatus note value. A missing note or null value counts as
     * lower, so it ends up last once generateAppRank reverses the list. Entries without a total
     * mark compare equal.
     */
    private Integer sortByAppMark(final EntitePalmaresDto e1, final EntitePalmaresDto e2,
            final String codesAppareil) {
        if (e1.getTotalMark() != null && e2.getTotalMark() != null) {
            final NoteAppareilPalmaresDto noteApp1 = e1.getTotalMark().getNotesAppareil().stream()
                    .filter(note -> note.getCodeAppareil().equals(codesAppareil)).findFirst().orElse(null);
            final NoteAppareilPalmaresDto noteApp2 = e2.getTotalMark().getNotesAppareil().stream()
                    .filter(note -> note.getCodeAppareil().equals(codesAppareil)).findFirst().orElse(null);

            if (noteApp1 != null && noteApp2 != null) {
                if ((noteApp1.getValeur() != null && noteApp2.getValeur() != null)) {
                    return noteApp1.getValeur().compareTo(noteApp2.getValeur());
                }
                if (noteApp1.getValeur() == null && noteApp2.getValeur() == null) {
                    return 0;
                }
                return (noteApp1.getValeur() == null) ? -1 : 1;
            }
            if (noteApp1 == null && noteApp2 == null) {
                return 0;
            }
            return (noteApp1 == null) ? -1 : 1;
        }
        return 0;
    }

    /**
     * Re-numbers one tie group after its tie-break sort. Every entry arrives with the group's
     * shared displayed rank. An entry that is still marked as distinguished, or that directly
     * follows a marked one, gets the shared rank plus its index k, with the points for that rank.
     * An unmarked entry that follows an unmarked one copies the previous rank. For example, in
     * group 3 sorted A, B, C, where B and C could not be separated and A still carries its mark,
     * the ranks are 3, 4, 4. prevDepartage starts true, so the first entry always keeps the shared
     * rank.
     */
    private void generateRank(final Map.Entry<Integer, List<EntitePalmaresDto>> engages) {
        Integer prevRank = 0;
        if (CollectionUtils.isEmpty(listClassementRang)) {
            listClassementRang = classementRangRepository.findAll();
        }
        boolean prevDepartage = true;
        for (int k = 0; k < engages.getValue().size(); k++) {
            final EntitePalmaresDto engage = engages.getValue().get(k);
            if (!engage.isDisqualifie()) {
                if (!engage.isDepartage() && !prevDepartage) {
                    engage.setDisplayedRank(prevRank);
                } else {
                    final Integer currentRank = engage.getDisplayedRank();
                    engage.setDisplayedRank(currentRank + k);
                    final Optional<ClassementRang> classementRang = listClassementRang.stream().filter(c -> c.getRang().equals(engage.getDisplayedRank())).findFirst();
                    if (classementRang.isPresent()) {
                        engage.setDisplayedRankPoint(classementRang.get().getPoints());
                    }
                    prevRank = currentRank + k;
                }
                prevDepartage = engage.isDepartage();
            }
        }
    }

    /**
     * Tie-break comparator returning the negated comparison, so the higher corps sum sorts first.
     * Notes are gathered either as each entry's single apparatus note, or as the notes on the
     * given codes. Corps types are compared in the order given, and the first difference decides.
     * When every type is equal, both entries are marked as not distinguished, which
     * generateRank(Map.Entry) reads. In the single-apparatus mode, entries that do not both have
     * exactly one note return 0 without being marked.
     */
    private Integer departage(final EntitePalmaresDto e1, final EntitePalmaresDto e2,
                              final String[] codesAppareil, final String[] codesCorps, final boolean hasUniqueAppareil) {
        List<NoteAppareilPalmaresDto> notesAppareil1 = null;
        List<NoteAppareilPalmaresDto> notesAppareil2 = null;
        if (hasUniqueAppareil) {
            if (e1.getTotalMark().getNotesAppareil() != null && e2.getTotalMark().getNotesAppareil() != null) {
                if (e1.getTotalMark().getNotesAppareil().size() == 1 && e2.getTotalMark().getNotesAppareil().size() == 1) {
                    notesAppareil1 = e1.getTotalMark().getNotesAppareil();
                    notesAppareil2 = e2.getTotalMark().getNotesAppareil();
                }
            }

        } else {
            notesAppareil1 = getNoteAppareilByCode(e1, codesAppareil);
            notesAppareil2 = getNoteAppareilByCode(e2, codesAppareil);
        }
        if (notesAppareil1 != null && notesAppareil2 != null) {
            for (int i = 0; i < codesCorps.length; i++) {
                final Integer comparator = compareNotesByCorpsType(notesAppareil1, notesAppareil2, codesCorps[i]);
                if (!comparator.equals(0)) {
                    return -comparator.intValue();
                }
            }
            e1.setDepartage(false);
            e2.setDepartage(false);
        }
        return 0;
    }

    /**
     * Compares the EXEC sums over apparatus "59" and "60" together, and on equality the EXEC sum
     * on "60" alone. Only when both comparisons are equal are the two entries marked as not
     * distinguished. The result is not negated, unlike departage, so the sort puts the lower EXEC
     * sum first.
     */
    public Integer departageTum(final EntitePalmaresDto e1, final EntitePalmaresDto e2) {
        String[] codesAppareil = { "59", "60" };
        List<NoteAppareilPalmaresDto> notesAppareil1 = getNoteAppareilByCode(e1, codesAppareil);
        List<NoteAppareilPalmaresDto> notesAppareil2 = getNoteAppareilByCode(e2, codesAppareil);

        Integer comparator = compareNotesByCorpsType(notesAppareil1, notesAppareil2, CorpsTypeCode.EXEC.name());

        if (comparator.equals(0)) {
            codesAppareil = new String[] { "60" };
            notesAppareil1 = getNoteAppareilByCode(e1, codesAppareil);
            notesAppareil2 = getNoteAppareilByCode(e2, codesAppareil);
            comparator = compareNotesByCorpsType(notesAppareil1, notesAppareil2, CorpsTypeCode.EXEC.name());
            if (comparator.equals(0)) {
                e1.setDepartage(false);
                e2.setDepartage(false);
            }
        }

        return comparator;
    }

    /**
     * Sums the values of the corps notes of one type on each side, ignoring nulls, and compares
     * the two sums. For example, EXEC notes 8.2 and 8.5 against 8.4 and 8.3 give 16.7 and 16.7, so
     * the result is 0.
     */
    private Integer compareNotesByCorpsType(final List<NoteAppareilPalmaresDto> notesAppareil1,
            final List<NoteAppareilPalmaresDto> notesAppareil2, final String corpsType) {
        BigDecimal sumE1 = new BigDecimal(0);
        BigDecimal sumE2 = new BigDecimal(0);
        final List<NoteCorpsPalmaresDto> notesCorps1 = getNoteCorpByTypeCorps(notesAppareil1, corpsType);
        for (int i = 0; i < notesCorps1.size(); i++) {
            if (notesCorps1.get(i).getValeur() != null) {
                sumE1 = sumE1.add(notesCorps1.get(i).getValeur());
            }

        }
        final List<NoteCorpsPalmaresDto> notesCorps2 = getNoteCorpByTypeCorps(notesAppareil2, corpsType);
        for (int i = 0; i < notesCorps2.size(); i++) {
            if (notesCorps2.get(i).getValeur() != null) {
                sumE2 = sumE2.add(notesCorps2.get(i).getValeur());
            }
        }
        final Integer comparator = sumE1.compareTo(sumE2);
        return comparator;
    }

    /**
     * Keeps the engage's apparatus notes whose code is one of the given codes. The engage must
     * have a total mark with a note list.
     */
    public List<NoteAppareilPalmaresDto> getNoteAppareilByCode(final EntitePalmaresDto engage,
            final String[] codesAppareil) {
        return engage.getTotalMark().getNotesAppareil().stream()
                .filter(note -> Arrays.stream(codesAppareil).anyMatch(note.getCodeAppareil()::equals)).collect(Collectors.toList());
    }

    /**
     * Collects the corps notes of every passage of every given apparatus note whose corps type
     * code equals libelleAbr. Notes without a corps or type are ignored.
     */
    public List<NoteCorpsPalmaresDto> getNoteCorpByTypeCorps(final List<NoteAppareilPalmaresDto> notesAppareils,
            final String libelleAbr) {
        final List<NoteCorpsPalmaresDto> notesCorps = new ArrayList<>();
        notesAppareils.forEach(noteAppareil -> {
            noteAppareil.getNotesPassage().forEach(
                    notePassage -> notePassage.getNotesCorps().forEach(noteCorps -> {
                        if (noteCorps.getCorps() != null && noteCorps.getCorps().getType() != null
                                && noteCorps.getCorps().getType().getCode().equals(libelleAbr)) {
                            notesCorps.add(noteCorps);
                        }
                    })
            );
        });
        return notesCorps;
    }

    /**
     * Lists the palmarès a category can feed: the categories the repository reports as compatible
     * for this event, plus the custom palmarès that use such categories. For an individual
     * category, custom palmarès of individual type or forced to individual also add their
     * categories of the same discipline as compatible. Each compatible category becomes a palmarès
     * DTO with its template, without hors-concours engages, and flagged as ranked.
     */
    public List<PalmaresDto> getPalmaresCompatibleByCategorie(final Long catId, final Long evtId, final List<PalmaresPersonnalise> palmaPersos) throws GenericException {
        final Optional<Categorie> optCategorie = categorieRepository.findById(catId);
        List<Categorie> categories = new ArrayList<>();
        List<Categorie> categoriesPerso = new ArrayList<>();
        Categorie cate = null;
        if (optCategorie.isPresent()) {
            cate = optCategorie.get();
            final Categorie cate2 = cate;
            if (TypeEngage.IND.equals(cate.getType())) {

                // Palmarès with a forced individual flag or individual entity type qualify,
                // whatever their own type.
                List<PalmaresPersonnalise> pal = palmaPersos.stream().filter(p -> Boolean.TRUE.equals(p.getForcerIndiv())|| p.getTypeEntite().equals(TypeEntite.INDIVIDUEL))
                        .collect(Collectors.toList());
                pal.stream().forEach(p -> {
                    if (p.getCategories() != null) {
                        categoriesPerso.addAll(p.getCategories().stream()
                                .filter(c -> c.getDiscipline().getId().equals(cate2.getDiscipline().getId()))
                                .collect(Collectors.toList()));
                    }
                });
            }
        }
        categories.addAll(categorieRepository.findCategCompatibles(catId, evtId));
        final List<PalmaresDto> palmaresList = new ArrayList<>();

        // When neither source yields a category, the list comes back empty without looking at the
        // custom palmarès.
        if (!CollectionUtils.isEmpty(categories) || !CollectionUtils.isEmpty(categoriesPerso)) {
            for (Categorie cat : categories) {

                final fr.zensato.scoregym.dto.local.palmares.qualifies.CategoriePalmaresDto dto = new fr.zensato.scoregym.dto.local.palmares.qualifies.CategoriePalmaresDto(cat);
                final Optional<PalmaresOfficiel> template = palmaresOfficielRepository.findById(cat.getIdPalmaresTemplate());
                if (template.isPresent()) {
                    dto.setPalmaresTemplate(new fr.zensato.scoregym.dto.local.palmares.full.PalmaresTemplateDto(template.get()));
                }
                if (dto.getEngages() != null) {
                    dto.setEngages(dto.getEngages().stream().filter(e -> !e.isHorsConcours()).collect(Collectors.toList()));
                } else {
                    dto.setEngages(new ArrayList<>());
                }

                final PalmaresDto palDto = new PalmaresDto(dto);
                palDto.setRankGenerated(true);
                palmaresList.add(palDto);
            }

            final List<Long> catCompatibleIds = categories.stream().map(c -> c.getId()).collect(Collectors.toList());
            catCompatibleIds.addAll(categoriesPerso.stream().map(c -> c.getId()).collect(Collectors.toList()));

            for (PalmaresPersonnalise pp : palmaPersos) {
                final List<Categorie> tmpList = pp.getCategories().stream().filter(cat -> catCompatibleIds.contains(cat.getId()))
                        .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(tmpList)) {
                    PalmaresDto pa = null;
                    // Catégorie individuelle et palmarès d'un autre type dont on force l'individuel : on génère le palmarès
                    if (cate != null && TypeEngage.IND.equals(cate.getType()) && !TypeEntite.INDIVIDUEL.equals(pp.getTypeEntite()) && pp.getForcerIndiv()) {
                        final PalmaresPersonnaliseDto palpers = new PalmaresPersonnaliseDto(pp);
                        final PalmaresPersonnaliseDto pas = generatePalmares(palpers);
                        // Identifiant FFG repris du premier acteur
                        for (EntitePalmaresDto ent : pas.getFinalCategorie().getEngages()) {
                            if (!CollectionUtils.isEmpty(ent.getActeurs())) {
                                ent.setIdFFG(ent.getActeurs().get(0).getLicenceId());
                            }
                        }

                        pa = new PalmaresDto(pas);
                        pa.setIsOfficiel(false);

                    } else if (cate != null && ((isEqualTypeEngage(cate.getType(), pp.getTypeEntite()) && !pp.getForcerIndiv()) || (TypeEngage.IND.equals(cate.getType()) && pp.getForcerIndiv()))) {
                        pa = new PalmaresDto(pp);
                    }

                    if (pa != null) {
                        palmaresList.add(pa);
                    }
                }
            }
        }

        return palmaresList;
    }

    /**
     * Marks the current transaction rollback-only before anything else, so no change made while
     * generating is committed. It then builds the custom palmarès with that id and gathers the
     * engages of all its per-category results into one list, keeping the ranks computed per
     * category rather than those of the merged final category. A null or unknown id returns an
     * empty DTO.
     */
    public fr.zensato.scoregym.dto.local.palmares.qualifies.old.PalmaresDto generatePalmaresById(final Long id) throws GenericException {

        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        if (id != null) {
            final Optional<PalmaresPersonnalise> optPalmares = palmaresPersoRepository.findById(id);
            if (optPalmares.isPresent()) {
                final PalmaresPersonnalise palmaresPerso = optPalmares.get();

                final fr.zensato.scoregym.dto.local.palmares.qualifies.old.PalmaresDto result = new fr.zensato.scoregym.dto.local.palmares.qualifies.old.PalmaresDto(palmaresPerso);
                final PalmaresPersonnaliseDto palmaresPersoDto = generatePalmares(
                        new PalmaresPersonnaliseDto(palmaresPerso));

                for (final CategoriePalmaresDto cat : palmaresPersoDto.getCategories()) {
                    if (!CollectionUtils.isEmpty(cat.getEngages())) {
                        result.getEngages().addAll(cat.getEngages());
                    }
                }
                result.setRankGenerated(true);

                return result;

            }
        }

        return new fr.zensato.scoregym.dto.local.palmares.qualifies.old.PalmaresDto();
    }

    /**
     * Returns the custom palmarès attached to the given event id.
     */
    public List<PalmaresPersonnalise> getPalmaresPersonnalise(final Long id) throws GenericException {
        return palmaresPersoRepository.findAllByEvenementId(id);
    }

    /**
     * Throws a technical exception when no custom palmarès has this id.
     */
    public PalmaresPersonnalise getPalmaresPersonnaliseById(final Long id) throws TechnicException {
        final Optional<PalmaresPersonnalise> optPalmaresPerso = palmaresPersoRepository.findById(id);
        if (optPalmaresPerso.isPresent()) {
            return optPalmaresPerso.get();
        }
        throw exceptionFactory.createTechniqueException("error.palmares.notfound");
    }

    /**
     * Returns the engage's own actors followed by those of each member, duplicates included; the
     * engage's actor list must not be null.
     */
    public List<ActeurLocalDto> getAllActeurs(final EntitePalmaresDto engage) {
        final List<ActeurLocalDto> allActeurs = new ArrayList<>();
        allActeurs.addAll(engage.getActeurs());
        if (engage.getIndividuels() != null) {
            for (final EntitePalmaresDto indiv : engage.getIndividuels()) {
                allActeurs.addAll(indiv.getActeurs());
            }
        }
        return allActeurs;
    }

    /**
     * Sets the export flag on every custom palmarès whose id is listed and saves them; ids not
     * found are simply missing from the result. Each palmarès is then generated through the proxy,
     * so each preview runs and is rolled back in its own transaction while this one commits the
     * flags.
     */
    @Transactional(rollbackOn = Exception.class)
    public List<PalmaresPersonnaliseDto> updatePalmaresExportStatus(final List<PalmaresPersonnaliseDto> palmaresPersonnalisesDto) throws GenericException {

        List<Long> listId = palmaresPersonnalisesDto.stream().map(PalmaresPersonnaliseDto::getId).collect(Collectors.toList());

        List<PalmaresPersonnalise> palmares = palmaresPersoRepository.findByIdIn(listId);
        palmares.stream().forEach(p -> p.setHasBeenExported(true));

        palmaresPersoRepository.saveAll(palmares);
        List<PalmaresPersonnaliseDto> palmaresPerso = new ArrayList<>();
        for (PalmaresPersonnaliseDto p : palmares.stream().map(PalmaresPersonnaliseDto::new).collect(Collectors.toList())) {
            palmaresPerso.add(self.generatePalmares(p));
        }
        return palmaresPerso;
    }

    /**
     * Sets the export flag on each listed category according to its status: true only for VALIDE,
     * and false otherwise, overwriting any earlier value. It returns the saved categories as DTOs;
     * unknown ids are skipped.
     */
    public List<CategoriePalmaresDto> updateCategorieExportStatus(final List<CategoriePalmaresDto> categoriesDto) {
        List<Long> listId = categoriesDto.stream().map(CategoriePalmaresDto::getId).collect(Collectors.toList());
        List<Categorie> categories = StreamSupport.stream(categorieRepository.findAllById(listId).spliterator(), false)
            .collect(Collectors.toList());
        categories.stream().forEach(c -> c.setHasBeenExported(c.getStatut().equals(StatutCategorie.VALIDE)));
        categorieRepository.saveAll(categories);
        return categories.stream().map(CategoriePalmaresDto::new).collect(Collectors.toList());
    }

    /**
     * Builds the final category of a custom palmarès. A single category without forced individual
     * is reused as is, keeping its existing ranking. Otherwise all categories are merged into a
     * new category, which is then ranked here.
     */
    private void generateFinalCategory(final PalmaresPersonnaliseDto palmaresPersonnaliseDto) {
        if (palmaresPersonnaliseDto.getCategories() != null) {
            if (palmaresPersonnaliseDto.getCategories().size() == 1 && !palmaresPersonnaliseDto.getForcerIndiv()) {
                final CategoriePalmaresDto finalCategory = palmaresPersonnaliseDto.getCategories().stream().findFirst().get();
                palmaresPersonnaliseDto.setFinalCategorie(finalCategory);
            } else {

                final CategoriePalmaresDto finalCategory = new CategoriePalmaresDto();
                finalCategory.setIdEvenement(palmaresPersonnaliseDto.getEventId());
                // The label is replaced below by the concatenation of the category labels.
                finalCategory.setLibelle("TODO");
                final Set<TypeEngage> types = new HashSet<>();
                final Set<DisciplineLocalDto> disciplines = new HashSet<>();
                final List<ParametreAppareilDto> parametreAppareils = new ArrayList<>();
                final List<EntitePalmaresDto> entites = new ArrayList<>();
                final StringBuilder libelle = new StringBuilder();
                palmaresPersonnaliseDto.getCategories().forEach(c -> {
                    types.add(c.getType());
                    disciplines.add(c.getDiscipline());
                    if (!CollectionUtils.isEmpty(c.getParametreAppareils())) {
                        c.getParametreAppareils().stream().forEach(param -> {
                            // Only the first parameter found for an apparatus id enters the merged
                            // list. A later parameter for the same apparatus with more passages
                            // gets its own count lowered to the kept one's, and the kept parameter
                            // is not changed.
                            final Optional<ParametreAppareilDto> opt = parametreAppareils.stream()
                                    .filter(p -> p.getAppareil().getId().equals(param.getAppareil().getId())).findAny();
                            if (opt.isPresent()) {
                                final ParametreAppareilDto pa = opt.get();
                                if (param.getNbPassage() > pa.getNbPassage()) {
                                    param.setNbPassage(pa.getNbPassage());
                                }
                            } else {
                                parametreAppareils.add(param);
                            }
                        });
                    }
                    // When individual ranking is forced, a team category contributes its members
                    // instead of its teams.
                    if (TypeEngage.EQU.equals(c.getType()) && palmaresPersonnaliseDto.getForcerIndiv()) {
                        c.getEngages().forEach(e -> {
                            entites.addAll(e.getIndividuels());
                        });
                    } else {
                        entites.addAll(c.getEngages());
                    }
                    if (c.getLibelle() != null) {
                        libelle.append(c.getLibelle());
                    }
                });

                if (!CollectionUtils.isEmpty(parametreAppareils)) {
                    finalCategory.setParametreAppareils(parametreAppareils);
                }
                if (!types.isEmpty()) {
                    // Without forced individual the type is the first one the set yields, which is
                    // not a defined order when categories differ. With forced individual the
                    // merged category is individual, and the palmarès entity type is switched to
                    // the individual ordinal.
                    if(!palmaresPersonnaliseDto.getForcerIndiv()){
                        finalCategory.setType(types.stream().findFirst().get());
                    }else{
                        finalCategory.setType(TypeEngage.IND);
                        palmaresPersonnaliseDto.setTypeEntite(TypeEntite.INDIVIDUEL.ordinal());
                    }
                }
                // The discipline is set only when all categories share one; mixed disciplines
                // leave it null, which also turns off the parkour speed sort in generateRank.
                if (!disciplines.isEmpty() && disciplines.size() <= 1) {
                    finalCategory.setDiscipline(disciplines.stream().findFirst().get());
                }

                finalCategory.setLibelle(libelle.toString());
                finalCategory.setEngages(entites);
                // A tie-break method is carried over only when the merge comes from exactly one
                // category, which happens with forced individual; otherwise the merged category
                // has none.
                if (palmaresPersonnaliseDto.getCategories().size() == 1) {
                    finalCategory.setMethodeDepartage(palmaresPersonnaliseDto.getCategories().get(0).getMethodeDepartage());
                }

                // Ranks the merged entries with the title-ranking flag as the official flag, then
                // computes apparatus ranks, which leaves the entries sorted by the last apparatus.
                generateRank(finalCategory, palmaresPersonnaliseDto.getIsClassementTitre());
                generateAppRank(finalCategory);
                // The merged category is official only when every source category is official.
                final Boolean official = palmaresPersonnaliseDto.getCategories().stream().filter(cat -> !cat.isOfficial()).count() <= 0;
                finalCategory.setOfficial(official);
                palmaresPersonnaliseDto.setFinalCategorie(finalCategory);
            }
        }
    }

    /**
     * Maps each engagement type to its entity type and checks whether the given entity type
     * matches it.
     */
    private Boolean isEqualTypeEngage(TypeEngage typeEngage, TypeEntite typeEntite){
        final Map<TypeEngage, TypeEntite> map = new HashMap<>();
        map.put(TypeEngage.IND, TypeEntite.INDIVIDUEL);
        map.put(TypeEngage.EQU, TypeEntite.EQUIPE);
        map.put(TypeEngage.ENS, TypeEntite.ENSEMBLE);
        map.put(TypeEngage.EQU_ENS, TypeEntite.EQUIPEENSEMBLE);

        return map.get(typeEngage).equals(typeEntite);
    }

}
