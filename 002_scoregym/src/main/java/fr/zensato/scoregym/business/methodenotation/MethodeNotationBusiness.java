/*
 * Turns scoring-method DTOs into saved entities of five kinds, and reads scoring methods back for
 * passages and for judge configuration. create chooses one of the private ...FromDto builders from
 * the DTO's type string and saves the result. For passage and apparatus methods it then saves link
 * rows built by helpers that reload the just-saved method by its (event id, id) key, so the main
 * save must come first. Every lookup of a related method uses that same composite key, which keeps
 * references inside the current event. The class-level transaction rolls back on any Exception, so
 * a failure while building links also undoes the main save. findAll instead reads methods from a
 * remote HTTP service.
 */
package fr.zensato.scoregym.business.methodenotation;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.AbstractServerBusiness;
import fr.zensato.scoregym.business.CorpsBusiness;
import fr.zensato.scoregym.business.DisciplineBusiness;
import fr.zensato.scoregym.business.notation.NotationBusiness;
import fr.zensato.scoregym.dto.distant.AlerteDto;
import fr.zensato.scoregym.dto.distant.AlgoDto;
import fr.zensato.scoregym.dto.distant.ExceptionAppareilDto;
import fr.zensato.scoregym.dto.distant.MethodeNotationDto;
import fr.zensato.scoregym.dto.local.CategorieLigthDto;
import fr.zensato.scoregym.dto.local.InfoMethodeCorpsDto;
import fr.zensato.scoregym.dto.local.MethodeNotationConfigJugeDto;
import fr.zensato.scoregym.dto.local.NoteDepartLocalDto;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.engine.exception.TypeException;
import fr.zensato.scoregym.enumeration.TypeMethode;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.TableCorrespondance;
import fr.zensato.scoregym.model.methodenotation.Alerte;
import fr.zensato.scoregym.model.methodenotation.Algorithme;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsCalcule;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsOrdre;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsOrdreId;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationId;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;
import fr.zensato.scoregym.model.note.NoteDepart;
import fr.zensato.scoregym.validator.validators.AlgoValidator;

import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.owasp.encoder.Encode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Classe de service pour la méthode de notation
 */
@Service
@Transactional(rollbackOn = Exception.class)
public class MethodeNotationBusiness extends AbstractServerBusiness {

    /**
     * Converts algorithm DTOs for jury-body and computed-body methods. Passage and apparatus
     * methods use static converters of the same class instead.
     */
    @Autowired
    AlgorithmeBusiness algorithmeBusiness;

    /**
     * Called on each algorithm DTO before it is converted, in every builder that handles
     * algorithms.
     */
    @Autowired
    AlgoValidator algoValidator;

    @Autowired
    DisciplineBusiness disciplineBusiness;

    /**
     * Builds the apparatus exceptions attached to model methods.
     */
    @Autowired
    ExceptionAppareilBusiness exceptionAppareilBusiness;
    
    /**
     * Resolves a passage's model method and then its passage method in
     * getInfosMethodesCorpsPassage.
     */
    @Autowired
    private NotationBusiness notationBusiness;
    
    /**
     * Plain message, not a message key, given to the IllegalStateException thrown when a
     * referenced method is not found in the event.
     */
    private static final String ERROR_NULL_METHOD = "la méthode n'existe pas";
    /**
     * Message key passed to the exception factory when a computed-body method names a discipline
     * that the repository cannot find.
     */
    private static final String ERROR_NULL_KEY = "error.notation.discipline.null";
    

    /**
     * Recherche des méthodes locales
     * 
     * @return la liste des méthodes locales
     */
    public List<MethodeNotation> findAllLocal() {
        // Returns the methods of every event, with no filter by event or type.
        return this.methodeNotationRepository.findAll();
    }

    /**
     * Recherche de la méthode de notation
     * 
     * @param eventId l'id de l'evenement
     * @param idFFG l'id FFG de la méthode de notation
     * @return la méthode de notation
     * @throws TechnicException si aucune méthode correspondante n'a été trouvée
     */
    public MethodeNotation findByMethodeNotationId(Long eventId, Long idFFG) throws TechnicException {

        // Methods are keyed by event id plus id, so the same id can appear under several events.
        // Both parts are needed to pick one.
        MethodeNotationId methodeNotationId = new MethodeNotationId();
        methodeNotationId.setEventId(eventId);
        methodeNotationId.setId(idFFG);

        Optional<MethodeNotation> methodeNotation = this.methodeNotationRepository.findById(methodeNotationId);
        if (!methodeNotation.isPresent()) {
            // An absent method becomes a not-found technical exception rather than a null or empty
            // result.
            throw this.exceptionFactory.createTechniqueException("error.notation.method.unknown",
                    TypeException.NOTFOUND_ERROR);
        }
        return methodeNotation.get();
    }

