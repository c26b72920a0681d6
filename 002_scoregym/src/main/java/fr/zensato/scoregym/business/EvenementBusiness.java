/*
 * Serves events from two sources: the remote API, whose synchronisation DTOs get an Excel-export
 * link built on a second set of connection settings, and the local repository, where fused events
 * are collapsed into their principal event. Fusion merging goes through setFusionInfo for entity
 * lists and through getCategorieSet or findByIdWithFusionInfo for single-event DTOs, which pull in
 * categories, and optionally clubs, of the other fused events. The palmares read methods end by
 * marking the class-level transaction rollback-only, and the last two methods write single flags
 * on stored events.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.dto.distant.EvenementSynchroDto;
import fr.zensato.scoregym.dto.local.CategorieLigthDto;
import fr.zensato.scoregym.dto.local.ClubDto;
import fr.zensato.scoregym.dto.local.EvenementDto;
import fr.zensato.scoregym.dto.local.EvenementLightDto;
import fr.zensato.scoregym.dto.local.palmares.qualifies.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.qualifies.EvenementPalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.qualifies.PalmaresDto;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.Fusion;
import fr.zensato.scoregym.model.palmares.PalmaresPersonnalise;
import fr.zensato.scoregym.repository.palmares.PalmaresPersoRepository;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Every public method runs in a transaction from the class-level annotation; the palmares methods
 * rely on it because they flag the current transaction status.
 */
@Service
@Transactional
@SuppressWarnings("CPD-START")
public class EvenementBusiness extends AbstractServerBusiness {

    @Autowired
    PalmaresTemplateBusiness palmaresTemplateBusiness;

    /**
     * Queried once per call for all custom palmares of the event, then reused for every
     * per-category compatibility check.
     */
    @Autowired
    private PalmaresPersoRepository palmaresPersoRepository;

    /**
     * Same remote pattern as the discipline list: shared request entity, status forced to OK,
     * remote headers dropped.
     */
    public ResponseEntity<EvenementDto[]> findEvenements() {
        String URL = super.protocol + "://" + super.host + ":" + super.port + "/api/evenements";
        return new ResponseEntity<>(restTemplate.exchange(URL, HttpMethod.GET, entity,
                EvenementDto[].class).getBody(), HttpStatus.OK);
    }

    /**
     * Forwards the caller's Token and Login headers to the remote call. A per-call entity is
     * then built from a copy of the inherited headers.
     */
    public ResponseEntity<EvenementSynchroDto[]> findEvenementsSynchros(HttpServletRequest request) {
        String URL = super.protocol + "://" + super.host + ":" + super.port + "/api/evenements-synchros";
        HttpHeaders requestHeaders = copyHeaders();
        requestHeaders.set("Token", request.getHeader("Token"));
        requestHeaders.set("Login", request.getHeader("Login"));

        HttpEntity<?> requestEntity = new HttpEntity<>(requestHeaders);
        ResponseEntity<EvenementSynchroDto[]> event = restTemplate.exchange(URL, HttpMethod.GET, requestEntity,
                EvenementSynchroDto[].class);

        EvenementSynchroDto[] eventDto = event.getBody();

        String url = super.protocolEngagym + "://" + super.hostEngagym + ":" + super.portEngagym
                + "/engagement/rest/evenement/exportExcelEvenement/";

        // Each event gets the export link with its own id appended, e.g. id 42 gives
        // ".../exportExcelEvenement/42".
        for (EvenementSynchroDto evenementSynchroDto : eventDto) {
            evenementSynchroDto.setUrl(url + evenementSynchroDto.getId());
        }

        return new ResponseEntity<>(eventDto, HttpStatus.OK);
    }

