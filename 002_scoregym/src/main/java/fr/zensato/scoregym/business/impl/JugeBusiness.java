/*
 * Manages the judges of an event. It creates or reuses Juge rows from a JugeDto, binds a WebSocket
 * session to a judge, lists judge engagements and their ordos, replaces one judge by another, and
 * deletes judge positions. getOrdos is the central query. It loads the nominative and provisional
 * engagements of the event, or of every event in its fusion, and narrows their ordo lists by
 * subdivision, apparatus, regroupement and scoring method. getJugesEngagesCorpsAndCategories and
 * deleteEngagements both build on getOrdos. Replacement moves ordos onto a nominative engagement
 * of the source judge's club, and deletion removes notes and ordos at given positions before
 * shifting the rest down.
 */
package fr.zensato.scoregym.business.impl;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.bean.WebSocketJugeBean;
import fr.zensato.scoregym.business.notation.IJugeBusiness;
import fr.zensato.scoregym.business.notation.NotationBusiness;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.JugeDto;
import fr.zensato.scoregym.dto.local.NiveauJugeLocalDto;
import fr.zensato.scoregym.dto.local.juge.EngagementJugeDto;
import fr.zensato.scoregym.dto.local.juge.JugeConfigDto;
import fr.zensato.scoregym.dto.local.juge.JugeJugeDto;
import fr.zensato.scoregym.dto.local.juge.OrdoJugeDto;
import fr.zensato.scoregym.dto.local.juge.RemplacementFormDto;
import fr.zensato.scoregym.enumeration.TypeEngagementJuge;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.Juge;
import fr.zensato.scoregym.model.JugeParamCorps;
import fr.zensato.scoregym.model.JugeParamCorpsPosition;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ParametreCorps;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.note.NoteJuge;
import fr.zensato.scoregym.model.ordo.OrdoJuge;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.model.ordo.Plateau;
import fr.zensato.scoregym.model.ordo.Sequence;
import fr.zensato.scoregym.model.ordo.SubDivision;
import fr.zensato.scoregym.model.ordo.SubDivisionCategorie;
import fr.zensato.scoregym.model.ordojuge.AssocJugeEngagement;
import fr.zensato.scoregym.model.ordojuge.EngagementNominatifJuge;
import fr.zensato.scoregym.model.ordojuge.EngagementPrevisionnelJuge;
import fr.zensato.scoregym.repository.ActeurRepository;
import fr.zensato.scoregym.repository.CategorieRepository;
import fr.zensato.scoregym.repository.EvenementRepository;
import fr.zensato.scoregym.repository.IWebSocketSessionRepository;
import fr.zensato.scoregym.repository.JugeRepository;
import fr.zensato.scoregym.repository.RegroupementRepository;
import fr.zensato.scoregym.repository.SubDivisionCategorieRepository;
import fr.zensato.scoregym.repository.methodenotation.MethodeNotationCorpsJuryRepository;
import fr.zensato.scoregym.repository.methodenotation.MethodeNotationRepository;
import fr.zensato.scoregym.repository.ordo.ParticipantRepository;
import fr.zensato.scoregym.repository.ordojuge.EngagementNominatifJugeRepository;
import fr.zensato.scoregym.repository.ordojuge.EngagementPrevisionnelJugeRepository;
import fr.zensato.scoregym.repository.ordojuge.OrdoJugeRepository;
import fr.zensato.scoregym.validator.genericvalidator.Validator;

import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.socket.WebSocketSession;

@Service
@Transactional
public class JugeBusiness implements IJugeBusiness {

        /**
         * Builds the technical and business exceptions from message keys such as
         * error.judgeNotNull or error.evenement.null.
         */
        @Autowired
        private ExceptionFactory exceptionFactory;

        @Autowired
        private JugeRepository jugeRepository;

        /**
         * Store of open judge WebSocket sessions. registerJuge adds entries to it, and
         * getAllConnectedJuges reads the connected judge ids from it rather than from the
         * database.
         */
        @Autowired
        private IWebSocketSessionRepository webSocketSessionRepository;

        /**
         * Runs first in createJuge, before any repository lookup, so a DTO it rejects never
         * reaches the database.
         */
        @Autowired
        private Validator<JugeDto> jugeValidator;

        @Autowired
        private CategorieRepository categorieRepository;

        @Autowired
        private EngagementNominatifJugeRepository engagementNominatifJugeRepository;

        @Autowired
        private EngagementPrevisionnelJugeRepository engagementPrevisionnelJugeRepository;

        @Autowired
        private ActeurRepository acteurRepository;

        @Autowired
        private EvenementRepository evenementRepository;

        @Autowired
        private OrdoJugeRepository ordoJugeRepository;

        @Autowired
        private MethodeNotationRepository methodeNotationRepository;

        @Autowired
        private SubDivisionCategorieRepository subDivisionCategorieRepository;

        /**
         * Used only by deleteEngagements to load, delete and renumber judges' notes before the
         * ordos are changed.
         */
        @Autowired
        private NotationBusiness notationBusiness;

        @Autowired
        private RegroupementRepository regroupementRepository;

        @Autowired
        private ParticipantRepository participantRepository;

        /**
         * Supplies the scoring methods of a corps type across a set of event ids. getOrdos keeps
         * only ordos whose methodeCorpsId is the id of one of these methods.
         */
        @Autowired
        private MethodeNotationCorpsJuryRepository methodeNotationCorpsJuryRepository;

        /**
         * Creer ou recuperer un juge depuis le jugeDto passé
         *
         * @param juge
         * @return
         * @throws BusinessException
         * @throws TechnicException
         */
        @Override
        public JugeDto createJuge(final JugeDto juge) throws TechnicException, BusinessException {
                // A null DTO is reported as a technical error, and validation is never reached.
                if (juge == null) {
                        throw exceptionFactory.createTechniqueException("error.judgeNotNull");
                }

                // Any validation failure propagates from here and nothing is looked up or saved.
                jugeValidator.validate(juge);
                // Si le juge existe, on le renvoie avec son api
                Optional<Juge> jugeExist;
                // With a plateau, the lookup is by name and plateau id. Otherwise it is by name
                // and the ids of all the DTO's categories, so the category list must be non-null
                // on that path. In both cases only the first match is used.
                if (juge.getPlateau() != null) {
                        jugeExist = jugeRepository.findByNomAndByPlateauId(juge.getNom(), juge.getPlateau().getId())
                                        .stream().findFirst();
                } else {
                        jugeExist = jugeRepository
                                        .findByNomAndByCategorieId(juge.getNom(),
                                                        juge.getCategories().stream().map(cat -> cat.getId())
                                                                        .collect(Collectors.toList()))
                                        .stream().findFirst();
                }
                // lastConfig asks to reuse a stored configuration, so asking for one when no judge
                // matches is a business error rather than a silent creation.
                if (!jugeExist.isPresent() && juge.getLastConfig()) {
                        throw exceptionFactory.createBusinessException("error.configDoesNotExist");
                }
                Juge jugeBDD = null;
                // The stored judge is returned unchanged only when lastConfig is set and a match
                // exists. When lastConfig is false, a new Juge is built and saved whether or not a
                // match exists, so repeated calls without lastConfig add one row each.
                if (jugeExist.isPresent() && juge.getLastConfig()) {
                        jugeBDD = jugeExist.get();
                } else {
                        // Save returns the persisted entity, and that entity is what the returned
                        // DTO is built from.
                        jugeBDD = jugeRepository.save(this.convertJugeDtoToJuge(juge));
                }

                // Récupère juge et API
                return new JugeDto(jugeBDD);
        }