    /**
     * Recherche des modèles existants pour un type de méthode particulier
     * 
     * @param type le type de méthode
     * @param eventId l'id de l'évenement
     * @return une liste de modèles
     */
    public List<MethodeNotation> findAllMethodeModeles(Enum<TypeMethode> type, Long eventId) {
        // The repository query does the filtering by type and event.
        return this.methodeNotationRepository.findAllByTypeAndEvenement(type, eventId);
    }

    /**
     * Liste les méthodes de notation depuis la base distante
     * 
     * @return une liste de méthodes de notation ou le status inclus
     */
    public ResponseEntity<MethodeNotationDto[]> findAll() {

        final String URL_METHODES = protocol + "://" + host + ":" + port + "/" + "api/methode/";

        // Only the body of the remote reply is kept. It is rewrapped with status OK, so the remote
        // reply's headers are not passed on.
        return new ResponseEntity<>(restTemplate.exchange(URL_METHODES, HttpMethod.GET, entity, MethodeNotationDto[].class).getBody(), HttpStatus.OK);
    }

    /**
     * Enregistre une méthode de notation en base
     * 
     * @param methodeNotationDto la méthode de notation
     * @param evenement l'évenement associé
     * @return la méthode de notation enregistrée
     * @throws GenericException dans le cas d'une erreur
     */
    public MethodeNotation create(MethodeNotationDto methodeNotationDto, Evenement evenement) throws GenericException {
        
        // The type's string value picks the builder. It must also be a TypeMethode constant name,
        // because each builder calls TypeMethode.valueOf on it.
        switch (methodeNotationDto.getType().getValue()) {
        case "CORPS":
            return this.methodeNotationRepository
                    .save(methodeNotationCorpsJuryFromDto(methodeNotationDto, evenement, new MethodeNotationCorpsJury()));
        case "CORPSCALCULE":
            return this.methodeNotationRepository
                    .save(methodeNotationCorpsCalculeFromDto(methodeNotationDto, evenement, new MethodeNotationCorpsCalcule()));
        case "PASSAGE":
            // The passage is saved before its order rows because saveMethodeNotationOrdreCorps
            // reloads it from the repository and throws IllegalStateException if it is not there.
            final MethodeNotationPassage tmpPassage = this.methodeNotationRepository
                    .save(methodeNotationPassageFromDto(methodeNotationDto, evenement, new MethodeNotationPassage()));
            // Order rows are built only when the DTO lists jury-body methods, and each listed
            // method must already be stored in the same event.
            if (!CollectionUtils.isEmpty(methodeNotationDto.getListeMethodeCorpsJury())) {
                this.methodeNotationCorpsOrdreRepository.saveAll(saveMethodeNotationOrdreCorps(methodeNotationDto, evenement));
            }
            return tmpPassage;
        case "APPAREIL":
            // Saved first for the same reason as the passage: the association builder reloads it
            // by key. The associations are then saved without any check on the size of the passage
            // list.
            final MethodeNotationAppareil tmp = this.methodeNotationRepository
                    .save(methodeNotationAppareilFromDto(methodeNotationDto, evenement, new MethodeNotationAppareil()));
            this.methodeAppareilPassageRepository.saveAll(saveMethodeNotationAppareilPassage(methodeNotationDto, evenement));
            return tmp;
        case "MODELE":
            // Building a model needs its default passage method to be stored already in the same
            // event.
            return this.methodeNotationRepository
                    .save(methodeNotationModeleFromDto(methodeNotationDto, evenement, new MethodeNotationModele()));
        default:
            // Reached for any type string not matched above, so nothing is saved.
            throw this.exceptionFactory.createTechniqueException("error.notation.corps.unknown");
        }
    }