    /**
     * Collapses a fusion into one event: joins the labels of every fused event, the given one
     * included, and adds the categories it does not already hold. The passed entity itself is
     * changed and returned.
     */
    private Evenement setFusionInfo(Evenement event, Fusion fusionEvenement) {
        String libelle = "";
        Iterator<Evenement> it = fusionEvenement.getEvenements().iterator();

        while (it.hasNext()) {
            Evenement evenement = it.next();
            libelle += evenement.getLibelle();

            // The separator is added only when another event follows, so events A, B and C give
            // "A, B, C" with no trailing comma.
            if (it.hasNext()) {
                libelle += ", ";
            }

            if (!CollectionUtils.isEmpty(evenement.getCategories())) {
                for (Categorie cat : evenement.getCategories()) {
                    // Duplicates are found with contains, i.e. Categorie equality, so a category
                    // shared by two fused events appears once.
                    if (!event.getCategories().contains(cat)) {
                        event.getCategories().add(cat);
                    }
                }
            }

        }

        event.setLibelleFusionne(libelle);
        // The place comes from the fusion, not from any of the fused events.
        event.setLieu(fusionEvenement.getLieu());
        return event;
    }

    /**
     * Unlike the list variant, only the Token header is forwarded, and the single remote DTO is
     * wrapped in a one-element array so callers get the same shape as findEvenementsSynchros.
     */
    public ResponseEntity<EvenementSynchroDto[]> findEvenementSynchro(HttpServletRequest request) {
        String URL = super.protocol + "://" + super.host + ":" + super.port + "/api/evenement-synchro-code";
        HttpHeaders requestHeaders = copyHeaders();
        requestHeaders.set("Token", request.getHeader("Token"));

        HttpEntity<?> requestEntity = new HttpEntity<>(requestHeaders);
        ResponseEntity<EvenementSynchroDto> event = restTemplate.exchange(URL, HttpMethod.GET,
                requestEntity, EvenementSynchroDto.class);

        EvenementSynchroDto evenementSynchroDto = event.getBody();

        String url = super.protocolEngagym + "://" + super.hostEngagym + ":" + super.portEngagym
                + "/engagement/rest/evenement/exportExcelEvenement/";

        evenementSynchroDto.setUrl(url + evenementSynchroDto.getId());

        EvenementSynchroDto[] evenementsSynchrosDto = { evenementSynchroDto };

        return new ResponseEntity<>(evenementsSynchrosDto, HttpStatus.OK);
    }

    /**
     * Returns every stored event except non-principal members of a fusion: a fusion of events 5
     * and 6 whose principal key is 5 yields event 5 labelled "L5, L6" and no entry for 6.
     */
    public List<Evenement> findAll() {
        List<Evenement> evenements = evenementRepository.findAll();
        List<Evenement> filteredEvenements = new ArrayList<>();

        for (Evenement evt : evenements) {
            // A fusion whose event list is null or empty is ignored and the event is kept as is.
            if (evt.getFusion() != null && !CollectionUtils.isEmpty(evt.getFusion().getEvenements())) {
                if (evt.getId().equals(evt.getFusion().getEvtPrincipalCle())) {
                    evt = setFusionInfo(evt, evt.getFusion());
                    filteredEvenements.add(evt);
                }
            } else {
                filteredEvenements.add(evt);
            }
        }

        return filteredEvenements;
    }

    public Evenement findById(Long id) throws TechnicException {
        Optional<Evenement> evenement = evenementRepository.findById(id);

        if (!evenement.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.evenement.null");
        }
        return evenement.get();
    }

    /**
     * Builds the palmares view of one event: its final-competition categories plus those of the
     * other fused events, each with its compatible source palmares.
     */
    public EvenementPalmaresDto findByIdWithCategorieFinal(Long id) throws GenericException {
        Optional<Evenement> evenement = evenementRepository.findById(id);

        if (!evenement.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.evenement.null");
        }

        EvenementPalmaresDto evt = new EvenementPalmaresDto(evenement.get(), false, true);

        Set<CategoriePalmaresDto> categorieSet = getCategorieSet(evt);

        // Going through a set drops duplicates, and the order of the resulting list is not
        // guaranteed to match the stored order.
        evt.setCategories(new ArrayList<>(categorieSet));

        // Récuperation des palmares compatibles
        List<PalmaresPersonnalise> palmaPersos = palmaresPersoRepository.findAllByEvenementId(evt.getId());

        // Pour chaque categorie, on récupère la liste de celles qui sont compatibles
        for (CategoriePalmaresDto cat : evt.getCategories()) {
            cat.setCategoriesSourcesCompatibles(
                    palmaresTemplateBusiness.getPalmaresCompatibleByCategorie(cat.getId(), evt.getId(), palmaPersos));
        }

        // Marks the transaction rollback-only so nothing altered on loaded entities while building
        // DTOs is committed; currentTransactionStatus throws when no transaction is active, so the
        // call must go through the transactional bean.
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        return evt;
    }