        /**
         * Enregistrer le juge
         *
         * @param juge juge
         * @throws TechnicException TechnicException
         */
        @Override
        public void registerJuge(final WebSocketJugeBean juge, final WebSocketSession session)
                        throws TechnicException {

                // The judge must already be stored. The session is filed under the stored entity's
                // id, together with the bean's isPassageNeeded flag.
                Optional<Juge> jugeOpt = jugeRepository.findById(juge.getJudgeId());
                if (jugeOpt.isPresent()) {
                        webSocketSessionRepository.registerJuge(jugeOpt.get().getId(), session,
                                        juge.getIsPassageNeeded());
                } else {
                        // An unknown judge id leaves the session unregistered and surfaces as a
                        // technical error to the WebSocket caller.
                        throw exceptionFactory.createTechniqueException("error.unknowJuge");
                }

        }

        /**
         * Récuperer juge par son id
         *
         * @param jugeId id du juge
         * @return juge
         */
        @Override
        public JugeDto findJugeById(final Long jugeId) {
                Optional<Juge> opt = jugeRepository.findById(jugeId);

                // When the id is unknown, no exception is raised and the result is a newly built
                // empty DTO, never null.
                if (opt.isPresent()) {
                        return new JugeDto(opt.get());
                }
                return new JugeDto();// attention à bien tester le code de retour avant de prendre l'id
        }

        /**
         * Récuperer tous les juges connectés
         *
         * @return juges
         */
        public List<JugeJugeDto> getAllConnectedJuges() {
                // The ids come from the live session store. A null or empty list returns an empty
                // result without touching the judge repository.
                List<Long> jugeIds = webSocketSessionRepository.getAllConnectedJugeId();

                if (jugeIds == null || jugeIds.isEmpty()) {
                        return new ArrayList<>();
                }
                List<Juge> juges = jugeRepository.findJudgesByIds(jugeIds);

                // Each Juge found becomes a JugeJugeDto, in the order the repository returns them.
                return juges.stream().map(JugeJugeDto::new).collect(Collectors.toList());
        }

        /**
         * Builds a new, unsaved Juge from the DTO. Related objects such as plateau, apparatus,
         * categories, sequences, subdivisions and event are fresh instances carrying only an id,
         * so nothing is read from the database here. Null or empty DTO lists become empty lists on
         * the entity. The discipline is copied field by field and must be present, because it is
         * read without a null check.
         */
        private Juge convertJugeDtoToJuge(JugeDto juge) {

                // Conversion du DTO en entité juge
                Juge j = new Juge();
                j.setNom(juge.getNom());
                j.setActeurId(juge.getActeurId());
                // A plateau whose id is null is treated as no plateau at all.
                if (juge.getPlateau() != null && juge.getPlateau().getId() != null) {
                        Plateau plateau = new Plateau();
                        plateau.setId(juge.getPlateau().getId());
                        j.setPlateau(plateau);
                }

                List<Appareil> appareils = new ArrayList<>();
                // Only the apparatus ids are carried over.
                if (juge.getAppareils() != null && !juge.getAppareils().isEmpty()) {
                        juge.getAppareils().stream().forEach(temp -> {
                                Appareil appTemp = new Appareil();
                                appTemp.setId(temp.getId());
                                appareils.add(appTemp);
                        });
                }

                j.setAppareils(appareils);

                List<JugeParamCorps> paramCorps = new ArrayList<>();

                // Each JugeParamCorps gets an id-only Appareil when an apparatus id is given, plus
                // the category and method ids. Its positions point back to it and it points back
                // to the new judge, so both ends of every link are set before the entity is saved.
                if (juge.getParamCorps() != null && !juge.getParamCorps().isEmpty()) {
                        juge.getParamCorps().stream().forEach(temp -> {
                                JugeParamCorps paramTemp = new JugeParamCorps();

                                // A parameter without an apparatus id keeps a null apparatus.
                                if (temp.getIdAppareil() != null) {
                                        Appareil app = new Appareil();
                                        app.setId(temp.getIdAppareil());
                                        paramTemp.setAppareil(app);
                                }

                                paramTemp.setIdCategorie(temp.getIdCategorie());
                                paramTemp.setIdMethode(temp.getIdMethode());
                                // Every position entry needs a corps, since its id is read without
                                // a null check. A null or empty position list leaves the
                                // parameter's positions unset.
                                if (temp.getJugeParamCorpsPosition() != null
                                                && !temp.getJugeParamCorpsPosition().isEmpty()) {
                                        List<JugeParamCorpsPosition> allParamCorpsPosition = new ArrayList<>();
                                        temp.getJugeParamCorpsPosition().stream().forEach(paramCorpsPosition -> {
                                                Corps corpsTemp = new Corps();
                                                corpsTemp.setId(paramCorpsPosition.getCorps().getId());

                                                JugeParamCorpsPosition newJpcp = new JugeParamCorpsPosition();
                                                newJpcp.setCorps(corpsTemp);
                                                newJpcp.setPosition(paramCorpsPosition.getPosition());
                                                // Back reference from each position to the parameter
                                                // that owns it.
                                                newJpcp.setJugeParamCorps(paramTemp);
                                                allParamCorpsPosition.add(newJpcp);
                                        });

                                        paramTemp.setCorpsPosition(allParamCorpsPosition);
                                }
                                // Link from the parameter to the judge being built.
                                paramTemp.setJuge(j);
                                paramCorps.add(paramTemp);
                        });
                }

                j.setParamCorps(paramCorps);

                List<Corps> corps = new ArrayList<>();
                if (juge.getCorps() != null && !juge.getCorps().isEmpty()) {
                        juge.getCorps().forEach(temp -> {
                                Corps corpsTemp = new Corps();
                                corpsTemp.setId(temp.getId());
                                corps.add(corpsTemp);
                        });
                }

                List<Categorie> categories = new ArrayList<>();
                // Category ids kept on the judge are the same ones used for the name lookup in
                // createJuge when there is no plateau.
                if (juge.getCategories() != null && !juge.getCategories().isEmpty()) {
                        juge.getCategories().stream().forEach(cat -> {
                                Categorie categorie = new Categorie();
                                categorie.setId(cat.getId());
                                categories.add(categorie);
                        });
                }

                j.setCategories(categories);

                List<Sequence> sequences = new ArrayList<>();
                // Sequences are carried as id-only references.
                if (juge.getSequences() != null && !juge.getSequences().isEmpty()) {
                        juge.getSequences().stream().forEach(seq -> {
                                Sequence sequence = new Sequence();
                                sequence.setId(seq.getId());
                                sequences.add(sequence);
                        });
                }

                j.setSequences(sequences);

                List<SubDivision> subDivisions = new ArrayList<>();
                // CollectionUtils.isEmpty treats a null list and an empty list alike, matching the
                // explicit checks used above.
                if (!CollectionUtils.isEmpty(juge.getSubDivisions())) {
                        juge.getSubDivisions().forEach(sub -> {
                                SubDivision subDivision = new SubDivision();
                                subDivision.setId(sub.getId());
                                subDivisions.add(subDivision);
                        });
                }

                j.setSubDivisions(subDivisions);
                // regroupementOrdre is copied as is, including null.
                j.setRegroupementOrdre(juge.getRegroupementOrdre());
                Discipline discipline = new Discipline();
                // getDiscipline() must be non-null here, because all three fields are read from
                // it.
                discipline.setAbreviation(juge.getDiscipline().getAbreviation());
                discipline.setId(juge.getDiscipline().getId());
                discipline.setLibelle(juge.getDiscipline().getLibelle());
                j.setDiscipline(discipline);

                Evenement evenement = new Evenement();
                // The DTO holds the event only as an id, so the entity gets an id-only Evenement.
                evenement.setId(juge.getEvenement());
                j.setEvenement(evenement);

                return j;
        }