    /**
     * Renvoie la liste des informations de méthodes de notation pour chaque corps
     * @param passage le passage
     * @param corpsId le Corps que l'on cherche
     * @return la liste d'information pour chaque méthode de corps
     * @throws GenericException une exception
     */
    public List<InfoMethodeCorpsDto> getInfosMethodesCorpsPassage(PassageLocalDto passage, Long corpsId) throws GenericException {

        // Jury-body entries are collected and sorted first. Computed-body entries are appended
        // after the sort, so they always come last, in their stored order.
        List<InfoMethodeCorpsDto> infos = new ArrayList<>();
        
        // The passage entity's method is cast to a model. Any other kind of method makes the cast
        // throw ClassCastException.
        MethodeNotationModele methodeNotation = (MethodeNotationModele) this.notationBusiness.findMethodeByEntite(passage.getEntite());
        
        MethodeNotationPassage methodePassage;
        // NotationBusiness picks the passage method from the passage and its model.
        methodePassage = this.notationBusiness.getMethodeNotationPassageFromPassage(passage, methodeNotation);
        
        // for each méthodes corps
        if(!CollectionUtils.isEmpty(methodePassage.getListeMethodeCorpsJury())) {
            methodePassage.getListeMethodeCorpsJury().stream()
                .forEach(metCorps -> {
                    // A null corpsId keeps every jury-body method. Otherwise only those whose body
                    // type id equals corpsId are kept.
                    if(corpsId == null
                            || metCorps.getTypeCorps().getId().equals(corpsId)) {                        
                        
                        // The position comes from the passage's order rows, matched on the
                        // jury-body method id. With no match, the entry gets no order value.
                        Optional<MethodeNotationCorpsOrdre> optMethOrdre = 
                            methodePassage.getListeMethodeCorpsOrdre().stream()
                                .filter(x -> x.getId().getMethodeNotationCorpsJury().getId().equals(metCorps.getId()))
                                .findFirst();
                        
                        InfoMethodeCorpsDto info = new InfoMethodeCorpsDto();
                        
                        if(optMethOrdre.isPresent()) {                            
                            info.setOrdre(optMethOrdre.get().getOrdre());
                        }
                        
                        // Counts, decimal places, threshold and penalty or stability flags are
                        // copied as they are from the jury-body method.
                        info.setNbElement(metCorps.getNbElement());
                        info.setIsElementByElement(metCorps.isElementParElement());
                        info.setIsPenJudged(metCorps.getIsPen());
                        info.setIsStabJudged(metCorps.getIsStab());
                        info.setCorpsId(metCorps.getTypeCorps().getId());
                        info.setLibelleCourt(metCorps.getLibelleCourt());
                        info.setNbDecimalNoteCorps(metCorps.getNbDecimalNoteCorps());
                        info.setNbDecimalNoteJuge(metCorps.getNbDecimalNoteJuge());
                        info.setSeuil(metCorps.getSeuil());
                        // False marks a judged body. Computed bodies below get true and only a
                        // label.
                        info.setCalcule(false); 
                        info.setMethodeCorpsId(metCorps.getId());
                        List<NoteDepartLocalDto> notesDepart = new ArrayList<>();
                        if(!CollectionUtils.isEmpty(metCorps.getNotesDepart())) {
                            metCorps.getNotesDepart().stream()
                                .sorted(Comparator.comparingLong(note -> {  
                                    return note.getOrdre();
                                }))
                                .forEach(note -> {
                                    // Each starting mark is copied into a local DTO, so the entity
                                    // list itself is not handed out.
                                    notesDepart.add(new NoteDepartLocalDto(note));
                                });
                        }
                        
                        info.setStartingMarks(notesDepart);
                        
                        infos.add(info);
                    }
                });
        }
        if(!CollectionUtils.isEmpty(infos)) {
            // Example: body A with order 2 and body B with order 1 give [B, A]. A computed body C
            // appended afterwards gives [B, A, C].
            infos.sort(Comparator.comparing(InfoMethodeCorpsDto::getOrdre));    
        }
        
        // for each corps calculés
        if(!CollectionUtils.isEmpty(methodePassage.getListeCorpsCalcule())) {
            methodePassage.getListeCorpsCalcule().stream()
            .forEach(corpsCalcule -> {
                InfoMethodeCorpsDto info = new InfoMethodeCorpsDto();
                // Computed entries carry only their label and the calcule flag. No ids, order,
                // decimals or starting marks are set.
                info.setCorpsCalculeNom(corpsCalcule.getLibelle());
                info.setCalcule(true); 
                infos.add(info);
            });
        }
        return infos;
    }

    /**
     * Récupère la liste des méthodes de notation locales pour une configuration de juge
     * 
     * @param eventId l'id de l'évenement en cours
     * @return une liste de {@link MethodeNotationConfigJugeDto}
     * @throws TechnicException si l'évenement n'existe pas
     */
    public List<MethodeNotationConfigJugeDto> getMethodeNotationForConfigJuge(Long eventId) throws TechnicException {

        // The results are unique by idFFG and keep only methods that have at least one category.
        List<MethodeNotationConfigJugeDto> methodeNotationsConfigJuges = new ArrayList<>();

        Optional<Evenement> evenement = this.evenementRepository.findById(eventId);

        if (!evenement.isPresent()) {
            // An unknown event id becomes a not-found technical exception before any method is
            // read.
            throw exceptionFactory.createTechniqueException("error.evenement.null", TypeException.NOTFOUND_ERROR);
        }

        List<MethodeNotation> methodeNotation = new ArrayList<>();
        List<Categorie> categories = new ArrayList<>();

        // For a fusion with sub-events, methods and categories come from each sub-event, and the
        // fused event's own are not read. Otherwise they come from the event itself.
        if (evenement.get().getFusion() != null && !evenement.get().getFusion().getEvenements().isEmpty()) {
            for (Evenement sousEvt : evenement.get().getFusion().getEvenements()) {
                methodeNotation.addAll(this.methodeNotationRepository.findByEvenemtn(sousEvt.getId()));
                categories.addAll(this.categorieRepository.findByEvenement(sousEvt.getId()));
            }
        } else {
            methodeNotation.addAll(this.methodeNotationRepository.findByEvenemtn(eventId));
            categories.addAll(this.categorieRepository.findByEvenement(eventId));
        }

        for (MethodeNotation notation : methodeNotation) {

            // The DTO is built from the method and then receives light copies of its matching
            // categories.
            MethodeNotationConfigJugeDto methodeNotationsConfigJuge = new MethodeNotationConfigJugeDto(notation);

            // Categories are matched by method id alone, across all gathered events. With a
            // fusion, a method can therefore collect categories from a sub-event other than its
            // own.
            List<Categorie> filteredCategorie = categories.stream()
                    .filter(c -> c.getIdMethodeNotation() != null && c.getIdMethodeNotation().equals(notation.getId()))
                    .collect(Collectors.toList());

            for (Categorie categ : filteredCategorie) {
                methodeNotationsConfigJuge.addCategorie(new CategorieLigthDto(categ));
            }

            // The first method with a given idFFG is kept. Later ones with the same idFFG are
            // dropped, together with the categories they collected.
            if (!methodeNotationsConfigJuges.stream()
                    .anyMatch(x -> x.getIdFFG().equals(methodeNotationsConfigJuge.getIdFFG()))) {
                methodeNotationsConfigJuges.add(methodeNotationsConfigJuge);
            }
        }

        // Methods with no category are removed only here, after deduplication. Example: the first
        // method with idFFG 7 has no category and a later one with idFFG 7 has two. The later one
        // was already dropped above, the first is removed here, so idFFG 7 is missing from the
        // result.
        return methodeNotationsConfigJuges.stream()
                .filter(c -> c.getCategories() != null && !c.getCategories().isEmpty())
                .collect(Collectors.toList());

    }