    /**
     * Same view as findByIdWithCategorieFinal without the per-category compatibility lookups, so
     * no custom palmares query is made.
     */
    public EvenementPalmaresDto findByIdWithCategorieFinalWithoutCompatibleCategories(Long id)
            throws GenericException {
        Optional<Evenement> evenement = evenementRepository.findById(id);

        if (!evenement.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.evenement.null");
        }

        EvenementPalmaresDto evt = new EvenementPalmaresDto(evenement.get(), false, true);

        Set<CategoriePalmaresDto> categorieSet = getCategorieSet(evt);

        evt.setCategories(new ArrayList<>(categorieSet));

        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        return evt;
    }

    /**
     * Compatibility for one category only; the event itself is not loaded and no existence check
     * is made on evtId.
     */
    public List<PalmaresDto> findCompatibleCategoriesForCategorie(Long evtId, Long catId) throws GenericException {
        // Récuperation des palmares compatibles

        List<PalmaresPersonnalise> palmaPersos = palmaresPersoRepository.findAllByEvenementId(evtId);

        // Récupération de la liste des catégories compatibles avec la catégorie demandée

        List<PalmaresDto> categoriesSourcesCompatibles = palmaresTemplateBusiness.getPalmaresCompatibleByCategorie(catId, evtId, palmaPersos);

        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        return categoriesSourcesCompatibles;
    }

    /**
     * Keeps categories whose competFinale is TRUE, null counting as false, then adds those of
     * every other fused event; the main event is skipped because its categories are already in the
     * set.
     */
    private Set<CategoriePalmaresDto> getCategorieSet(EvenementPalmaresDto evt) {
        Set<CategoriePalmaresDto> categorieSet = evt.getCategories().stream()
                .filter(c -> c.getCompetFinale() != null).filter(c -> c.getCompetFinale())
                .collect(Collectors.toSet());

        if (evt.getFusion() != null && !CollectionUtils.isEmpty(evt.getFusion().getEvenements())) {

            for (int i = 0; i < evt.getFusion().getEvenements().size(); i++) {

                EvenementPalmaresDto sousEvt = evt.getFusion().getEvenements().get(i);

                if (!sousEvt.getId().equals(evt.getId())) {
                    categorieSet.addAll(sousEvt.getCategories().stream()
                            .filter(c -> c.getCompetFinale() != null).filter(c -> c.getCompetFinale())
                            .collect(Collectors.toSet()));
                }
            }
        }
        return categorieSet;
    }