        /**
         * Récuperer Engagement + Ordo des juges.
         *
         * @param eventId id de l'événement
         * @return engagements + ordo juge
         * @throws BusinessException BusinessException
         */
        public List<EngagementJugeDto> getAllEngagementJuge(Long eventId) throws BusinessException {
                // Fonctionnement :
                // Récupération de l'engagement prévisionnel et l'engagement nominatif lié au club

                // Récupération de l'événement
                Optional<Evenement> optEvent = evenementRepository.findById(eventId);
                // An unknown event id raises error.evenement.null instead of returning an empty
                // list.
                if (optEvent.isPresent()) {
                        Evenement event = optEvent.get();
                        List<Long> ids = new ArrayList<>();
                        // When the event belongs to a fusion, engagements of every event listed by
                        // that fusion are read, the given event included only if the fusion lists
                        // it. Otherwise only the given id is used.
                        if (event.getFusion() != null) {
                                ids = event.getFusion().getEvenements().stream().map(Evenement::getId)
                                                .collect(Collectors.toList());
                        } else {
                                ids.add(eventId);
                        }

                        // on initialise les listes dans lequelles on va trouver les engagements
                        List<EngagementJugeDto> engagementJugeDtoList = new ArrayList<>();

                        // Récuperation engagement nominatif
                        List<EngagementNominatifJuge> engNomJugeList = engagementNominatifJugeRepository
                                        .findAllByEvenementIds(ids);

                        // Récupération engagement prévisionnel
                        List<EngagementPrevisionnelJuge> engPrevJugeList = engagementPrevisionnelJugeRepository
                                        .findAllByEvenementIds(ids);

                        // Order matters here. Nominative DTOs are added first so that
                        // engJugePrevListToDto can find the DTO of the same acteur and append
                        // provisional ordos to it instead of creating a second entry.
                        engJugeNomListToDto(engNomJugeList, engagementJugeDtoList);
                        engJugePrevListToDto(engPrevJugeList, engagementJugeDtoList);

                        return engagementJugeDtoList;
                } else {
                        throw exceptionFactory.createBusinessException("error.evenement.null");
                }

        }

        /**
         * Récuperer tous les juges engagés sur une catégorie (Pas d'ordo).
         *
         * @param eventId id de l'événement
         * @param appId id de l'appareil
         * @param corpsId id du corps
         * @param cateIds id de la catégorie
         * @return liste juges engagés
         * @throws BusinessException BusinessException
         */
        public List<JugeConfigDto> getJugesEngagesCorpsAndCategories(Long eventId, Long appId, Long corpsId,
                        List<Long> cateIds, boolean allCategories)
                        throws BusinessException {

                // Récupération de l'événement
                Optional<Evenement> optEvent = evenementRepository.findById(eventId);
                // Same not-found rule as getAllEngagementJuge: an unknown event throws.
                if (optEvent.isPresent()) {

                        // Récupération des ordos
                        List<OrdoJuge> ordos = getOrdos(eventId, cateIds, corpsId, appId, allCategories);

                        // The first category id is the reference for the jury size computed below,
                        // so cateIds must contain at least one id.
                        Optional<Categorie> cateOpt = categorieRepository.findById(cateIds.get(0));
                        List<EngagementNominatifJuge> engNomList = new ArrayList<>();
                        List<EngagementPrevisionnelJuge> engPrev = new ArrayList<>();
                        List<EngagementJugeDto> engagementJugeDtoList = new ArrayList<>();
                        List<JugeConfigDto> juges = new ArrayList<>();

                        // Récupération des engagements (nominatif ou prévisionnel)
                        ordos.stream().forEach(ordo -> {
                                // An ordo can reference a provisional engagement, a nominative
                                // one, or both, and each reference present is collected.
                                if (ordo.getEngPrev() != null) {
                                        engPrev.add(ordo.getEngPrev());
                                }

                                if (ordo.getEngNom() != null) {
                                        engNomList.add(ordo.getEngNom());
                                }
                        });

                        // On transpose en DTO dans engagementJugeDtoList
                        engJugeNomListToDto(engNomList, engagementJugeDtoList);
                        // Nominative first, then provisional, so that provisional ordos merge into
                        // the matching nominative DTOs.
                        engJugePrevListToDto(engPrev, engagementJugeDtoList);

                        // Engagements left with no ordo would produce no judge row, so they are
                        // dropped before formatting.
                        engagementJugeDtoList = engagementJugeDtoList.stream()
                                        .filter(enj -> !CollectionUtils.isEmpty(enj.getOrdoJugeDtoList()))
                                        .collect(Collectors.toList());
                        // On formate le retour avec un objet contenant l'essentiel
                        this.engtoJugeConfigDto(engagementJugeDtoList, juges);

                        // Keying by position keeps one JugeConfigDto per judge position, and when
                        // several entries share a position the last one put wins. For example,
                        // entries at positions 1, 2 and 1 leave two entries, with the second
                        // position-1 entry replacing the first. The list built from the values
                        // follows HashMap order and is not sorted here.
                        Map<Integer, JugeConfigDto> jugesEngages = new HashMap<>();
                        juges.forEach(juge -> {
                                jugesEngages.put(juge.getPosition(), juge);
                        });
                        juges = jugesEngages.values().stream().collect(Collectors.toList());

                        // If the category, the apparatus parameter or the corps parameter is
                        // missing, the list built from the ordos is returned as is, with no
                        // placeholders.
                        if (cateOpt.isPresent()) {
                                Categorie cate = cateOpt.get();
                                // Finds the apparatus parameter whose appareil id equals appId,
                                // then within it the corps parameter whose type id equals corpsId.
                                // In each case the first match is used.
                                Optional<ParametreAppareil> paramAppOpt = cate.getParametreAppareils().stream()
                                                .filter(pa -> pa.getAppareil().getId().equals(appId)).findFirst();
                                if (paramAppOpt.isPresent()) {
                                        ParametreAppareil paramApp = paramAppOpt.get();
                                        Optional<ParametreCorps> paramCorpsOpt = paramApp.getParametreCorps().stream()
                                                        .filter(pc -> pc.getTypeCorps().getId().equals(corpsId))
                                                        .findFirst();
                                        if (paramCorpsOpt.isPresent()) {
                                                // On récupère le nombre de juges associés au paramétrage
                                                // du jury et on complète les positions manquantes
                                                Integer nbJuges = paramCorpsOpt.get().getNbJuges();
                                                // Fills every position from 1 to nbJuges that no
                                                // engaged judge holds. For example, nbJuges 4 with
                                                // judges at positions 1 and 3 adds placeholders
                                                // labelled Juge2 and Juge4, giving four entries.
                                                // Positions above nbJuges that came from ordos are
                                                // kept.
                                                for (Integer i = 1; i <= nbJuges; i++) {
                                                        boolean exists = false;
                                                        for (JugeConfigDto juge : juges) {
                                                                if (juge.getPosition().equals(i)) {
                                                                        exists = true;
                                                                }
                                                        }

                                                        // Placeholders carry only a position and a label,
                                                        // with no acteur.
                                                        if (!exists) {
                                                                JugeConfigDto newJuge = new JugeConfigDto();
                                                                newJuge.setPosition(i);
                                                                newJuge.setLibelle("Juge" + i);
                                                                juges.add(newJuge);
                                                        }
                                                }
                                        }
                                }
                        }

                        return juges;
                } else {
                        throw exceptionFactory.createBusinessException("error.evenement.null");
                }
        }