    /**
     * Alimente une méthode de jury (corps) depuis un method dto
     * @param dto le dto
     * @param evenement l'evenement
     * @param methodeNotationCorpsJury la méthode de notation jury à alimenter
     * @return la méthode de notation jury alimentée
     * @throws GenericException une erreur
     */
    private MethodeNotationCorpsJury methodeNotationCorpsJuryFromDto(MethodeNotationDto dto, Evenement evenement,
            MethodeNotationCorpsJury methodeNotationCorpsJury) throws GenericException {

        // The target entity is passed in and filled in place. create always passes a new instance.
        methodeNotationCorpsJury.setId(dto.getId());
        methodeNotationCorpsJury.setEventId(evenement.getId());
        methodeNotationCorpsJury.setEvenement(evenement);
        // Enum.valueOf throws IllegalArgumentException if the type value is not a TypeMethode
        // constant name.
        methodeNotationCorpsJury.setType(TypeMethode.valueOf(dto.getType().getValue()));
        // The discipline is converted straight from the DTO, not loaded from the repository as it
        // is for computed bodies.
        methodeNotationCorpsJury.setDiscipline(DisciplineBusiness.disciplineFromDto(dto.getDiscipline()));
        methodeNotationCorpsJury.setIsActive(dto.isActive());
        methodeNotationCorpsJury.setLibelle(dto.getLibelle());
        methodeNotationCorpsJury.setLibelleCourt(dto.getLibelleCourt());
        if (dto.getCommentaire() != null) {
            // The comment is stored HTML-encoded, e.g. "<" is kept as "&lt;"; a null comment
            // leaves the field untouched.
            methodeNotationCorpsJury.setCommentaire(Encode.forHtml(dto.getCommentaire()));
        }
        methodeNotationCorpsJury.setNbDecimalNoteCorps(dto.getNbDecimalNoteCorps());
        methodeNotationCorpsJury.setNbDecimalNoteJuge(dto.getNbDecimalNoteJuge());
        methodeNotationCorpsJury.setElementParElement(dto.isElementParElement());
        methodeNotationCorpsJury.setNbElement(dto.getNbElement());
        methodeNotationCorpsJury.setIsPen(dto.getIsPenaliteJuge());
        methodeNotationCorpsJury.setIsStab(dto.getIsStabiliteJuge());
        methodeNotationCorpsJury.setNbJugeMax(dto.getNbJugeMax());
        methodeNotationCorpsJury.setNbJugeMed(dto.getNbJugeMed());
        methodeNotationCorpsJury.setNbJugeMin(dto.getNbJugeMin());
        methodeNotationCorpsJury.setNbJugeDefaut(dto.getNbJugeDefaut());
        // The body type is set only when the DTO has one; otherwise the entity keeps its current
        // value.
        if (dto.getTypeCorps() != null) {
            methodeNotationCorpsJury.setTypeCorps(CorpsBusiness.corpsFromDto(dto.getTypeCorps()));
        }
        methodeNotationCorpsJury.setSeuil(dto.getSeuil());
        methodeNotationCorpsJury.setIsPlafonnee(dto.isPlafonnee());
        methodeNotationCorpsJury.setEqual(dto.isEqual());

        // Starting marks are replaced only when the DTO has some. A null or empty list keeps
        // whatever the entity already held.
        if (!CollectionUtils.isEmpty(dto.getNotesDepart())) {
            List<NoteDepart> notesDepart = new ArrayList<>();
            dto.getNotesDepart().stream().forEach(noteDto -> {

                NoteDepart noteDepart = new NoteDepart();
                noteDepart.setActive(noteDto.getIsActive());
                // The event id is appended to the note id, so note 12 in event 3 gets id "12-3"
                // and copies of one note in different events get different ids.
                noteDepart.setId(noteDto.getId() + "-" + evenement.getId());
                noteDepart.setLibelle(noteDto.getLibelle());
                noteDepart.setValeur(noteDto.getValeur());
                // Each mark points back to its jury-body method.
                noteDepart.setMethodeNotationCorpsJury(methodeNotationCorpsJury);
                notesDepart.add(noteDepart);
            });
            methodeNotationCorpsJury.setNotesDepart(notesDepart);
        }

        // The algorithm list is created when absent or empty and cleared in place otherwise. The
        // entity keeps the same list instance and ends up holding only the DTO's algorithms.
        if (CollectionUtils.isEmpty(methodeNotationCorpsJury.getAlgorithmes())) {
            List<Algorithme> algorithmes = new ArrayList<>();
            methodeNotationCorpsJury.setAlgorithmes(algorithmes);
        } else {
            methodeNotationCorpsJury.getAlgorithmes().clear();
        }

        for (AlgoDto algoDto : dto.getAlgorithmes()) {
            // Each algorithm DTO is validated before conversion, and the results are added in the
            // DTO's order.
            this.algoValidator.validate(algoDto);
            methodeNotationCorpsJury.getAlgorithmes()
                    .add(this.algorithmeBusiness.algoCorpsJuryFromDto(algoDto, methodeNotationCorpsJury));
        }

        return methodeNotationCorpsJury;
    }

