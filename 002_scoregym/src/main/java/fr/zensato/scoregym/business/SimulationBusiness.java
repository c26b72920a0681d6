/*
 * Generates random judge notes and submits them through JugeArbitreBusiness.createNote.
 * startSimulation sets the datasource.mode system property, backs up and then restores the
 * database, and calls simulate; stopSimulation clears the property and simulationIsOn tests it.
 * simulate collects passages from a plateau's sequences or from a category (the sub-categories for
 * EQU_ENS), and generateNoteForPassage turns each passage into an ExecuteMethodeDto. It then
 * resolves the category's scoring method once and submits every notation. simulateAllDB runs the
 * category path for each non-EQU_ENS category of each stored event.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.scoregym.business.notation.JugeArbitreBusiness;
import fr.zensato.scoregym.business.notation.NotationBusiness;
import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.dto.local.CategorieLigthDto;
import fr.zensato.scoregym.dto.local.CategorieLocalDto;
import fr.zensato.scoregym.dto.local.ExecuteMethodeDto;
import fr.zensato.scoregym.dto.local.NoteDto;
import fr.zensato.scoregym.dto.local.NotePassageDto;
import fr.zensato.scoregym.dto.local.SimulationDto;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ParametreCorps;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.model.ordo.Plateau;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;
import fr.zensato.scoregym.repository.CategorieRepository;
import fr.zensato.scoregym.repository.EvenementRepository;
import fr.zensato.scoregym.repository.methodenotation.MethodeNotationRepository;
import fr.zensato.scoregym.repository.ordo.PlateauRepository;
import fr.zensato.scoregym.utils.DatabaseBackupUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;

import lombok.extern.slf4j.Slf4j;

import org.mariuszgromada.math.mxparser.mathcollection.MathFunctions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@Slf4j
public class SimulationBusiness {

    /**
     * The same name is passed to backup and restore, so the restore reads back the file that was
     * just written.
     */
    private static final String BACKUP_FILENAME = "backup_simulation.bak";

    @Autowired
    private DatabaseBackupUtils databaseBackupUtils;

    @Autowired
    private PlateauRepository plateauRepository;

    @Autowired
    private CategorieRepository categoryRepository;

    @Autowired
    private NotationBusiness notationBusiness;

    @Autowired
    private JugeArbitreBusiness jugeArbitreBusiness;

    @Autowired
    private MethodeNotationRepository methodeNotationRepository;

    @Autowired
    protected ExceptionFactory exceptionFactory;

    @Autowired
    private EvenementRepository evenementRepository;

    public boolean startSimulation(SimulationDto simulation) throws BusinessException {

        // The property is JVM-wide and is set before any repository work; from here until
        // stopSimulation, simulationIsOn reports true.
        System.setProperty("datasource.mode", "simulation");

        boolean backupOk = databaseBackupUtils.backup(BACKUP_FILENAME);

        // The restore runs only after a successful backup; only the result of simulate decides the
        // return value.
        if (backupOk) {
            backupOk = databaseBackupUtils.restore(BACKUP_FILENAME);
        }

        return simulate(simulation);
    }

    /**
     * Builds a SimulationDto holding only the event id and the category, leaving the plateau and
     * manual fields untouched. Returns true once the loops end; a BusinessException from simulate
     * propagates and stops the remaining categories.
     */
    public boolean simulateAllDB() throws BusinessException {

        List<Evenement> events = evenementRepository.findAll();

        if (!CollectionUtils.isEmpty(events)) {
            // The categories are iterated through a copy, so changes made to the event's
            // collection while simulating cannot disturb the loop.
            for (Evenement event : events) {
                // simulation par categorie
                for (Categorie categorie : new ArrayList<Categorie>(event.getCategories())) {

                    if (!TypeEngage.EQU_ENS.equals(categorie.getType())) {
                        SimulationDto simulate = new SimulationDto();
                        simulate.setEventId(event.getId());
                        simulate.setCategory(new CategorieLigthDto(categorie));

                        simulate(simulate);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Does nothing and returns true for a manual simulation. Otherwise it works in three steps: it
     * fills notations first, then looks up the category and its scoring method, and only then
     * submits the notations.
     */
    private boolean simulate(final SimulationDto simulation) throws BusinessException {
        if (!simulation.isManual()) {

            List<ExecuteMethodeDto> notations = new ArrayList<>();

            // Plateau path: each passage of each rotation, in each subdivision of every non-null
            // sequence, gets notes using its own subdivision's appliances. The fictive
            // subdivision's passages follow when that subdivision exists. An unknown plateau id
            // produces no notations.
            if (simulation.isOrga()) {
                final Optional<Plateau> plateauOpt = plateauRepository.findById(simulation.getPlateau());
                if (plateauOpt.isPresent()) {
                    Plateau plateau = plateauOpt.get();
                    plateau.getSequences().forEach(sequence -> {
                        if (sequence != null) {
                            sequence.getSubDivisions()
                                    .forEach(subdivision -> subdivision.getRotations().forEach(
                                            rotation -> rotation.getPassages().forEach(passage -> generateNoteForPassage(
                                                    simulation, null, passage, subdivision.getAppareils(), notations,
                                                    simulation.getEventId()))));
                        }
                    });
                    if (plateau.getSubdivisionFictive() != null) {
                        plateau.getSubdivisionFictive().getRotations().forEach(rotation -> rotation.getPassages()
                                .forEach(passage -> generateNoteForPassage(simulation, null, passage,
                                        plateau.getSubdivisionFictive().getAppareils(), notations,
                                        simulation.getEventId())));
                    }
                }
            } else {

                List<PassageLocalDto> passages = new ArrayList<>();

                // Passages are gathered from every sub-category of the stored category, each
                // looked up with that sub-category's own competition id and id. An unknown
                // category id yields no passages.
                if (TypeEngage.EQU_ENS.equals(simulation.getCategory().getType())) {
                    // Passages de chacune des sous-catégories
                    final Optional<Categorie> categorieMF = categoryRepository
                            .findById(simulation.getCategory().getId());
                    if (categorieMF.isPresent()) {
                        for (Categorie sousCat : categorieMF.get().getSousCategories()) {
                            passages.addAll(jugeArbitreBusiness.getCategoryPassages(
                                    Arrays.asList(simulation.getEventId()), sousCat.getIdCompet(), sousCat.getId()));
                        }
                    }
                } else {
                    passages = jugeArbitreBusiness.getCategoryPassages(Arrays.asList(simulation.getEventId()),
                            simulation.getCategory().getIdCompet(), simulation.getCategory().getId());
                }

                passages.forEach(passage -> {
                    // The PassageLocalDto is passed as is, so generateNoteForPassage uses it and
                    // does not build one from a Passage.
                    generateNoteForPassage(simulation, passage, null, null, notations, simulation.getEventId());
                });
            }

            // Both stay null when the simulation has no category or an EQU_ENS one, and are passed
            // to createNote that way.
            Categorie categorie = null;
            MethodeNotation methodeModel = null;
            if (simulation.getCategory() != null) {
                if (!TypeEngage.EQU_ENS.equals(simulation.getCategory().getType())) {
                    Optional<Categorie> cat = categoryRepository.findById(simulation.getCategory().getId());
                    if (cat.isPresent()) {
                        categorie = cat.get();
                    }
                    // The method is looked up by the category's method id and the category's own
                    // event, not by the simulation's event id.
                    Optional<MethodeNotation> methodeModele = methodeNotationRepository
                            .findByIdFFGAndEvenement(categorie.getIdMethodeNotation(), categorie.getEvenement().getId());
                    if (!methodeModele.isPresent()) {
                        // A missing method aborts the whole run after all notations are generated
                        // but before any of them is submitted.
                        throw exceptionFactory.createBusinessException("");
                    }
                    methodeModel = methodeModele.get();
                }
            }

            for (int i = 0; i < notations.size(); i++) {
                // Notations are submitted in generation order; a GenericException from one is
                // logged and the following ones are still tried.
                try {
                    ExecuteMethodeDto notation = notations.get(i);

                    jugeArbitreBusiness.createNote(notation, categorie, methodeModel);
                } catch (GenericException e) {
                    log.error("Simulation startSimulation: ", e);
                }
            }

        } // end no manual
        return true;
    }

    /**
     * Builds one ExecuteMethodeDto and appends it only when the passage's entity resolves to a
     * category. passageDto is used when non-null; otherwise passage is wrapped together with its
     * subdivision appliances. If the category has no parameter for the appliance, or no scoring
     * method exists, the notation is still added but without notes.
     */
    private void generateNoteForPassage(final SimulationDto simulation, final PassageLocalDto passageDto,
            final Passage passage, final List<SubDivisionAppareil> subDivisionappareil,
            final List<ExecuteMethodeDto> notations, final long eventId) {

        ExecuteMethodeDto notation = new ExecuteMethodeDto();
        notation.setEventId(simulation.getEventId());

        final PassageLocalDto passageLocalDto;
        if (passageDto != null) {
            passageLocalDto = passageDto;
        } else {
            passageLocalDto = new PassageLocalDto(passage, subDivisionappareil);
        }

        if (passageLocalDto.getEntite() != null) {
            // The entity's note is replaced by an empty NotePassageDto before the new notes are
            // attached.
            passageLocalDto.getEntite().setNote(new NotePassageDto());
        }
        notation.setPassage(passageLocalDto);

        Categorie cat = null;
        try {
            // A lookup failure is logged and then treated like an unknown category, so that
            // passage adds no notation.
            cat = notationBusiness.findCategorieByEntite(passageLocalDto.getEntite());
        } catch (BusinessException e) {
            log.error("Simulation generateNoteForPassage: ", e);
        }
        if (cat != null) {
            // Récupérartion du paramètre appareil
            Optional<ParametreAppareil> paramAppareilOpt = cat.getParametreAppareils().stream().filter(param -> {
                // The appliance id is read from passageDto when it is present, otherwise from
                // passage; the first matching parameter wins.
                return passageDto != null ? param.getAppareil().getId().equals(passageDto.getIdAppareil())
                        : param.getAppareil().getId().equals(passage.getIdAppareil());
            }).findFirst();

            if (paramAppareilOpt.isPresent()) {
                Optional<MethodeNotation> methodeNotationOpt = methodeNotationRepository
                        .findByIdFFGAndEvenement(cat.getIdMethodeNotation(), eventId);
                if (methodeNotationOpt.isPresent()) {
                    // The cast requires the stored method to be a MethodeNotationModele; any other
                    // subtype throws ClassCastException.
                    MethodeNotationModele methodeModele = (MethodeNotationModele) methodeNotationOpt.get();
                    ParametreAppareil paramAppareil = paramAppareilOpt.get();

                    List<NoteDto> notes = new ArrayList<>();

                    // Recherche d'une éventuelle exception d'apparrail
                    Optional<ExceptionAppareil> exceptionOpt = methodeModele.getListExceptionsAppareil().stream()
                            .filter(exception -> {
                                // If an exception entry exists for this appliance, it overrides
                                // the default passage method. Only the first entry whose appliance
                                // id equals the passage's is used, compared null-safely.
                                return passageDto != null
                                        ? Objects.equals(exception.getAppareil().getId(), passageDto.getIdAppareil())
                                        : Objects.equals(exception.getAppareil().getId(), passage.getIdAppareil());
                            }).findFirst();

                    // A single Random instance supplies every drawn value for this passage.
                    Random rn = new Random();

                    // Drawn once per passage, from 1 to 10, so every judge of every body that
                    // records a penalty gets the same value.
                    int randomNumPen = rn.nextInt(10) + 1;
                    BigDecimal notePen = new BigDecimal(randomNumPen);

                    // boucle les corps de juge
                    for (int j = 0; j < paramAppareil.getParametreCorps().size(); j++) {

                        ParametreCorps paramCorps = paramAppareil.getParametreCorps().get(j);

                        // i numbers the judges of this body from zero; each judge gets its own set
                        // of notes.
                        for (int i = 0; i < paramCorps.getNbJuges(); i++) {

                            // With an exception entry, only the first passage method of the
                            // exception's appliance method is read. In both branches, the corps
                            // jury method is chosen by matching the body type id.
                            Optional<MethodeNotationCorpsJury> methodeCorpsOpt = null;
                            if (exceptionOpt.isPresent()) {
                                methodeCorpsOpt = exceptionOpt.get()
                                        .getMethodeNotationAppareil().getListeMethodeAppareilPassage().get(0)
                                        .getMethodeNotationPassage().getListeMethodeCorpsJury().stream()
                                        .filter(corps -> corps.getTypeCorps().getId() == paramCorps
                                                .getTypeCorps().getId())
                                        .findFirst();
                            } else {
                                // méthode de passage par défaut
                                methodeCorpsOpt = methodeModele.getMethodePassageDefaut().getListeMethodeCorpsJury()
                                        .stream()
                                        .filter(corps -> corps.getTypeCorps().getId() == paramCorps
                                                .getTypeCorps().getId())
                                        .findFirst();
                            }
                            // A body with no matching corps jury method gets no notes.
                            if (methodeCorpsOpt.isPresent()) {
                                MethodeNotationCorpsJury methodeCorps = methodeCorpsOpt.get();
                                if (methodeCorps.isElementParElement()) {
                                    // Nombre d'éléments
                                    for (int x = 0; x < methodeCorps.getNbElement(); x++) {

                                        Integer indiceElement = x + 1;

                                        // Element by element: each element gets an integer from 0
                                        // to 5, keyed by its one-based index. For example,
                                        // nbElement 3 gives indices 1, 2 and 3.
                                        int randomNum = rn.nextInt(6);

                                        BigDecimal note = new BigDecimal(randomNum);

                                        createNote(cat, notes, paramCorps, i, methodeCorps, indiceElement.toString(),
                                                note);
                                    }

                                    // ajout de la note stab
                                    if (methodeCorps.getIsStab()) {

                                        // The stab note is 0, 1 or 2.
                                        int randomNum = rn.nextInt(3);

                                        BigDecimal note = new BigDecimal(randomNum);

                                        createNote(cat, notes, paramCorps, i, methodeCorps, "stab", note);
                                    }

                                    // ajout de la note pen
                                    if (methodeCorps.getIsPen() != null && methodeCorps.getIsPen()) {

                                        // Uses the penalty drawn for the whole passage; a null pen
                                        // flag counts as false.
                                        createNote(cat, notes, paramCorps, i, methodeCorps, "pen", notePen);
                                    }

                                } else {
                                    // A single note in [0, seuil), rounded half up to the method's
                                    // judge decimals. For example, seuil 10 with 1 decimal turns
                                    // 7.46 into 7.5. This note has no element index.
                                    double randomNote = Math.random() * methodeCorps.getSeuil();

                                    BigDecimal note = BigDecimal.valueOf(
                                            MathFunctions.roundHalfUp(randomNote, methodeCorps.getNbDecimalNoteJuge()));

                                    createNote(cat, notes, paramCorps, i, methodeCorps, null, note);
                                }
                            }

                        }
                    }

                    // Notes are set only here, so a notation without a matching parameter or
                    // method keeps no notes list.
                    notation.setNotes(notes);
                }
            }

            notations.add(notation);
        }
    }

    /**
     * Wraps one value in a NoteDto tagged with the body type, the category, the judge number, the
     * element index (a number, stab, pen or null) and the element-by-element flag, then appends it
     * to notes.
     */
    private void createNote(final Categorie cat, final List<NoteDto> notes, final ParametreCorps paramCorps, int i,
            MethodeNotationCorpsJury methodeCorps, final String indiceElement, final BigDecimal note) {
        NoteDto noteDto = new NoteDto();
        noteDto.setCorps(new CorpsDto(paramCorps.getTypeCorps()));
        noteDto.setCategorie(new CategorieLocalDto(cat));
        // The judge counter is zero-based, so the first judge is stored as 1.
        noteDto.setIndiceInconnue((long) (i + 1));
        noteDto.setIndiceElement(indiceElement);
        noteDto.setValeur(note);
        noteDto.setEstElement(methodeCorps.isElementParElement());

        notes.add(noteDto);
    }

    public boolean stopSimulation() {
        // After clearing, simulationIsOn returns false; the backup is not restored here.
        System.clearProperty("datasource.mode");
        return true;
    }

    public boolean simulationIsOn() {
        // Any value of the property counts as on, not only "simulation".
        return System.getProperty("datasource.mode") != null;
    }
}