        /**
         * Récuperer tous les ordos en fonction de l'id évenement, catégorie, appareil,
         * corps et options
         *
         * @param eventId id de l'événement
         * @param cateIds id de la catégorie
         * @param corpsId id du corps
         * @param appId id de l'appareil
         * @param allCategories option liée à l'événement
         * @return liste ordos
         */
        public List<OrdoJuge> getOrdos(Long eventId, List<Long> cateIds, Long corpsId, Long appId,
                        boolean allCategories) {
                // Récupération de l'événement
                Optional<Evenement> optEvent = evenementRepository.findById(eventId);
                // Unlike the other event-based methods, an unknown event yields an empty list here
                // rather than an exception.
                if (optEvent.isPresent()) {
                        List<OrdoJuge> ordoJuges = new ArrayList<>();
                        Evenement event = optEvent.get();

                        // Récupération des ids évenements à prendre en compte
                        List<Long> ids = new ArrayList<>();
                        if (event.getFusion() != null) {
                                ids = event.getFusion().getEvenements().stream().map(Evenement::getId)
                                                .collect(Collectors.toList());
                        } else {
                                ids.add(eventId);
                        }

                        // findAllById returns only the categories that exist. When none are found,
                        // the whole filtering block is skipped and the result is empty.
                        List<Categorie> cateList = categorieRepository.findAllById(cateIds);
                        Optional<Categorie> cate = null;

                        // ordoCates maps a subdivision idFFG to a map from category idFFG to the
                        // set of regroupement ordres seen for that pair. It stays empty when no
                        // participant passage has a regroupement in a loaded subdivision.
                        Map<Long, Map<Long, Set<Integer>>> ordoCates = new HashMap<>();

                        if (!CollectionUtils.isEmpty(cateList)) {

                                List<SubDivisionCategorie> subdivs = new ArrayList<>();

                                // Si l'option allCategories n'est pas cochée, on fait un filtrage selon la
                                // catégorie sélectionnée
                                cate = cateList.stream().filter(cat -> cat.getId().equals(cateIds.get(0))).findFirst();
                                // Without allCategories, only that first category supplies
                                // subdivisions and regroupements. With allCategories, or when the
                                // first id was not found, every found category contributes to the
                                // shared subdivs and ordoCates.
                                if (!allCategories && cate.isPresent()) {
                                        Categorie categorie = cate.get();
                                        this.chargerSubdivisionsEtRegroupements(categorie, subdivs, ordoCates);
                                } else {
                                        for (Categorie categorie : cateList) {
                                                this.chargerSubdivisionsEtRegroupements(categorie, subdivs, ordoCates);
                                        }
                                }

                                // Récupération des méthodes de notation applicables à l'engagement
                                List<MethodeNotation> methodes = methodeNotationCorpsJuryRepository
                                                .findAllByCorpsTypeAndEvenementIds(corpsId, ids).stream().map(x -> x)
                                                .collect(Collectors.toList());

                                // Every nominative engagement of the events is loaded and filtered
                                // in memory below.
                                List<EngagementNominatifJuge> engNomList = engagementNominatifJugeRepository
                                                .findAllByEvenementIds(ids);

                                // Subdivisions are compared through their idFFG against each
                                // ordo's subDivId.
                                List<Long> subdivIds = subdivs.stream()
                                                .map(subdivCat -> subdivCat.getSubDivision().getIdFFG())
                                                .collect(Collectors.toList());
                                List<SubDivision> subDivsConcern = new ArrayList<>();
                                // Each filter replaces the engagement's ordo list with a filtered
                                // copy, so the steps narrow it in sequence. The later loops over
                                // engNomList then see only what survived on these same objects.
                                for (EngagementNominatifJuge enj : engNomList) {
                                        // On filtre sur la liste des ordos de l'engagement selon :
                                        // - les subidvisions impliquées par les catégories
                                        // - L'appareil
                                        // - Les regroupements (subdivision + type de catégorie)
                                        // - La méthode de notation
                                        enj.setOrdoJugeList(enj.getOrdoJugeList().stream().filter(
                                                        ordo -> subdivIds.stream()
                                                                        .anyMatch(id -> id.equals(ordo.getSubDivId())))
                                                        .collect(Collectors.toList()));
                                        enj.setOrdoJugeList(enj.getOrdoJugeList().stream()
                                                        .filter(ordo -> ordo.getAppareilId().equals(appId))
                                                        .collect(Collectors.toList()));
                                        // Unlike the provisional pass below, this filter also runs
                                        // when ordoCates is empty but some ordo has a
                                        // regroupementOrdre. In that case filterParRegroupement
                                        // finds no recorded ordres and rejects those ordos, while
                                        // ordos without regroupementOrdre still pass.
                                        if (!CollectionUtils.isEmpty(ordoCates)
                                                        || enj.getOrdoJugeList().stream().anyMatch(
                                                                        ordo -> ordo.getRegroupementOrdre() != null)) {
                                                // On ne checke que si on a des regroupements configurés dans FFG ou
                                                // si on a un ordo avec un regroupement
                                                enj.setOrdoJugeList(enj.getOrdoJugeList().stream().filter(ordo -> {
                                                        return this.filterParRegroupement(cateList, ordoCates, subdivs,
                                                                        ordo);
                                                }).collect(Collectors.toList()));
                                        }
                                        // The scoring-method filter runs last, and an empty
                                        // methodes list removes every ordo of the engagement.
                                        enj.setOrdoJugeList(enj.getOrdoJugeList().stream()
                                                        .filter(ordo -> methodes.stream().anyMatch(
                                                                        m -> m.getId().equals(ordo.getMethodeCorpsId())))
                                                        .collect(Collectors.toList()));
                                }

                                // Récupération des ordos liés à des engagements prévisionnels
                                List<EngagementPrevisionnelJuge> engPrev = engagementPrevisionnelJugeRepository
                                                .findAllByEvenementIds(ids);

                                // On filtre comme au-dessus
                                for (EngagementPrevisionnelJuge epj : engPrev) {
                                        // Provisional engagements go through the same subdivision
                                        // and apparatus filters as the nominative ones.
                                        epj.setOrdoJugeList(epj.getOrdoJugeList().stream().filter(ordo -> subdivIds
                                                        .stream().anyMatch(id -> id.equals(ordo.getSubDivId())))
                                                        .collect(Collectors.toList()));
                                        epj.setOrdoJugeList(epj.getOrdoJugeList().stream()
                                                        .filter(ordo -> ordo.getAppareilId().equals(appId))
                                                        .collect(Collectors.toList()));
                                        // Here the regroupement filter is applied only when
                                        // ordoCates is non-empty. Provisional ordos with a
                                        // regroupementOrdre therefore pass when no regroupement
                                        // was recorded for the loaded categories.
                                        if (!CollectionUtils.isEmpty(ordoCates)) {
                                                epj.setOrdoJugeList(epj.getOrdoJugeList().stream().filter(ordo -> {
                                                        return this.filterParRegroupement(cateList, ordoCates, subdivs,
                                                                        ordo);
                                                }).collect(Collectors.toList()));
                                        }
                                        epj.setOrdoJugeList(epj.getOrdoJugeList().stream()
                                                        .filter(ordo -> methodes.stream().anyMatch(
                                                                        m -> m.getId().equals(ordo.getMethodeCorpsId())))
                                                        .collect(Collectors.toList()));
                                }

                                // For every surviving ordo, collects the SubDivision of the first
                                // loaded row with the same idFFG. A subdivision is added once per
                                // ordo, so this list can hold repeats.
                                for (EngagementNominatifJuge eng : engNomList) {
                                        for (OrdoJuge ordo : eng.getOrdoJugeList()) {
                                                Optional<SubDivisionCategorie> subCatOpt = subdivs.stream().filter(
                                                                subcat -> subcat.getSubDivision().getIdFFG()
                                                                                .equals(ordo.getSubDivId()))
                                                                .findFirst();
                                                if (subCatOpt.isPresent()) {
                                                        subDivsConcern.add(subCatOpt.get().getSubDivision());
                                                }
                                        }
                                }

                                // Provisional ordos add their subdivisions the same way, so both
                                // engagement kinds decide which subdivision comes first.
                                for (EngagementPrevisionnelJuge eng : engPrev) {
                                        for (OrdoJuge ordo : eng.getOrdoJugeList()) {
                                                Optional<SubDivisionCategorie> subCatOpt = subdivs.stream().filter(
                                                                subcat -> subcat.getSubDivision().getIdFFG()
                                                                                .equals(ordo.getSubDivId()))
                                                                .findFirst();
                                                if (subCatOpt.isPresent()) {
                                                        subDivsConcern.add(subCatOpt.get().getSubDivision());
                                                }
                                        }
                                }

                                // Sorts by subdivision ordre, ascending, so the first element is
                                // the earliest subdivision that still holds ordos. For example,
                                // ordres 3, 1 and 2 become 1, 2 and 3, and the subdivision with
                                // ordre 1 is chosen below.
                                subDivsConcern = subDivsConcern.stream().sorted((a, b) -> {
                                        if (a.getOrdre() > b.getOrdre()) {
                                                return 1;
                                        } else if (a.getOrdre() < b.getOrdre()) {
                                                return -1;
                                        }
                                        return 0;
                                }).collect(Collectors.toList());

                                // Engagements whose ordo list ended up empty are dropped before
                                // the ordos are gathered.
                                engNomList = engNomList.stream()
                                                .filter(enj -> !CollectionUtils.isEmpty(enj.getOrdoJugeList()))
                                                .collect(Collectors.toList());

                                for (EngagementNominatifJuge eng : engNomList) {
                                        // Without allCategories, the ordos are narrowed to the
                                        // single subdivision that sorts first, so the result
                                        // describes one subdivision only. With allCategories,
                                        // every surviving subdivision is kept.
                                        if (!allCategories && !CollectionUtils.isEmpty(subDivsConcern)) {
                                                Long idSubDiv = subDivsConcern.get(0).getIdFFG();
                                                eng.setOrdoJugeList(eng.getOrdoJugeList().stream()
                                                                .filter(ordo -> ordo.getSubDivId().equals(idSubDiv))
                                                                .collect(Collectors.toList()));
                                        }
                                        ordoJuges.addAll(eng.getOrdoJugeList());
                                }

                                // The same emptiness filter and subdivision narrowing are applied
                                // to the provisional engagements.
                                engPrev = engPrev.stream()
                                                .filter(epj -> !CollectionUtils.isEmpty(epj.getOrdoJugeList()))
                                                .collect(Collectors.toList());

                                for (EngagementPrevisionnelJuge eng : engPrev) {
                                        if (!allCategories && !CollectionUtils.isEmpty(subDivsConcern)) {
                                                Long idSubDiv = subDivsConcern.get(0).getIdFFG();
                                                eng.setOrdoJugeList(eng.getOrdoJugeList().stream()
                                                                .filter(ordo -> ordo.getSubDivId().equals(idSubDiv))
                                                                .collect(Collectors.toList()));
                                        }
                                        ordoJuges.addAll(eng.getOrdoJugeList());
                                }
                        }
                        // distinct removes entries that OrdoJuge.equals considers the same, for
                        // example an ordo reached through both the nominative and the provisional
                        // lists.
                        ordoJuges = ordoJuges.stream().distinct().collect(Collectors.toList());
                        return ordoJuges;
                }

                // Reached only when the event id is unknown.
                return new ArrayList<>();

        }