    /**
     * Alimente une méthode de jury (corps calculés) depuis un method dto
     * @param dto le dto
     * @param evenement l'evenement
     * @param methodeNotationCorpsCalcule la méthode de notation corps calculés à alimenter
     * @return la méthode de notation corps calculés alimentée
     * @throws GenericException une erreur
     */
    private MethodeNotationCorpsCalcule methodeNotationCorpsCalculeFromDto(MethodeNotationDto dto, Evenement evenement,
            MethodeNotationCorpsCalcule methodeNotationCorpsCalcule) throws GenericException {

        methodeNotationCorpsCalcule.setId(dto.getId());
        methodeNotationCorpsCalcule.setEventId(evenement.getId());
        methodeNotationCorpsCalcule.setEvenement(evenement);
        methodeNotationCorpsCalcule.setType(TypeMethode.valueOf(dto.getType().getValue()));

        // The passage link is looked up by idFFG within the event. If none is found, the link is
        // left unset with no error. A method that is found must be a passage, or the cast fails.
        if (dto.getMethodeNotationPassage() != null) {
            Optional<MethodeNotation> methodePassageOpt = this.methodeNotationRepository
                    .findByIdFFGAndEvenement(dto.getMethodeNotationPassage().getId(), evenement.getId());

            if (methodePassageOpt.isPresent()) {
                MethodeNotationPassage methodePassage = (MethodeNotationPassage) methodePassageOpt.get();
                methodeNotationCorpsCalcule.setMethodeNotationPassage(methodePassage);
            }
        }

        // Here the discipline is loaded from the repository, and an unknown id raises a technical
        // exception keyed by ERROR_NULL_KEY. A null discipline DTO leaves the discipline unset.
        if (dto.getDiscipline() != null) {
            Optional<Discipline> discipline = this.disciplineRepository.findById(dto.getDiscipline().getId());
            if (!discipline.isPresent()) {
                throw this.exceptionFactory.createTechniqueException(ERROR_NULL_KEY);
            }
            methodeNotationCorpsCalcule.setDiscipline(discipline.get());
        }

        methodeNotationCorpsCalcule.setIsActive(dto.isActive());
        methodeNotationCorpsCalcule.setLibelle(dto.getLibelle());
        methodeNotationCorpsCalcule.setLibelleCourt(dto.getLibelleCourt());
        if (dto.getTypeCorps() != null) {
            methodeNotationCorpsCalcule.setTypeCorps(CorpsBusiness.corpsFromDto(dto.getTypeCorps()));
        }

        // The correspondence table is looked up within the event. An unknown id is ignored and the
        // table stays unset.
        if (dto.getTableCorrespondanceId() != null) {
            Optional<TableCorrespondance> tableCorrespondance = this.tableCorrespondanceRepository
                    .findByIdAndEventId(dto.getTableCorrespondanceId(), evenement.getId());
            if (tableCorrespondance.isPresent()) {
                methodeNotationCorpsCalcule.setTableCorrespondance(tableCorrespondance.get());
            }
        }

        methodeNotationCorpsCalcule.setIsPlafonnee(dto.isPlafonnee());
        methodeNotationCorpsCalcule.setIsTableCorrespondance(dto.getIsTableCorrespondance());

        // The same reset as for jury bodies: the list is created or cleared in place, then
        // refilled.
        if (CollectionUtils.isEmpty(methodeNotationCorpsCalcule.getAlgorithmes())) {
            List<Algorithme> algorithmes = new ArrayList<>();
            methodeNotationCorpsCalcule.setAlgorithmes(algorithmes);
        } else {
            methodeNotationCorpsCalcule.getAlgorithmes().clear();
        }

        for (AlgoDto algoDto : dto.getAlgorithmes()) {
            this.algoValidator.validate(algoDto);
            // Computed bodies reuse the jury-body algorithm converter of algorithmeBusiness.
            methodeNotationCorpsCalcule.getAlgorithmes()
                    .add(this.algorithmeBusiness.algoCorpsJuryFromDto(algoDto, methodeNotationCorpsCalcule));
        }

        return methodeNotationCorpsCalcule;
    }

