/*
 * Serves the video web service: it lists events, authenticates a login against an event and issues
 * a stored token, lists the categories of an event, and builds the participants of a category on
 * one apparatus with their marks and ranks. Participant DTOs come from getEntiteVideoDtos, which
 * loads passages by category type and makes one DTO per participant, while team-ensemble
 * categories gather these per member entity. setRank then copies ranks from the generated palmares
 * and clears the engagement ids it matched on. The class-level @Transactional covers the public
 * methods.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.scoregym.dto.distant.AuthenticationProfileDto;
import fr.zensato.scoregym.dto.distant.AuthentificationTokenDto;
import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;
import fr.zensato.scoregym.dto.wsVideo.CategorieVideoDto;
import fr.zensato.scoregym.dto.wsVideo.EntiteVideoDto;
import fr.zensato.scoregym.dto.wsVideo.EvenementVideoDto;
import fr.zensato.scoregym.dto.wsVideo.InfoCategorieDto;
import fr.zensato.scoregym.dto.wsVideo.InfoEntiteDto;
import fr.zensato.scoregym.dto.wsVideo.InfoEvenementDto;
import fr.zensato.scoregym.dto.wsVideo.NoteAppareilVideoDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.exception.wsVideo.VideoBusinessException;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EntiteMultiFormat;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.EvenementProfilPassword;
import fr.zensato.scoregym.model.ProfileAuthenticationToken;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.repository.ProfileAuthenticationTokenRepository;
import fr.zensato.scoregym.utils.JWTTokenUtils;
import fr.zensato.scoregym.validator.validators.AuthenticationProfileDtoValidator;

import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * The Class WebServiceVideoBusiness.
 */
@Service
@Transactional
public class WebServiceVideoBusiness extends AbstractBusiness {

    /**
     * Source of every event returned by findAllSyncEvents.
     */
    @Autowired
    private EvenementBusiness evenementBusiness;
    /**
     * Holds the webserviceVideo.login and webserviceVideo.password properties read by
     * isWSVideoProfile.
     */
    @Autowired
    private Environment env;
    @Autowired
    private JWTTokenUtils jWTTokenUtils;
    @Autowired
    private AuthenticationProfileDtoValidator authenticationProfileDtoValidator;
    /**
     * Receives one new row per successful authentication, pairing the token with its event.
     */
    @Autowired
    private ProfileAuthenticationTokenRepository profileAuthenticationTokenRepository;
    /**
     * Generates the category palmares that setRank reads ranks from.
     */
    @Autowired
    private PalmaresTemplateBusiness palmaresTemplateBusiness;

    /**
     * Finds all the events.
     * @return the list of events
     */
    public InfoEvenementDto findAllSyncEvents() {
        InfoEvenementDto infoEvenementDto = new InfoEvenementDto();
        // Maps each event from findAll one-to-one into an EvenementVideoDto, keeping the order
        // findAll returns.
        infoEvenementDto
            .setEvenementsDto(evenementBusiness.findAll().stream().map(e -> new EvenementVideoDto(e)).collect(Collectors.toList()));
        return infoEvenementDto;
    }

    /**
     * Authenticates the video web service profile on an event.
     * @param authentificationProfileDto the dto with credentials
     * @return the session token and a possible error message
     * @throws GenericException if the credentials or the event are unknown
     */
    public AuthentificationTokenDto authenticateProfile(AuthenticationProfileDto authentificationProfileDto) throws GenericException {
        String token = null;
        // Validation runs first, so an invalid DTO fails before any repository lookup.
        authenticationProfileDtoValidator.validateForWSVideo(authentificationProfileDto);
        // An unknown event id skips straight to the exception at the end of the method.
        Optional<Evenement> eventOpt = evenementRepository.findById(authentificationProfileDto.getIdEvenement());
        if (eventOpt.isPresent()) {
            Evenement event = eventOpt.get();
            Optional<EvenementProfilPassword> profile = Optional.empty();
            // The profile is filled only when the credentials match the configured ones, so any
            // other login ends in the exception below.
            if (isWSVideoProfile(authentificationProfileDto)) {
                EvenementProfilPassword wsVideoProfil = new EvenementProfilPassword();
                // Login and password are stored lowercased on this transient profile, while
                // isWSVideoProfile compared the raw values case-sensitively.
                wsVideoProfil.setProfile(authentificationProfileDto.getLogin().toLowerCase());
                wsVideoProfil.setPassword(authentificationProfileDto.getPassword().toLowerCase());
                wsVideoProfil.setEvenement(event);
                profile = Optional.of(wsVideoProfil);
            }
            if (profile.isPresent()) {
                // The token is generated from the unsaved profile object; only the token and its
                // event are persisted.
                token = jWTTokenUtils.generateToken(profile.get());
                ProfileAuthenticationToken profileEntity = new ProfileAuthenticationToken();
                profileEntity.setToken(token);
                profileEntity.setEvenement(event);
                profileAuthenticationTokenRepository.save(profileEntity);
                // On success the error message part of the DTO is null.
                return new AuthentificationTokenDto(token, null);
            } else {
                // The same message key is used for a bad login and for an unknown event, so the
                // caller cannot tell the two apart.
                throw exceptionFactory.createBusinessException("error.authentification.inconnue");
            }
        } else {
            throw exceptionFactory.createBusinessException("error.authentification.inconnue");
        }
    }