        /**
         * Appends the subdivision rows of one category to subdivs and records its regroupement
         * ordres in ordoCates. Both are shared accumulators, so calling this for several
         * categories merges their results. For the competition key, idCompet 0 with a parent whose
         * idCompet is 12 gives key 12, while idCompet 5 gives 5 whatever the parent.
         */
        void chargerSubdivisionsEtRegroupements(Categorie categorie, List<SubDivisionCategorie> subdivs,
                        Map<Long, Map<Long, Set<Integer>>> ordoCates) {

                Long cleCompetition = categorie.getIdCompet() == 0L && categorie.getCategorieParent() != null
                                ? categorie.getCategorieParent().getIdCompet()
                                : categorie.getIdCompet();
                // Récupérer les subdivisions de la catégorie
                subdivs.addAll(subDivisionCategorieRepository
                                .findByCategorieAndTypeCategorieIdOrderBySubDivisionOrdre(cleCompetition,
                                                categorie.getIdFFG()));

                // Récupérer les regroupements de la catégorie
                this.releverOrdresDeRegroupement(categorie, cleCompetition, subdivs, ordoCates);
        }

        /**
         * Walks the participants of the category under the competition key. It keeps only passages
         * whose regroupement's subdivision idFFG is among the rows already in subdivs, so subdivs
         * must be filled before this call, as chargerSubdivisionsEtRegroupements does.
         */
        private void releverOrdresDeRegroupement(Categorie categorie, Long cleCompetition,
                        List<SubDivisionCategorie> subdivs,
                        Map<Long, Map<Long, Set<Integer>>> ordoCates) {
                List<Participant> participants = participantRepository.findParticipantByCleCategorieAndCleTypeCategorie(
                                cleCompetition,
                                categorie.getIdFFG());
                for (Participant participant : participants) {
                        List<Passage> passages = participant.getPassages().stream()
                                        .filter(pass -> pass.getRegroupement() != null
                                                        && subdivs.stream().anyMatch(sub -> sub.getSubDivision()
                                                                        .getIdFFG()
                                                                        .equals(pass.getRegroupement().getSubDivision()
                                                                                        .getIdFFG())))
                                        .collect(Collectors.toList());
                        for (Passage passage : passages) {
                                Long idSubDivision = passage.getRegroupement().getSubDivision().getIdFFG();
                                // computeIfAbsent creates the inner map and set on first use, and
                                // the Set collapses repeated ordres. For example, passages in
                                // subdivision 10 for category 7 with ordres 2, 2 and 3 give
                                // ordoCates {10: {7: {2, 3}}}.
                                Map<Long, Set<Integer>> ordoCate = ordoCates.computeIfAbsent(idSubDivision,
                                                cle -> new HashMap<>());
                                ordoCate.computeIfAbsent(categorie.getIdFFG(), cle -> new HashSet<>())
                                                .add(passage.getRegroupement().getOrdre());
                        }
                }
        }