    /**
     * Alimente une méthode de jury (passage) depuis un method dto
     * @param dto le dto
     * @param evenement l'evenement
     * @param methodeNotationPassage la méthode de notation passage à alimenter
     * @return la méthode de notation passage alimentée
     * @throws GenericException une erreur
     */
    private MethodeNotationPassage methodeNotationPassageFromDto(MethodeNotationDto dto, Evenement evenement,
            MethodeNotationPassage methodeNotationPassage) throws GenericException {
        
        methodeNotationPassage.setId(dto.getId());
        methodeNotationPassage.setEvenement(evenement);
        methodeNotationPassage.setEventId(evenement.getId());
        methodeNotationPassage.setType(TypeMethode.valueOf(dto.getType().getValue()));
        // As for jury bodies, the discipline is converted from the DTO without a repository
        // lookup.
        methodeNotationPassage.setDiscipline(DisciplineBusiness.disciplineFromDto(dto.getDiscipline()));
        methodeNotationPassage.setIsActive(dto.isActive());
        methodeNotationPassage.setLibelle(dto.getLibelle());
        methodeNotationPassage.setLibelleCourt(dto.getLibelleCourt());
        if (dto.getCommentaire() != null) {
            methodeNotationPassage.setCommentaire(Encode.forHtml(dto.getCommentaire()));
        }

        if (CollectionUtils.isEmpty(methodeNotationPassage.getAlgorithmes())) {
            List<Algorithme> algorithmes = new ArrayList<>();
            methodeNotationPassage.setAlgorithmes(algorithmes);
        } else {
            methodeNotationPassage.getAlgorithmes().clear();
        }

        for (AlgoDto algoDto : dto.getAlgorithmes()) {
            this.algoValidator.validate(algoDto);
            // Passage algorithms go through the static passage converter, which links each one to
            // this passage method.
            methodeNotationPassage.getAlgorithmes()
                    .add(AlgorithmeBusiness.algoPassageFromDto(algoDto, methodeNotationPassage));
        }

        return methodeNotationPassage;
    }

    /**
     * Met à jour les listes d'ordre des corps de la méthode de notation de passage
     * 
     * @param dto le dto de la méthode de passage
     * @param evenement l'evenement
     * @return la liste des ordres des corps de la méthode de notation passage
     */
    private List<MethodeNotationCorpsOrdre> saveMethodeNotationOrdreCorps(MethodeNotationDto dto,
            Evenement evenement) {

        // The passage is reloaded by (event id, DTO id), so it must have been saved beforehand. If
        // it is absent, IllegalStateException is thrown.
        MethodeNotationId methodeNotationId = new MethodeNotationId();
        methodeNotationId.setEventId(evenement.getId());
        methodeNotationId.setId(dto.getId());
        Optional<MethodeNotation> opt = this.methodeNotationRepository.findById(methodeNotationId);
        if (!opt.isPresent()) {
            throw new IllegalStateException(ERROR_NULL_METHOD);
        }
        MethodeNotationPassage methodeNotationPassage = (MethodeNotationPassage) opt.get();
        // Every jury-body id in the DTO must resolve within the event, or IllegalStateException is
        // thrown. A method of another kind fails the cast.
        if (!CollectionUtils.isEmpty(dto.getListeMethodeCorpsJury())) {
            List<MethodeNotationCorpsJury> list = dto.getListeMethodeCorpsJury()
                    .stream()
                    .map(x -> {
                        MethodeNotationId methodeNotationCorpsId = new MethodeNotationId();
                        methodeNotationCorpsId.setId(x.getId());
                        methodeNotationCorpsId.setEventId(evenement.getId());
                        Optional<MethodeNotation> optMncj = this.methodeNotationRepository.findById(methodeNotationCorpsId);
                        if(!optMncj.isPresent()) {
                            throw new IllegalStateException(ERROR_NULL_METHOD);
                        }
                        return (MethodeNotationCorpsJury) (optMncj.get());
                    }).collect(Collectors.toList());
            // Order rows are rebuilt only when the DTO supplies some, and they replace the
            // passage's list as a whole.
            if (!CollectionUtils.isEmpty(dto.getMethodesNotationCorpsOrdre())) {
                methodeNotationPassage
                        .setListeMethodeCorpsOrdre(dto.getMethodesNotationCorpsOrdre()
                                .stream()
                                .map(x -> {
                                    MethodeNotationCorpsOrdre mnco = new MethodeNotationCorpsOrdre();
                                    // The row's jury-body method is searched by id among the
                                    // methods resolved above.
                                    Optional<MethodeNotationCorpsJury> optMncj = list.stream()
                                            .filter(m -> m.getId().equals(x.getMethodeCorpsJury().getId()))
                                            .findAny();
                                    if (optMncj.isPresent()) {
                                        // The row's key combines the jury-body method and the
                                        // passage, and its ordre comes from the DTO entry.
                                        MethodeNotationCorpsOrdreId methodeId = new MethodeNotationCorpsOrdreId();
                                        methodeId.setMethodeNotationCorpsJury(optMncj.get());
                                        methodeId.setMethodeNotationPassage(methodeNotationPassage);
                                        mnco.setId(methodeId);
                                        mnco.setOrdre(x.getOrdre());
                                    }
                                    return mnco;
                                })
                                .collect(Collectors.toList()));
            }
        }

        // The returned list is the one now held by the passage, so the caller saves the same row
        // objects the passage refers to.
        return methodeNotationPassage.getListeMethodeCorpsOrdre();
    }