    /**
     * Returns true only when both properties are configured and exactly equal to the DTO login and
     * password; for example property "abc" against login "ABC" gives false, and a missing property
     * always gives false.
     */
    private boolean isWSVideoProfile(AuthenticationProfileDto authentificationProfileDto) {
        String wsVideoLogin = env.getProperty("webserviceVideo.login");
        String wsVideoPassword = env.getProperty("webserviceVideo.password");
        if (wsVideoLogin != null && wsVideoLogin.equals(authentificationProfileDto.getLogin()) && wsVideoPassword != null
            && wsVideoPassword.equals(authentificationProfileDto.getPassword())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds all the Categories.
     * @param eventId the event id
     * @return the list of categories
     */
    public InfoCategorieDto findAllCategoriesByEvt(String eventId) {
        InfoCategorieDto infoCategorieDto = new InfoCategorieDto();
        // eventId must be numeric, because Long.valueOf throws NumberFormatException otherwise;
        // each category of the query result maps one-to-one to a CategorieVideoDto.
        infoCategorieDto.setCategoriesVideoDto(categorieRepository.findByEvenementAndIdCompetNotNull(Long.valueOf(eventId)).stream()
            .map(categorie -> new CategorieVideoDto(categorie)).collect(Collectors.toList()));
        return infoCategorieDto;
    }

    /**
     * Find all participants of a categorie with the marks of an appareil.
     * @param categorie the categorie
     * @param appareilId the apparatus
     * @return the list of participants
     * @throws VideoBusinessException the video business exception
     */
    public InfoEntiteDto findAllEntitesByCategorieAndAppareil(Categorie categorie, Long appareilId) throws VideoBusinessException {
        // An unknown apparatus id raises the appareilNotFound video exception before the category
        // is examined.
        Optional<Appareil> optAppareil = appareilRepository.findById(appareilId);
        Appareil appareil = new Appareil();
        if (!optAppareil.isPresent()) {
            throw exceptionFactory.createVideoBusinessException("wsvideo.validator.getentite.appareilNotFound");
        } else {
            appareil = optAppareil.get();
        }

        // The discipline check applies only to categories without subcategories; a category with
        // subcategories accepts an apparatus of any discipline.
        if (CollectionUtils.isEmpty(categorie.getSousCategories()) && appareil.getDiscipline() != categorie.getDiscipline()) {
            throw exceptionFactory.createVideoBusinessException("wsvideo.validator.getentite.appareilCategorie");
        }
        List<EntiteVideoDto> entitesList = new ArrayList<>();
        if (TypeEngage.EQU_ENS.equals(categorie.getType())) {

            // For team-ensemble categories each team becomes one DTO whose nested entities are
            // built from each member entity's own category.
            for (EngagementEquipe eq : categorie.getEquipes()) {

                EntiteVideoDto entiteVideoDto = new EntiteVideoDto(eq);
                List<EntiteVideoDto> listEntites = new ArrayList<>();
                for (EntiteMultiFormat ent : eq.getEntites()) {
                    // Passing ent makes getEntiteVideoDtos query by that member's individual,
                    // ensemble or team id instead of the whole category.
                    listEntites.addAll(getEntiteVideoDtos(ent.getCategorie(), appareil, ent));
                }

                // Teams with no passages on this apparatus are left out of the result.
                if (!CollectionUtils.isEmpty(listEntites)) {
                    entiteVideoDto.setEntites(new ArrayList<>());
                    entiteVideoDto.setEntites(listEntites);
                    entitesList.add(entiteVideoDto);
                }

            }
        } else {
            // Every other type queries the whole category, with no member entity.
            entitesList = getEntiteVideoDtos(categorie, appareil, null);
        }

        // Ranking is best effort: any exception from palmares generation or setRank is swallowed
        // and the list is returned as built.
        try {
            CategoriePalmaresDto palmares = palmaresTemplateBusiness.generatePalmares(categorie.getId());
            setRank(palmares, entitesList);
        } catch (Exception e) {

        }

        InfoEntiteDto infoEntiteDto = new InfoEntiteDto();
        // On an empty list neither the list nor the count is set on the returned DTO.
        if (!CollectionUtils.isEmpty(entitesList)) {
            infoEntiteDto.setListEntites(entitesList);
            infoEntiteDto.setEntitesNumber(entitesList.size());
        }
        return infoEntiteDto;
    }

    /**
     * Team-ensemble palmares are matched by engagement id and get a single fresh note holding rank
     * and total; other types only receive the rank on their first existing note.
     */
    private void setRank(CategoriePalmaresDto palmares, List<EntiteVideoDto> entitesList) {
        for (EntiteVideoDto e : entitesList) {
            if (TypeEngage.EQU_ENS.equals(palmares.getType())) {
                if (e.getIdFFGEngagement() != null) {
                    Optional<EntitePalmaresDto> opt = palmares.getEngages().stream()
                        .filter(eng -> eng.getIdFFG() == e.getIdFFGEngagement()).findFirst();
                    if (opt != null && opt.isPresent()) {
                        EntitePalmaresDto entitePalmares = opt.get();
                        e.setNotes(new ArrayList<>());
                        e.getNotes().add(new NoteAppareilVideoDto());
                        e.getNotes().get(0).setClassement(entitePalmares.getDisplayedRank());
                        e.getNotes().get(0)
                            .setNoteTotale(entitePalmares.getTotalMark() != null ? entitePalmares.getTotalMark().getValeur().setScale(5) : null);
                    }
                }
            } else {
                Optional<EntitePalmaresDto> opt = null;
                if (e.getIdFFGEngagement() != null) {
                    // The engagement-id match is computed first, then replaced by the actor-id
                    // match below whenever the DTO has an id.
                    opt = palmares.getEngages().stream().filter(eng -> eng.getIdFFG() == e.getIdFFGEngagement()).findFirst();
                }
                if (e.getId() != null) {
                    // Matches the first palmares engagement whose actors include this DTO's id.
                    opt = palmares.getEngages().stream().filter(eng -> eng.getActeurs().stream().anyMatch(a -> a.getId() == e.getId()))
                        .findFirst();
                }
                // DTOs without notes get no rank, even when a palmares entry matched.
                if (!CollectionUtils.isEmpty(e.getNotes())) {
                    if (opt != null && opt.isPresent()) {
                        e.getNotes().get(0).setClassement(opt.get().getDisplayedRank());
                    }
                }
            }
            // The engagement id is cleared after matching, so it does not stay on the returned
            // DTO.
            e.setIdFFGEngagement(null);
        }

    }

    private List<EntiteVideoDto> getEntiteVideoDtos(Categorie categorie, Appareil appareil, EntiteMultiFormat ent) {
        boolean isOrga = false;
        // isOrga is true whenever the category's event has an organigramme, and is passed into
        // each DTO.
        if (categorie.getEvenement().getOrganigramme() != null) {
            isOrga = true;
        }

        final Appareil appareilF = appareil;
        final Categorie categorieF = categorie;
        // isOrga is reassigned above, so the lambda below needs this final copy.
        final boolean isOrgaF = isOrga;
        List<EntiteVideoDto> entitesList = new ArrayList<>();
        List<Passage> passages = new ArrayList<>();
        List<Passage> passagesFiltered = new ArrayList<>();
        // Passages are queried by apparatus abbreviation, per member entity when ent is given,
        // otherwise for the whole category; any other type leaves passages empty, so the result is
        // empty.
        switch (categorie.getType()) {
        case IND:
            if (ent != null) {
                passages = passageRepository.findAllByIndivIdForMultiFormatAndAppareil(ent.getIndiv().getId(), appareil.getAbbreviation());
            } else {
                passages = passageRepository.findAllIndivByCategoryIdForMultiFormatAndAppareil(categorie.getId(), appareil.getAbbreviation());
            }
            break;
        case ENS:
            if (ent != null) {
                passages = passageRepository.findAllByEnsembleIdForMultiFormatAndAppareil(ent.getEnsemble().getId(), appareil.getAbbreviation());
            } else {
                passages = passageRepository.findAllEnsByCategoryIdForMultiFormatAndAppareil(categorie.getId(), appareil.getAbbreviation());
            }
            break;
        case EQU:
            if (ent != null) {
                passages = passageRepository.findAllByEquipeIdForMultiFormatAndAppareil(ent.getEquipe().getId(), appareil.getAbbreviation());
            } else {
                passages = passageRepository.findAllEquipByCategoryIdForMultiFormatAndAppareil(categorie.getId(), appareil.getAbbreviation());
            }
            break;
        default:
            break;
        }
        // Filtrage des passages pour eviter les doublons
        for (Passage p : passages) {
            // Keeps only the first passage per participant id, in query order; for passages P1(a),
            // P2(b), P3(a) the filtered list is P1, P2.
            if (passagesFiltered.stream().noneMatch(x -> x.getParticipant().getId().equals(p.getParticipant().getId()))) {
                passagesFiltered.add(p);
            }
        }

        // passages is reassigned in the switch, so the lambda needs this final reference.
        final List<Passage> passagesEnt = passages;
        // Each participant's DTO receives its single filtered passage and all of its passages; in
        // the example above participant a gets [P1] and [P1, P3].
        passagesFiltered.stream().forEach(p -> entitesList.add(new EntiteVideoDto(p.getParticipant(), appareilF, categorieF, isOrgaF,
            passagesFiltered.stream().filter(q -> q.getParticipant().getId().equals(p.getParticipant().getId())).collect(Collectors.toList()),
            passagesEnt.stream().filter(pe -> pe.getParticipant().getId().equals(p.getParticipant().getId())).collect(Collectors.toList()))));
        return entitesList;
    }

}