        /**
         * Decides whether an ordo survives the regroupement filter. An ordo without
         * regroupementOrdre always passes. Otherwise it passes only if some category in cateList
         * has a subdivision row matching the ordo's subdivision, that category's competition key
         * and its idFFG, and the ordres recorded in ordoCates for that pair contain the ordo's
         * regroupementOrdre. Every other case returns false.
         */
        Boolean filterParRegroupement(List<Categorie> cateList, Map<Long, Map<Long, Set<Integer>>> ordoCates,
                        List<SubDivisionCategorie> subdivs, OrdoJuge ordo) {
                Boolean hasOrdoRegroupement = false;
                if (ordo.getRegroupementOrdre() == null) {
                        return true;
                }
                for (Categorie categorie : cateList) {
                        // Here the parent's competition id is taken when the category's own id is
                        // 0 and a parent exists, as when the subdivisions are loaded. It has to
                        // equal the key stored in the SubDivisionCategorie row for the ordo to be
                        // kept.
                        Long cleCompetition = categorie.getIdCompet() == 0L && categorie.getCategorieParent() != null
                                        ? categorie.getCategorieParent().getIdCompet()
                                        : categorie.getIdCompet();
                        // The first row matching the subdivision, the competition key and the
                        // category type is the one used.
                        Optional<SubDivisionCategorie> subCatOpt = subdivs.stream()
                                        .filter(sub -> sub.getSubDivision().getIdFFG().equals(ordo.getSubDivId())
                                                        && sub.getCategorie().equals(cleCompetition) && sub
                                                        .getTypeCategorieId().equals(categorie.getIdFFG()))
                                        .findFirst();
                        if (subCatOpt.isPresent()) {
                                Map<Long, Set<Integer>> ordoCat = ordoCates
                                                .get(subCatOpt.get().getSubDivision().getIdFFG());
                                if (ordoCat != null) {
                                        Set<Integer> ordre = ordoCat.get(subCatOpt.get().getTypeCategorieId());
                                        // For example, with ordoCates {10: {7: {2, 3}}}, an ordo
                                        // in subdivision 10 of category idFFG 7 with
                                        // regroupementOrdre 3 is kept immediately. With ordre 4,
                                        // the loop moves on to the next category.
                                        if (ordre != null && ordre.contains(ordo.getRegroupementOrdre())) {
                                                return true;
                                        } else {
                                                hasOrdoRegroupement = false;
                                        }
                                } else {
                                        hasOrdoRegroupement = false;
                                }
                        } else {
                                hasOrdoRegroupement = false;
                        }
                }
                return hasOrdoRegroupement;
        }

        /**
         * Adds provisional engagements to a list that already holds the nominative DTOs. One
         * linked to a nominative engagement and an acteur is merged into the DTO of the same
         * acteur whose engagementIdFFG is null or equals the nominative idFFG. Without such a DTO,
         * a new one is added only when that acteur has an active association on the nominative
         * engagement. Any other provisional engagement is added on its own when it is actif.
         */
        private void engJugePrevListToDto(List<EngagementPrevisionnelJuge> engPrevJugeList,
                        List<EngagementJugeDto> engagementJugeDtoList) {
                // Si la liste n'est pas vide
                if (!CollectionUtils.isEmpty(engPrevJugeList)) {
                        engPrevJugeList.forEach(engPrev -> {
                                if (engPrev.getEngagementNominatifJuge() != null && engPrev.getActeur() != null) {
                                        Optional<EngagementJugeDto> engNom = engagementJugeDtoList.stream()
                                                        .filter(eng -> (eng.getEngagementIdFFG() == null
                                                                        || (eng.getEngagementIdFFG() != null
                                                                                        && eng.getEngagementIdFFG()
                                                                                                        .equals(engPrev
                                                                                                                        .getEngagementNominatifJuge()
                                                                                                                        .getIdFFG())))
                                                                        && eng.getActeurDto() != null && eng.getActeurDto().getId()
                                                                                        .equals(engPrev.getActeur()
                                                                                                        .getId()))
                                                        .findAny();
                                        if (engNom.isPresent()) {
                                                // Merged ordos are appended after those already on
                                                // the matched DTO, as OrdoJugeDto copies.
                                                engNom.get().getOrdoJugeDtoList()
                                                                .addAll(engPrev.getOrdoJugeList().stream().map(
                                                                                OrdoJugeDto::new)
                                                                                .collect(Collectors.toList()));
                                                // on n'ajoute pas l'engagement si l'acteur a une
                                                // association désactivée
                                        } else if (engPrev.getActeur() != null) {
                                                // When the acteur has no association on the
                                                // nominative engagement, or only an inactive one,
                                                // the provisional engagement is skipped entirely.
                                                Optional<AssocJugeEngagement> assoc = engPrev
                                                                .getEngagementNominatifJuge().getAssoc().stream()
                                                                .filter(a -> a.getActeur() != null ? engPrev
                                                                                .getActeur().getId()
                                                                                .equals(a.getActeur().getId())
                                                                                : false)
                                                                .findAny();
                                                if (assoc.isPresent()) {
                                                        if (assoc.get().isActif()) {
                                                                engagementJugeDtoList.add(new EngagementJugeDto(
                                                                                engPrev.getEngagementNominatifJuge(),
                                                                                engPrev.getActeur().getId()));
                                                        }
                                                }
                                        }
                                } else {
                                        // A provisional engagement without both a nominative link
                                        // and an acteur is kept only if it is actif.
                                        if (engPrev.isActif()) {
                                                engagementJugeDtoList.add(new EngagementJugeDto(engPrev));
                                        }
                                }
                        });
                }
        }

        /**
         * Produces one DTO per active association that has an acteur. A nominative engagement with
         * three active judges yields three entries, and one with no associations yields none.
         */
        private void engJugeNomListToDto(List<EngagementNominatifJuge> engNomJugeList,
                        List<EngagementJugeDto> engagementJugeDtoList) {
                if (!CollectionUtils.isEmpty(engNomJugeList)) {
                        engNomJugeList.forEach(engNom -> {
                                if (!CollectionUtils.isEmpty(engNom.getAssoc())) {
                                        engNom.getAssoc().forEach(assoc -> {
                                                // Ajout du juge uniquement si l'association est active
                                                if (assoc.isActif() && assoc.getActeur() != null) {
                                                        engagementJugeDtoList.add(new EngagementJugeDto(engNom,
                                                                        assoc.getActeur().getId()));
                                                }

                                        });
                                }
                        });
                }

        }

        /**
         * Produces one JugeConfigDto per ordo of each engagement, labelled with the acteur's name
         * and first name. When the DTO has no acteur, the label is Juge followed by the position
         * and (P), for example Juge3(P). Repeated positions are left for the caller to collapse.
         */
        private void engtoJugeConfigDto(List<EngagementJugeDto> engagements,
                        List<JugeConfigDto> juges) {
                if (!CollectionUtils.isEmpty(engagements)) {
                        engagements.forEach(eng -> {
                                eng.getOrdoJugeDtoList().forEach(ordo -> {
                                        JugeConfigDto juge = new JugeConfigDto();
                                        if (eng.getActeurDto() != null) {
                                                juge.setLibelle(eng.getActeurDto().getNom() + " "
                                                                + eng.getActeurDto().getPrenom());
                                        } else {
                                                juge.setLibelle("Juge" + ordo.getPositionJuge() + "(P)");
                                        }

                                        juge.setPosition(ordo.getPositionJuge());
                                        juges.add(juge);
                                });

                        });
                }
        }

        public List<ActeurLocalDto> getAllJuges() {
                // Actors returned by the judge-level query, mapped one by one to ActeurLocalDto.
                List<ActeurLocalDto> jugeList = acteurRepository.findAllByNiveauxJuge().stream()
                                .map(ActeurLocalDto::new)
                                .collect(Collectors.toList());
                return jugeList;
        }