    /**
     * Alimente une méthode d'appareil depuis un method dto
     * 
     * @param dto le dto
     * @param evenement l'evenement
     * @param methodeNotationAppareil la méthode de notation appareil à alimenter
     * @return la méthode de notation appareil alimentée
     * @throws GenericException une erreur
     */
    private MethodeNotationAppareil methodeNotationAppareilFromDto(MethodeNotationDto dto, Evenement evenement,
            MethodeNotationAppareil methodeNotationAppareil) throws GenericException {

        methodeNotationAppareil.setId(dto.getId());
        methodeNotationAppareil.setEvenement(evenement);
        methodeNotationAppareil.setEventId(evenement.getId());
        methodeNotationAppareil.setType(TypeMethode.valueOf(dto.getType().getValue()));
        methodeNotationAppareil.setDiscipline(DisciplineBusiness.disciplineFromDto(dto.getDiscipline()));
        methodeNotationAppareil.setIsActive(dto.isActive());
        methodeNotationAppareil.setLibelle(dto.getLibelle());
        methodeNotationAppareil.setLibelleCourt(dto.getLibelleCourt());
        if (dto.getCommentaire() != null) {
            methodeNotationAppareil.setCommentaire(Encode.forHtml(dto.getCommentaire()));
        }
        // Minimum, maximum and median passage counts, plus the equal-passages flag, are copied
        // from the DTO as they are.
        methodeNotationAppareil.setNbPassageMin(dto.getNbPassageMin());
        methodeNotationAppareil.setNbPassageMax(dto.getNbPassageMax());
        methodeNotationAppareil.setNbPassageMed(dto.getNbPassageMed());
        methodeNotationAppareil.setIsPassagesEqual(dto.isPassagesEqual());

        if (CollectionUtils.isEmpty(methodeNotationAppareil.getAlgorithmes())) {
            List<Algorithme> algorithmes = new ArrayList<>();
            methodeNotationAppareil.setAlgorithmes(algorithmes);
        } else {
            methodeNotationAppareil.getAlgorithmes().clear();
        }

        for (AlgoDto algoDto : dto.getAlgorithmes()) {
            this.algoValidator.validate(algoDto);
            // Apparatus algorithms go through the static apparatus converter, which links each one
            // to this method.
            methodeNotationAppareil.getAlgorithmes()
                    .add(AlgorithmeBusiness.algoAppareilFromDto(algoDto, methodeNotationAppareil));
        }

        return methodeNotationAppareil;
    }