    /**
     * Builds an event DTO merged with the other fused events. With distinct, sub-event categories
     * are added only when their idCat is absent from the main event's list: main 1, 2 and sub 2, 3
     * give 1, 2, 3, while the other branch gives 1, 2, 2, 3.
     */
    public EvenementDto findByIdWithFusionInfo(Long id, Boolean distinct, boolean withClubs) throws TechnicException {
        Optional<Evenement> evenement = evenementRepository.findById(id);

        if (!evenement.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.evenement.null");
        }

        Evenement evtEntity = evenement.get();
        EvenementDto evt = new EvenementDto(evtEntity, withClubs, true);

        if (distinct) {
            Set<CategorieLigthDto> categorieSet = new HashSet<>(evt.getCategories());
            Set<ClubDto> clubSet = new HashSet<>();

            // Top 12 events keep their own clubs even without withClubs, but clubs of other fused
            // events are added only when withClubs is set.
            if (withClubs || evt.isTop12()) {
                clubSet = new HashSet<>(evt.getClubs());
            }

            if (evt.getFusion() != null && !CollectionUtils.isEmpty(evt.getFusion().getEvenements())) {

                for (int i = 0; i < evt.getFusion().getEvenements().size(); i++) {

                    EvenementDto sousEvt = evt.getFusion().getEvenements().get(i);

                    if (!sousEvt.getId().equals(evt.getId())) {

                        for (CategorieLigthDto souscat : sousEvt.getCategories()) {
                            boolean sousCatAlreadyExisting = false;

                            // The check runs against the main event's own categories, not
                            // categorieSet, so categories coming from two sub-events are merged
                            // only by the set's equality.
                            for (int j = 0; j < evt.getCategories().size() && !sousCatAlreadyExisting; j++) {
                                CategorieLigthDto cat = evt.getCategories().get(j);

                                sousCatAlreadyExisting = cat.getIdCat().equals(souscat.getIdCat());
                            }

                            if (!sousCatAlreadyExisting) {
                                categorieSet.add(souscat);
                            }
                        }

                        if (withClubs) {
                            clubSet.addAll(sousEvt.getClubs());
                        }
                    }
                }
            }

            evt.setCategories(new ArrayList<>(categorieSet));
            // In this branch the club list is always replaced, so it becomes empty when neither
            // withClubs nor top 12 applies.
            evt.setClubs(new ArrayList<>(clubSet));

        } else if (evt.getFusion() != null && !CollectionUtils.isEmpty(evt.getFusion().getEvenements())) {

            for (int i = 0; i < evt.getFusion().getEvenements().size(); i++) {

                EvenementDto sousEvt = evt.getFusion().getEvenements().get(i);

                if (!sousEvt.getId().equals(evt.getId())) {
                    // Appends straight to the DTO lists, keeping duplicates and order.
                    evt.getCategories().addAll(sousEvt.getCategories());

                    if (withClubs) {
                        evt.getClubs().addAll(sousEvt.getClubs());
                    }
                }
            }
        }

        return evt;

    }

    /**
     * Counts every stored event, fused members included, so it can exceed the size of
     * findSynchronisedEvenements.
     */
    public Long findNumberEvenementsSynchros() {
        return evenementRepository.count();
    }

    /**
     * Uses findAll, so non-principal fused events are left out and principals carry the merged
     * label and categories.
     */
    public List<EvenementSynchroDto> findSynchronisedEvenements() {
        List<Evenement> evenements = findAll();
        return evenements.stream().map(EvenementSynchroDto::new).collect(Collectors.toList());
    }

    /**
     * The event currently found live is switched off before the requested one takes the flag from
     * the DTO, so sending false leaves none live. Returns false only for a null id; an unknown id
     * still returns true.
     */
    public boolean syncLive(EvenementLightDto event) {

        if (event.getId() == null) {
            return false;
        }

        Optional<Evenement> optEvtActif = evenementRepository.findBySyncLive();
        if (optEvtActif.isPresent()) {
            Evenement actif = optEvtActif.get();
            actif.setSyncLive(false);
            evenementRepository.save(actif);

        }

        Optional<Evenement> optEvt = evenementRepository.findById(event.getId());
        if (optEvt.isPresent()) {
            Evenement evt = optEvt.get();
            evt.setSyncLive(event.isSyncLive());
            evenementRepository.save(evt);
        }

        return true;
    }

    /**
     * Stores the display flag as given, null included; the Object result is false for a null id
     * and true otherwise, even when no event has that id.
     */
    public Object showNationalite(Long id, Boolean nat) {

        if (id == null) {
            return false;
        }

        Optional<Evenement> optEvt = evenementRepository.findById(id);
        if (optEvt.isPresent()) {
            Evenement evt = optEvt.get();
            evt.setAffichageNationalite(nat);
            evenementRepository.save(evt);
        }

        return true;
    }

}