        /**
         * Reassigns the target judge's ordos in the chosen subdivisions to the source judge. The
         * target's engagement type decides which repository is read and which helper runs. It
         * returns null, with nothing changed, when source or target is missing, when the
         * engagement id is not found, or when the type is neither NOMINATIF nor PREVISIONNEL.
         * Otherwise it returns the source judge's nominative engagement as a DTO.
         */
        public EngagementJugeDto postRemplacementJuges(RemplacementFormDto remplacement) {

                if (remplacement.getJugeCible() == null || remplacement.getJugeSource() == null) {
                        return null;
                }

                if (remplacement.getJugeCible().getTypeEngagment().equals(TypeEngagementJuge.NOMINATIF)) {
                        Optional<EngagementNominatifJuge> engNomJugeOpt = engagementNominatifJugeRepository
                                        .findById(remplacement.getJugeCible().getEngagementId());
                        if (engNomJugeOpt.isPresent()) {
                                return remplacementJugeNominatif(remplacement, engNomJugeOpt.get());
                        }
                } else if (remplacement.getJugeCible().getTypeEngagment()
                                .equals(TypeEngagementJuge.PREVISIONNEL)) {
                        Optional<EngagementPrevisionnelJuge> engPrevJugeOpt = engagementPrevisionnelJugeRepository
                                        .findById(remplacement.getJugeCible().getEngagementId());

                        if (engPrevJugeOpt.isPresent()) {
                                return remplacementJugePrevisionnel(remplacement, engPrevJugeOpt.get());
                        }
                }

                return null;
        }

        /**
         * Removes the judges at the given positions for a corps, an apparatus and a set of
         * categories, then closes the gaps. Notes are deleted and renumbered first. Ordos are then
         * loaded with allCategories set to true so that every subdivision is covered, deleted at
         * those positions, and the rest shifted down. The method returns true on success, and any
         * exception propagates to the caller.
         */
        public boolean deleteEngagements(Long eventId, Long appId, Long corpsId, List<Long> cateIds,
                        List<Integer> positions) {
                try {
                        List<NoteJuge> notesJuge = notationBusiness.getNotesJuge(corpsId, appId, cateIds);
                        notationBusiness.deleteNotes(notesJuge, positions);

                        // Modification de l'ordre des notes
                        notesJuge = notationBusiness.getNotesJuge(corpsId, appId, cateIds);
                        notationBusiness.reorgNotes(notesJuge, positions);

                        // On enléve les ordos qui contiennent cette position
                        List<OrdoJuge> ordoJuges = this.getOrdos(eventId, cateIds, corpsId, appId,
                                        true);

                        // Deletion must come before reorgOrdo. Shifting first would move other
                        // ordos onto the deleted positions, and they would then be removed too.
                        ordoJuges = this.deleteOrdoJuge(ordoJuges, positions);
                        // Modification de l'ordre des positions
                        this.reorgOrdo(ordoJuges, positions);

                        return true;
                } catch (Exception e) {
                        throw e;
                }
        }

        /**
         * Shifts each ordo down by the number of deleted positions below its own and saves only
         * the ordos that moved. For example, with positions [2, 4], position 5 becomes 3 and
         * position 3 becomes 2, while position 1 keeps its value and is not saved. The positions
         * passed in must be those already removed.
         */
        public void reorgOrdo(List<OrdoJuge> ordoJuges, List<Integer> positions) {
                Map<Long, List<OrdoJuge>> mapSubdivOrdo = new HashMap<>();
                // Ordos are gathered per subdivision id, and within each group every ordo is
                // handled on its own.
                for (OrdoJuge ordoJuge : ordoJuges) {
                        List<OrdoJuge> ordoJugeList = new ArrayList<>();
                        if (mapSubdivOrdo.get(ordoJuge.getSubDivId()) != null) {
                                ordoJugeList = mapSubdivOrdo.get(ordoJuge.getSubDivId());
                        }
                        ordoJugeList.add(ordoJuge);
                        mapSubdivOrdo.remove(ordoJuge.getSubDivId());
                        mapSubdivOrdo.put(ordoJuge.getSubDivId(), ordoJugeList);
                }

                mapSubdivOrdo.values().forEach(ordoJugeList -> {
                        for (OrdoJuge ordoJuge : ordoJugeList) {
                                long nbPositions = positions.stream().filter(p -> p < ordoJuge.getPositionJuge())
                                                .count();
                                if (nbPositions > 0) {
                                        // The cast is from the long count back to the int
                                        // position.
                                        ordoJuge.setPositionJuge(ordoJuge.getPositionJuge() - (int) nbPositions);
                                        ordoJugeRepository.save(ordoJuge);
                                }
                        }
                });
        }

        /**
         * Removes from the list, and deletes by id in the repository, every ordo whose position is
         * in positions, then returns the same list object holding the survivors. For example,
         * ordos at positions 1, 2 and 3 with positions [2] leave 1 and 3.
         */
        private List<OrdoJuge> deleteOrdoJuge(List<OrdoJuge> ordoJuges, List<Integer> positions) {
                Map<Long, List<OrdoJuge>> mapSubdivOrdo = new HashMap<>();
                for (OrdoJuge ordoJuge : ordoJuges) {
                        List<OrdoJuge> ordoJugeList = new ArrayList<>();
                        if (mapSubdivOrdo.get(ordoJuge.getSubDivId()) != null) {
                                ordoJugeList = mapSubdivOrdo.get(ordoJuge.getSubDivId());
                        }
                        ordoJugeList.add(ordoJuge);
                        mapSubdivOrdo.remove(ordoJuge.getSubDivId());
                        mapSubdivOrdo.put(ordoJuge.getSubDivId(), ordoJugeList);
                }

                // Matches are gathered first so that the list is not changed while the grouped
                // lists are being walked.
                List<OrdoJuge> toDelete = new ArrayList<>();

                mapSubdivOrdo.values().forEach(ordoJugeList -> {
                        for (OrdoJuge ordoJuge : ordoJugeList) {
                                if (positions.contains(ordoJuge.getPositionJuge())) {
                                        toDelete.add(ordoJuge);
                                }
                        }
                });

                for (OrdoJuge ordoJuge : toDelete) {
                        // remove relies on OrdoJuge.equals to locate the element in the list.
                        ordoJuges.remove(ordoJuge);
                        ordoJugeRepository.deleteById(ordoJuge.getId());
                }

                return ordoJuges;
        }

        /**
         * Moves the provisional engagement's ordos in the selected subdivisions to the source
         * judge. The source club's nominative engagement for the same event and discipline is
         * found or created, the judge's association there is made active, and the moved ordos take
         * the source acteur and lose their provisional link. Both engagements are saved,
         * provisional first, and the source engagement is returned as a DTO for the source judge.
         */
        private EngagementJugeDto remplacementJugePrevisionnel(RemplacementFormDto remplacement,
                        EngagementPrevisionnelJuge engPrevJuge) {
                ActeurLocalDto jugeSource = remplacement.getJugeSource();

                // Récupération de l'engagement nominatif source
                EngagementNominatifJuge engNomJugeSource = this.remplacementHandleEngagementNominatif(
                                jugeSource, engPrevJuge.getEvenementId(), engPrevJuge.getDiscipline());
                // Must run before the ordos are moved, so that the association exists on the
                // engagement that is saved below.
                this.findOrCreateAssocJugeEngagement(jugeSource, engNomJugeSource);

                // récupération des ordo de la liste cible filtrés sur les subdivisions cibles
                List<OrdoJuge> ordoJugeCibleList = engPrevJuge.getOrdoJugeList().stream()
                                .filter(o2 -> remplacement.getSubdivionCibleList().contains(o2.getSubDivId()))
                                .collect(Collectors.toList());

                // Remplacement dans l'engagement cible (prévisionnel) et ajout dans l'engagement
                // nominatif source
                this.remplacementHandleOrdoJugeList(ordoJugeCibleList, jugeSource,
                                engPrevJuge.getOrdoJugeList(), engNomJugeSource);
                engagementPrevisionnelJugeRepository.save(engPrevJuge);
                engagementNominatifJugeRepository.save(engNomJugeSource);

                return new EngagementJugeDto(engNomJugeSource, jugeSource.getId());
        }