    /**
     * Construit les associations entre la méthode d'appareil et ses méthodes de passage
     * 
     * @param dto le dto de la méthode d'appareil
     * @param evenement l'evenement
     * @return la liste des associations appareil / passage
     */
    private List<MethodeAppareilPassage> saveMethodeNotationAppareilPassage(MethodeNotationDto dto,
            Evenement evenement) {

        // The apparatus method is reloaded by (event id, DTO id), so create must save it first. If
        // it is absent, IllegalStateException is thrown.
        MethodeNotationId methodeNotationId = new MethodeNotationId();
        methodeNotationId.setEventId(evenement.getId());
        methodeNotationId.setId(dto.getId());
        Optional<MethodeNotation> opt = this.methodeNotationRepository.findById(methodeNotationId);
        if (!opt.isPresent()) {
            throw new IllegalStateException(ERROR_NULL_METHOD);
        }
        MethodeNotationAppareil methodeNotationAppareil = (MethodeNotationAppareil) opt.get();

        // One association is built for each listed passage method, each resolved within the event.
        // A missing method throws IllegalStateException, and a method that is not a passage fails
        // the cast.
        return dto.getListeMethodePassage()
                .stream()
                .map(x -> {
                    MethodeNotationId methodeNotationIdpassage = new MethodeNotationId();
                    methodeNotationIdpassage.setId(x.getId());
                    methodeNotationIdpassage.setEventId(evenement.getId());
                    Optional<MethodeNotation> optMncj = this.methodeNotationRepository.findById(methodeNotationIdpassage);
                    if (!optMncj.isPresent()) {
                        throw new IllegalStateException(ERROR_NULL_METHOD);
                    }
                    MethodeAppareilPassage association = new MethodeAppareilPassage();
                    association.setMethodeNotationPassage((MethodeNotationPassage) optMncj.get());
                    association.setMethodeNotationAppareil(methodeNotationAppareil);
                    // The position is copied from the DTO entry, so the order of the passages
                    // comes from the DTO, not from the list order.
                    association.setPosition(x.getPosition());
                    // The association is also added to the apparatus method's own list, which is
                    // created on first use. The loaded entity and the returned list therefore hold
                    // the same objects.
                    if(methodeNotationAppareil.getListeMethodeAppareilPassage() == null) {
                        methodeNotationAppareil.setListeMethodeAppareilPassage(new ArrayList<>());
                    }
                    methodeNotationAppareil.getListeMethodeAppareilPassage().add(association);
                    return association;
                }).collect(Collectors.toList());
    }

    /**
     * Alimente une méthode modèle depuis un method dto
     * 
     * @param dto le dto
     * @param evenement l'evenement
     * @param methodeNotationModele la méthode de notation modèle à alimenter
     * @return la méthode de notation modèle alimentée
     * @throws GenericException une erreur
     */
    private MethodeNotationModele methodeNotationModeleFromDto(MethodeNotationDto dto, Evenement evenement,
            MethodeNotationModele methodeNotationModele) throws GenericException {

        methodeNotationModele.setId(dto.getId());
        methodeNotationModele.setEvenement(evenement);
        methodeNotationModele.setEventId(evenement.getId());
        methodeNotationModele.setType(TypeMethode.valueOf(dto.getType().getValue()));
        // As in the other builders except computed bodies, the discipline is converted from the
        // DTO directly.
        methodeNotationModele.setDiscipline(DisciplineBusiness.disciplineFromDto(dto.getDiscipline()));
        methodeNotationModele.setIsActive(dto.isActive());
        methodeNotationModele.setLibelle(dto.getLibelle());
        methodeNotationModele.setLibelleCourt(dto.getLibelleCourt());
        if (dto.getCommentaire() != null) {
            methodeNotationModele.setCommentaire(Encode.forHtml(dto.getCommentaire()));
        }

        // The default passage method is looked up by the DTO's default-method id within the event.
        // If it is absent, IllegalStateException is thrown, and a method that is not a passage
        // fails the cast.
        MethodeNotationId methodeNotationId = new MethodeNotationId();
        methodeNotationId.setId(dto.getMethodeNotationDefaut().getId());
        methodeNotationId.setEventId(evenement.getId());
        Optional<MethodeNotation> mnPassage = this.methodeNotationRepository.findById(methodeNotationId);
        if (!mnPassage.isPresent()) {
            throw new IllegalStateException(ERROR_NULL_METHOD);
        }
        methodeNotationModele.setMethodePassageDefaut((MethodeNotationPassage) mnPassage.get());

        // Alerts are cleared in place or created, then rebuilt from the DTO. A null or empty DTO
        // list leaves the model with an empty alert list.
        if (CollectionUtils.isEmpty(methodeNotationModele.getAlertes())) {
            List<Alerte> alertes = new ArrayList<>();
            methodeNotationModele.setAlertes(alertes);
        } else {
            methodeNotationModele.getAlertes().clear();
        }

        if (!CollectionUtils.isEmpty(dto.getAlertes())) {
            for (AlerteDto alerteDto : dto.getAlertes()) {
                // The static alert converter links each alert to this model.
                methodeNotationModele.getAlertes().add(AlerteBusiness.alerteFromDto(alerteDto, methodeNotationModele));
            }
        }

        // Apparatus exceptions follow the same reset-and-rebuild rule as alerts, using the
        // injected exceptionAppareilBusiness.
        if (CollectionUtils.isEmpty(methodeNotationModele.getListExceptionsAppareil())) {
            List<ExceptionAppareil> exceptionsAppareil = new ArrayList<>();
            methodeNotationModele.setListExceptionsAppareil(exceptionsAppareil);
        } else {
            methodeNotationModele.getListExceptionsAppareil().clear();
        }

        if (!CollectionUtils.isEmpty(dto.getListExceptionsAppareil())) {
            for (ExceptionAppareilDto exceptionAppareilDto : dto.getListExceptionsAppareil()) {
                methodeNotationModele.getListExceptionsAppareil().add(this.exceptionAppareilBusiness
                        .exceptionAppareilFromDto(exceptionAppareilDto, methodeNotationModele));
            }
        }

        return methodeNotationModele;
    }
}