        /**
         * Follows the same flow as the provisional case. Only ordos whose acteurId equals the
         * target judge's acteur and whose subdivision is selected are moved, so other judges on
         * the same nominative engagement keep their ordos. The target judge's acteur must be
         * present, since its id is read directly. The source engagement is saved before the
         * target.
         */
        private EngagementJugeDto remplacementJugeNominatif(RemplacementFormDto remplacement,
                        EngagementNominatifJuge engNomJugeCible) {
                ActeurLocalDto jugeSource = remplacement.getJugeSource();

                // Récupération de l'engagement nominatif source
                EngagementNominatifJuge engNomJugeSource = this.remplacementHandleEngagementNominatif(
                                jugeSource, engNomJugeCible.getEvenementId(), engNomJugeCible.getDiscipline());
                this.findOrCreateAssocJugeEngagement(jugeSource, engNomJugeSource);

                // récupération des ordo de la liste cible filtrés sur le juge cible
                List<OrdoJuge> ordoJugeCibleList = engNomJugeCible.getOrdoJugeList().stream()
                                .filter(o2 -> o2.getActeurId() != null
                                                && o2.getActeurId().equals(remplacement.getJugeCible()
                                                                .getActeurDto().getId())
                                                && remplacement.getSubdivionCibleList()
                                                                .contains(o2.getSubDivId()))
                                .collect(Collectors.toList());

                // Remplacement dans l'engagement cible et ajout dans l'engagement source
                this.remplacementHandleOrdoJugeList(ordoJugeCibleList, jugeSource,
                                engNomJugeCible.getOrdoJugeList(), engNomJugeSource);
                engagementNominatifJugeRepository.save(engNomJugeSource);
                engagementNominatifJugeRepository.save(engNomJugeCible);

                return new EngagementJugeDto(engNomJugeSource, jugeSource.getId());
        }

        /**
         * Finds the nominative engagement of the source judge's club for the target's event and
         * discipline. If none exists, it builds an unsaved one with a copy of the club fields,
         * that discipline and event, and an empty association list, which the caller saves later.
         * The source judge must have a club, since its id is read directly.
         */
        private EngagementNominatifJuge remplacementHandleEngagementNominatif(ActeurLocalDto jugeSource,
                        Long cibleEvenementId, Discipline cibleDiscipline) {
                Optional<EngagementNominatifJuge> engNomJugeSourceOpt = engagementNominatifJugeRepository
                                .findByEvenementIdAndClubAndDiscipline(cibleEvenementId,
                                                jugeSource.getClub().getId(),
                                                cibleDiscipline.getId());

                // On récupère ou on créé un nouvel engagement nominatif source
                EngagementNominatifJuge engNomJugeSource = null;
                if (engNomJugeSourceOpt.isPresent()) {
                        engNomJugeSource = engNomJugeSourceOpt.get();
                } else {
                        engNomJugeSource = new EngagementNominatifJuge();
                        Club clubSource = new Club();
                        clubSource.setId(jugeSource.getClub().getId());
                        clubSource.setLibelle(jugeSource.getClub().getLibelle());
                        clubSource.setVille((jugeSource.getClub().getVille()));
                        clubSource.setAbreviation((jugeSource.getClub().getAbreviation()));
                        clubSource.setAffiliation((jugeSource.getClub().getAffiliation()));
                        engNomJugeSource.setClub(clubSource);
                        engNomJugeSource.setDiscipline(cibleDiscipline);
                        engNomJugeSource.setEvenementId(cibleEvenementId);
                        engNomJugeSource.setAssoc(new ArrayList<>());
                }
                return engNomJugeSource;
        }

        /**
         * Rewrites each selected ordo for the source acteur and the source nominative engagement,
         * clearing its provisional link. It then removes the ordo from the target engagement's
         * full list and appends it to the source's list. The filtered list is a separate copy, so
         * removing from the full list while iterating is allowed.
         */
        private void remplacementHandleOrdoJugeList(List<OrdoJuge> filteredOrdoJugeCibleList,
                        ActeurLocalDto jugeSource, List<OrdoJuge> ordoJugeCibleList,
                        EngagementNominatifJuge engNomJugeSource) {
                for (OrdoJuge ordo : filteredOrdoJugeCibleList) {
                        ordo.setActeurId(jugeSource.getId());
                        ordo.setEngPrev(null);
                        ordo.setEngNom(engNomJugeSource); // on supprime le lien avec l'engagement cible
                        ordoJugeCibleList.remove(ordo);
                        engNomJugeSource.getOrdoJugeList().add(ordo);
                }
        }

        /**
         * Makes sure the judge has an active association on the nominative engagement. An existing
         * association for the same acteur id is reactivated. Otherwise a new one is added with an
         * id-only Acteur, the engagement's idFFG and a back link to it, and the judge level whose
         * disciplineCle equals the engagement's discipline id, when one exists. Only the in-memory
         * list changes here, and the callers save the engagement afterwards.
         */
        private void findOrCreateAssocJugeEngagement(ActeurLocalDto juge,
                        EngagementNominatifJuge engNomJuge) {
                // On regarde si un acteur est déjà "engagé" pour cette discipline
                Optional<AssocJugeEngagement> assocOpt = engNomJuge.getAssoc().stream()
                                .filter(a -> a.getActeur() != null
                                                && a.getActeur().getId().equals(juge.getId()))
                                .findAny();
                if (assocOpt.isPresent()) {
                        // Si l'assoc existe, on le passe actif
                        assocOpt.get().setActif(true);
                } else {
                        // Sinon, on crée une nouvelle assoc juge-engagement
                        // (on récupère l'id du juge source et son niveau
                        // sur la discipline de l'engNom)
                        AssocJugeEngagement assocJugeEngagementSource = new AssocJugeEngagement();
                        Acteur acteurSource = new Acteur();
                        acteurSource.setId(juge.getId());
                        assocJugeEngagementSource.setActeur(acteurSource);
                        assocJugeEngagementSource.setActif(true);
                        assocJugeEngagementSource.setEngNomIdFFG(engNomJuge.getIdFFG());
                        // With no levels, or none for this discipline, the new association is left
                        // without a level.
                        if (!CollectionUtils.isEmpty(juge.getNiveauxJuge())) {
                                Optional<NiveauJugeLocalDto> niveauJugeSourceOpt = juge
                                                .getNiveauxJuge().stream()
                                                .filter(n -> engNomJuge.getDiscipline().getId()
                                                                .equals(n.getDisciplineCle()))
                                                .findAny();
                                if (niveauJugeSourceOpt.isPresent()) {
                                        assocJugeEngagementSource.setNiveauJuge(
                                                        niveauJugeSourceOpt.get().getNivJuge());
                                }
                        }
                        assocJugeEngagementSource.setEngNom(engNomJuge);
                        engNomJuge.getAssoc().add(assocJugeEngagementSource);
                }
        }

}
