/*
 * Rebuilds the local copy of one event, or of a group of fused events, from a package fetched from
 * a remote API. synchroPackage is the main entry point. It refuses to run when local categories
 * already hold notes, deletes the old event, and fetches the package, scoring methods,
 * coefficients, sheet templates, palmares templates and the provisional organigramme over REST. It
 * stores the reference tables, then loops over the events to build categories, apparatus settings,
 * clubs and actors, entries, bibs, the organigramme or default passages, and judge scheduling.
 * Most private helpers map DTOs to entities and hand them back for the caller to link or save. The
 * passageOrdreCompteur field is shared state used as a running order counter, so each builder
 * resets it before it numbers a group of passages. deleteEvenementById and synchroClub are
 * separate entry points that work on an event already stored.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.methodenotation.MethodeNotationBusiness;
import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.distant.ActeurDto;
import fr.zensato.scoregym.dto.distant.AppareilDto;
import fr.zensato.scoregym.dto.distant.AssocJugeEngagementDto;
import fr.zensato.scoregym.dto.distant.AssocResponsableJugeEvenementDto;
import fr.zensato.scoregym.dto.distant.CategorieDto;
import fr.zensato.scoregym.dto.distant.CategorieMultiFormatDto;
import fr.zensato.scoregym.dto.distant.ClassementRangDto;
import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.dto.distant.CoeffHFDto;
import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.dto.distant.CorpsTypeDto;
import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.dto.distant.EngagementEnsembleDto;
import fr.zensato.scoregym.dto.distant.EngagementEquipeDto;
import fr.zensato.scoregym.dto.distant.EngagementIndividuelDto;
import fr.zensato.scoregym.dto.distant.EngagementNominatifJugeDto;
import fr.zensato.scoregym.dto.distant.EngagementPrevisionnelJugeDto;
import fr.zensato.scoregym.dto.distant.EvenementPackageDto;
import fr.zensato.scoregym.dto.distant.MethodeNotationDto;
import fr.zensato.scoregym.dto.distant.NiveauJugeDto;
import fr.zensato.scoregym.dto.distant.PackageDto;
import fr.zensato.scoregym.dto.distant.PalmaresTemplateDto;
import fr.zensato.scoregym.dto.distant.ParametrageAppareilDto;
import fr.zensato.scoregym.dto.distant.ProfilePasswordDto;
import fr.zensato.scoregym.dto.distant.RegionDto;
import fr.zensato.scoregym.dto.distant.TemplateFeuilleMatchDto;
import fr.zensato.scoregym.dto.distant.ordo.FeuilleDeMatchDTO;
import fr.zensato.scoregym.dto.distant.ordo.OrdoJugeDto;
import fr.zensato.scoregym.dto.distant.ordo.OrdoJugeParamDto;
import fr.zensato.scoregym.dto.distant.ordo.OrgaNominatifDto;
import fr.zensato.scoregym.dto.distant.ordo.OrgaPrevisionnelDto;
import fr.zensato.scoregym.dto.distant.ordo.ParticipantDto;
import fr.zensato.scoregym.dto.distant.ordo.PassageDto;
import fr.zensato.scoregym.dto.distant.ordo.PlateauDto;
import fr.zensato.scoregym.dto.distant.ordo.RotationDto;
import fr.zensato.scoregym.dto.distant.ordo.SequenceDto;
import fr.zensato.scoregym.dto.distant.ordo.SubDivisionAppareilDto;
import fr.zensato.scoregym.dto.distant.ordo.SubDivisionDto;
import fr.zensato.scoregym.dto.distant.ordo.SubDivisionNominatifDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.enumeration.TypeMethode;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.AssocResponsableJugeEvenement;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ClassementRang;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.CoeffHF;
import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.CorpsType;
import fr.zensato.scoregym.model.Departement;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.Dossard;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.EntiteMultiFormat;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.EvenementProfilPassword;
import fr.zensato.scoregym.model.Fusion;
import fr.zensato.scoregym.model.Licence;
import fr.zensato.scoregym.model.Nationalite;
import fr.zensato.scoregym.model.NiveauJuge;
import fr.zensato.scoregym.model.ParametrageAppareil;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ParametreCorps;
import fr.zensato.scoregym.model.Region;
import fr.zensato.scoregym.model.RegroupementAppareil;
import fr.zensato.scoregym.model.StructureMultiFormat;
import fr.zensato.scoregym.model.TemplateFeuilleMatch;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsOrdre;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;
import fr.zensato.scoregym.model.ordo.OrdoJuge;
import fr.zensato.scoregym.model.ordo.Organigramme;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.model.ordo.Plateau;
import fr.zensato.scoregym.model.ordo.Regroupement;
import fr.zensato.scoregym.model.ordo.Rotation;
import fr.zensato.scoregym.model.ordo.Sequence;
import fr.zensato.scoregym.model.ordo.SubDivision;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;
import fr.zensato.scoregym.model.ordo.SubDivisionCategorie;
import fr.zensato.scoregym.model.ordojuge.AssocJugeEngagement;
import fr.zensato.scoregym.model.ordojuge.EngagementNominatifJuge;
import fr.zensato.scoregym.model.ordojuge.EngagementPrevisionnelJuge;
import fr.zensato.scoregym.model.palmares.PalmaresOfficiel;
import fr.zensato.scoregym.repository.AssocResponsableJugeEvenementRepository;
import fr.zensato.scoregym.repository.ClassementRangRepository;
import fr.zensato.scoregym.repository.EngagementEnsembleRepository;
import fr.zensato.scoregym.repository.EngagementEquipeRepository;
import fr.zensato.scoregym.repository.EngagementIndividuelRepository;
import fr.zensato.scoregym.repository.EntiteMultiFormatRepository;
import fr.zensato.scoregym.repository.LicenceRepository;
import fr.zensato.scoregym.repository.RegroupementRepository;
import fr.zensato.scoregym.repository.methodenotation.MethodeNotationRepository;
import fr.zensato.scoregym.repository.ordo.SubDivisionAppareilRepository;
import fr.zensato.scoregym.repository.ordojuge.AssocJugeEngagementRepository;
import fr.zensato.scoregym.repository.ordojuge.EngagementNominatifJugeRepository;
import fr.zensato.scoregym.repository.ordojuge.EngagementPrevisionnelJugeRepository;
import fr.zensato.scoregym.repository.ordojuge.OrdoJugeRepository;
import fr.zensato.scoregym.repository.palmares.PalmaresOfficielRepository;
import fr.zensato.scoregym.utils.HashUtils;
import fr.zensato.scoregym.utils.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.tomcat.util.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Because rollbackOn names Exception, checked exceptions roll the whole transaction back as well.
 * A failure partway through, including the business exception thrown when notes already exist,
 * leaves none of the synchronisation's writes in place.
 */
@Service
@Transactional(rollbackOn = Exception.class)
@Slf4j
public class SynchroBusiness extends AbstractServerBusiness {
	Logger logger = LoggerFactory.getLogger(SynchroBusiness.class);

	/**
	 * Running passage counter held on the service instance rather than as a local variable, so the
	 * lambdas in fillSubDivision and synchroPassages can increment it. Its value carries over from
	 * one call to the next, which is why every block that numbers passages first sets it back to
	 * 0.
	 */
	private Integer passageOrdreCompteur;

	@Autowired
	EntiteMultiFormatRepository entiteMultiFormatRepository;

	@Autowired
	EngagementIndividuelRepository engagementIndividuelRepository;

	@Autowired
	EngagementEnsembleRepository engagementEnsembleRepository;

	@Autowired
	EngagementEquipeRepository engagementEquipeRepository;

	@Autowired
	MethodeNotationBusiness methodeNotationBusiness;

	@Autowired
	ParametrageAppareilBusiness parametrageAppareilBusiness;

	@Autowired
	TableCorrespondanceBusiness tableCorrespondanceBusiness;

	@Autowired
	SubDivisionAppareilRepository subDivisionAppareilRepository;

	@Autowired
	CategorieBusiness categorieBusiness;

	@Autowired
	private PalmaresOfficielRepository palmaresOfficielRepository;

	@Autowired
	ClassementRangRepository classementRangRepository;

	@Autowired
	OrganigrammeBusiness organigrammeBusiness;

	@Autowired
	EngagementNominatifJugeRepository engagementNominatifJugeRepository;

	@Autowired
	AssocJugeEngagementRepository assocJugeEngagementRepository;

	@Autowired
	EngagementPrevisionnelJugeRepository engagementPrevisionnelJugeRepository;

	@Autowired
	OrdoJugeRepository ordoJugeRepository;

	@Autowired
	LicenceRepository licenceRepository;

	@Autowired
	private HashUtils hashUtils;

	@Autowired
	private MethodeNotationRepository methodeNotationRepository;

	@Autowired
	private AssocResponsableJugeEvenementRepository assocResponsableJugeEvenementRepository;

	@Autowired
	private RegroupementRepository regroupementRepository;

	/**
	 * Reads the event id from the EvtId header; Long.parseLong throws NumberFormatException when
	 * the header is missing or not numeric. The method returns true on success and reports every
	 * failure by throwing, so a caller never sees false.
	 */
	public boolean synchroPackage(HttpServletRequest request) throws GenericException {
		// Si l'événement existe déjà, on supprime l'existant avant de synchroniser
		final Long eventId = Long.parseLong(request.getHeader("EvtId"));

		// Before the delete, the code asks which categories of the stored event already carry
		// notes. Any such category blocks the resynchronisation so that recorded notes are not
		// wiped.
		if (evenementRepository.existsById(eventId)) {

			List<Categorie> cat = categorieRepository.hasNoteOnEventId(eventId);

			if (!CollectionUtils.isEmpty(cat)) {
				// The blocking category labels are joined with single spaces into the message
				// parameter, e.g. labels "Poussins" and "Minimes" give "Poussins Minimes".
				String result = String
						.join(" ", cat.stream().map(Categorie::getLibelle).collect(Collectors.toList()));
				throw exceptionFactory.createBusinessException("error.synchronisation.notes.existe", result);
			} else
				evenementRepository.deleteById(eventId);
		}
		// The Token, Login and EvtId values are copied unchanged from the incoming request onto
		// the outgoing headers. The single entity built below is reused for all five GET calls.
		final HttpHeaders headers = copyHeaders();
		headers.set("Token", request.getHeader("Token"));
		headers.set("Login", request.getHeader("Login"));
		headers.set("EvtId", request.getHeader("EvtId"));

		final HttpEntity<Void> entity = new HttpEntity<>(headers);

		// Get Package
		String URL_PACKAGE = protocol + "://" + host + ":" + port + "/api/synchro/package";
		ResponseEntity<PackageDto> responsePackage = restTemplate
				.exchange(URL_PACKAGE, HttpMethod.GET, entity, PackageDto.class);
		// The package body is used without a null check, so every later step assumes the remote
		// call returned a package.
		final PackageDto packageDto = responsePackage.getBody();

		// Méthode de notation
		String URL_METHODES = protocol + "://" + host + ":" + port + "/api/methode";
		ResponseEntity<MethodeNotationDto[]> responseMethodes = restTemplate
				.exchange(URL_METHODES, HttpMethod.GET, entity, MethodeNotationDto[].class);
		// Arrays.asList gives a fixed-size view of the response array. The list is only read
		// afterwards, once per event, by synchroMethodes.
		final List<MethodeNotationDto> methodesDto = Arrays.asList(responseMethodes.getBody());

		// Coeff hommes/femmes
		String URL_COEFF = protocol + "://" + host + ":" + port + "/api/synchro/coeff";
		ResponseEntity<CoeffHFDto[]> responseCoeff = restTemplate
				.exchange(URL_COEFF, HttpMethod.GET, entity, CoeffHFDto[].class);
		final List<CoeffHFDto> coeffsDto = Arrays.asList(responseCoeff.getBody());

		// Templates feuilles match
		String URL_TEMPLATES = protocol + "://" + host + ":" + port + "/api/synchro/templates/feuilles";
		ResponseEntity<TemplateFeuilleMatchDto[]> responseTemplates = restTemplate
				.exchange(URL_TEMPLATES, HttpMethod.GET, entity, TemplateFeuilleMatchDto[].class);
		final List<TemplateFeuilleMatchDto> templatesDto = Arrays.asList(responseTemplates.getBody());

		// Palmares
		String URL_PALMARES = protocol + "://" + host + ":" + port + "/api/palmares";
		ResponseEntity<PalmaresTemplateDto[]> responsePalmaresTemplate = restTemplate
				.exchange(URL_PALMARES, HttpMethod.GET, entity, PalmaresTemplateDto[].class);
		final List<PalmaresTemplateDto> palmaresTemplateDto = Arrays.asList(responsePalmaresTemplate.getBody());

		// Organigramme
		String URL_ORGANIGRAMME = protocol + "://" + host + ":" + port + "/api/synchro/organigramme";
		ResponseEntity<OrgaPrevisionnelDto> responseOrganigramme = restTemplate
				.exchange(URL_ORGANIGRAMME, HttpMethod.GET, entity, OrgaPrevisionnelDto.class);
		final OrgaPrevisionnelDto orgaDto = responseOrganigramme.getBody();

		final Optional<Evenement> optEve = evenementRepository.findById(eventId);

		if (optEve.isPresent()) {
			final Evenement eve = optEve.get();

			eve.getClubs().forEach(club -> {
				List<Evenement> evts = new ArrayList<>(club.getEvenements());
				club.getEvenements().forEach(e -> evts.remove(e));
				clubRepository.save(club);
			});
		}

		// Bases
		synchroCorpsTypes(packageDto.getCorpsTypes());
		// Corps are stored after corps types, and disciplines, apparatus and regions follow. All
		// these reference rows are saved before any event is built, so the later
		// appareilRepository and regionRepository lookups made during the event loop can find
		// them.
		synchroCorps(packageDto.getCorps());
		synchroDisciplines(packageDto.getDisciplines());
		synchroAppareils(packageDto.getAppareils());
		synchroRegion(packageDto.getRegions());

		// Classement ranks are optional in the package and are saved only when the list is present
		// and non-empty.
		if (!CollectionUtils.isEmpty(packageDto.getClassementRangs())) {
			synchroClassementRang(packageDto.getClassementRangs());
		}
		// Palmares
		synchroPalmaresTemplates(palmaresTemplateDto);

		// Création d'un objet Fusion avec les données communes à tous les événements
		Fusion fusion = null;

		// A single Fusion is built from the first event package and shared by every event in the
		// loop. When that first package has no fusion, the events stay independent even if later
		// packages carry one.
		if (packageDto.getEvenementPackages().get(0) != null &&
				packageDto.getEvenementPackages().get(0).getFusion() != null) {
			fusion = new Fusion();
			fusion.setId(packageDto.getEvenementPackages().get(0).getFusion().getId());
			fusion.setEvenements(new ArrayList<Evenement>());
			fusion.setEvtPrincipalCle(
					packageDto.getEvenementPackages().get(0).getFusion().getEvtPrincipalCle());
			fusion.setLieu(packageDto.getEvenementPackages().get(0).getFusion().getEvtLieu());
		}

		// L'événement principal est déplacé en fin de liste pour être traité en dernier
		if (packageDto.getEvenementPackages().stream().anyMatch(event -> event.getFusion() != null)) {
			// The principal event is the package whose own id equals its fusion's evtPrincipalCle.
			// It must come last because the organigramme and judge schedule are built only for it.
			// At that point the fusion's event list and the accumulated entry lists already hold
			// every other fused event.
			Optional<EvenementPackageDto> evenementPrincipalOpt = packageDto.getEvenementPackages()
					.stream()
					.filter(evt -> evt.getFusion().getEvtPrincipalCle()
							.equals(evt.getId()))
					.findFirst();

			if (evenementPrincipalOpt.isPresent()) {
				// Remove then add moves the principal to the tail of the DTO's own list. The loop
				// below reads that same list by index.
				packageDto.getEvenementPackages().remove(evenementPrincipalOpt.get());
				packageDto.getEvenementPackages().add(evenementPrincipalOpt.get());
			}
		}

		// Les évenements
		List<CategorieDto> evenementCategories = new ArrayList<>();
		// These entry and judge lists grow across the whole event loop instead of being reset for
		// each event. Passage building and judge scheduling for the principal event can therefore
		// reach entries that belong to fused events processed earlier.
		List<EngagementIndividuel> individuels = new ArrayList<>();
		List<EngagementEnsemble> ensembles = new ArrayList<>();
		List<EngagementEquipe> equipes = new ArrayList<>();
		List<EngagementNominatifJuge> engNomJugeList = new ArrayList<>();
		List<EngagementPrevisionnelJuge> engPrevJugeList = new ArrayList<>();
		List<AssocResponsableJugeEvenementDto> responsablesList = new ArrayList<>();

		// Bib numbers run across every event of the package without restarting. For example, three
		// engaged actors in the first event get 1 to 3, and the next event starts at 4.
		int dossard = 1;
		for (int evtIndex = 0; evtIndex < packageDto.getEvenementPackages().size(); evtIndex++) {
			final EvenementPackageDto eventPackage = packageDto.getEvenementPackages().get(
					evtIndex);

			// Evenement
			Evenement evenement = evenementFromEvenementPackageDto(eventPackage);
			// evenementFromEvenementPackageDto has already saved the event. Scoring methods,
			// coefficients and templates are then attached for each event, because every event
			// gets its own copies.
			synchroMethodes(methodesDto, evenement);
			synchroCoeffHF(coeffsDto, evenement);
			synchroTemplates(templatesDto, evenement);

			// Category DTOs from every event are gathered so that synchroOrganigramme and
			// createSubdFictive can resolve participants of any fused event against them.
			evenementCategories.addAll(eventPackage.getCategories());

			// Categories
			List<Categorie> categories = categoriesfromCategoriesDto(eventPackage.getCategories(),
					evenement);

			// For each category DTO with multi-format entries, the parent is found by idFFG. Each
			// sub-category must match both the entry's idCat and have this parent as idFFGParent.
			// A StructureMultiFormat keeps the entry's order, both directions of the parent link
			// are set, and the parent is saved.
			for (CategorieDto catDto : eventPackage.getCategories()) {
				if (!CollectionUtils.isEmpty(catDto.getMultiformat())) {
					final Optional<Categorie> optCat = evenement.getCategories()
							.stream()
							.filter(c -> c.getIdFFG().equals(catDto.getId()))
							.findAny();

					if (optCat.isPresent()) {
						for (CategorieMultiFormatDto cmfd : catDto.getMultiformat()) {
							final Optional<Categorie> optSousCat = evenement.getCategories()
									.stream()
									.filter(c -> c.getIdFFG().equals(cmfd.getIdCat()) &&
											catDto.getId().equals(c.getIdFFGParent()))
									.findAny();

							if (optCat.isPresent() && optSousCat.isPresent()) {
								StructureMultiFormat cmf = new StructureMultiFormat();

								cmf.setSousCategorie(optSousCat.get());
								cmf.setCategorie(optCat.get());
								cmf.setOrdre(cmfd.getOrdre());

								optCat.get().getStructureMultiFormat().add(cmf);

								optSousCat.get().setCategorieParent(optCat.get());
								optCat.get().getSousCategories().add(optSousCat.get());
							}
						}

						categorieRepository.save(optCat.get());
					}
				}
			}

			// The categories built here are separate instances from the event's own list. Each one
			// is looked up by idFFG, idCompet and event id. A stored match only takes the new
			// scoring method id, and otherwise the new instance is saved as it is.
			for (Categorie c : categories) {
				final Optional<Categorie> optCategorie = categorieRepository.findByIdFFGAndEvenement(c.getIdFFG(),
						c.getIdCompet(), evenement.getId());
				if (optCategorie.isPresent()) {
					final Categorie categorie = optCategorie.get();
					categorie.setIdMethodeNotation(c.getIdMethodeNotation());
					categorieRepository.save(categorie);
				} else {
					final Categorie categorie = c;
					categorieRepository.save(categorie);
				}
			}

			// Each event joins the shared fusion in processing order, so the principal, handled
			// last, is added after all the others.
			if (fusion != null) {
				fusion.getEvenements().add(evenement);
				evenement.setFusion(fusion);
			}

			// Parametrage Appareils
			for (CategorieDto c : eventPackage.getCategories()) {
				// Apparatus settings are built per category DTO. They attach to the event's
				// matching category entity through
				// synchroParametrageAppareilFromParametrageAppareilDto.
				synchroParametrageAppareilFromParametrageAppareilDto(c.getListParametrageAppareil(),
						evenement,
						c);
			}

			// Acteurs et Clubs
			synchroActeursAndClubsFromClubsDto(eventPackage.getClubs(), evenement);

			// Acteurs et Clubs liés aux juges
			if (eventPackage.getClubsJuge() != null) {
				// Clubs of judges are created and their actors synchronised, but they are never
				// added to the event's club list, unlike the clubs handled just above.
				synchroActeursAndClubsFromClubsJugeDto(eventPackage.getClubsJuge(), evenement);
			}

			// Collects every actor engaged through individual, ensemble or team entries of this
			// event. As a set it holds each actor once, so an actor entered several times gets a
			// single bib.
			Set<Acteur> acteursEngage = new HashSet<>();
			List<EngagementIndividuelDto> individuelDtos = eventPackage.getIndividuels();
			if (!CollectionUtils.isEmpty(individuelDtos)) {
				individuels.addAll(synchroIndividuels(individuelDtos, evenement, acteursEngage));
			}

			List<EngagementEnsembleDto> ensembleDtos = eventPackage.getEnsembles();
			if (!CollectionUtils.isEmpty(ensembleDtos)) {
				ensembles.addAll(synchroEnsembles(ensembleDtos, evenement, acteursEngage));
			}

			List<EngagementEquipeDto> equipeDtos = eventPackage.getEquipes();
			if (!CollectionUtils.isEmpty(equipeDtos)) {
				equipes.addAll(synchroEquipes(equipeDtos, evenement, acteursEngage));
			}

			// Bibs are handed out in the set's iteration order, not in the order of the entries.
			// createDossard only attaches the bib to the actor.
			for (Acteur acteur : acteursEngage) {
				createDossard(evenement, dossard, acteur);
				dossard++;
			}

			// Organigramme
			// S'il n'y a pas d'organigramme previsionnel, on prépare seulement des passages
			if (orgaDto.getId() == null) {
				// Without a provisional organigramme id, default passages and match sheets are
				// generated from apparatus settings instead. The accumulated entry lists are
				// passed, and synchroPassages filters them by each category's idCompet.
				synchroPassages(individuels, ensembles, equipes, evenement.getCategories());
			}
			// Sinon, on synchronise l'organigramme
			else {
				// The organigramme is built for a standalone event or for the fusion's principal
				// event only. Since the principal is processed last, it receives the single
				// organigramme covering all fused events.
				if (eventPackage.getFusion() == null
						|| (eventPackage.getFusion() != null && eventPackage.getFusion()
								.getEvtPrincipalCle().equals(eventPackage.getId()))) {

					Organigramme orga = synchroOrganigramme(orgaDto, evenementCategories, evenement,
							individuels,
							equipes, ensembles);

					// synchroOrganigramme returns null when the DTO has no nominatif part. In that
					// case the event keeps no organigramme.
					if (orga != null) {
						evenement.setOrganigramme(orga);
						orga.setEvenement(evenement);
					}
				}
			}

			evenement.setDateSynchro(new Date());

			// The event is saved before the responsible-judge rows and judge parameters are
			// written, then saved again below once the parameters have changed the corps settings.
			evenementRepository.save(evenement);
			if (!CollectionUtils.isEmpty(eventPackage.getResponsableJugeList())) {
				// The responsible-judge list grows with every event, and synchroResponsableJuge
				// rewrites all rows stored under the header's event id each time. After the last
				// event, that id holds every event's responsible judges.
				responsablesList.addAll(eventPackage.getResponsableJugeList());
				synchroResponsableJuge(responsablesList, eventId);
			}

			// Paramétrage du nombre de juges par corps
			if (!CollectionUtils.isEmpty(orgaDto.getOrdoJugeParamDtoList())) {
				// Judge counts per corps are adjusted on the category apparatus settings built
				// earlier in this iteration, which is why this step must follow
				// synchroParametrageAppareil.
				this.synchroOrdoJugeParam(orgaDto, evenement);
			}

			evenementRepository.save(evenement);

			if (!CollectionUtils.isEmpty(evenement.getCategories())) {
				// For a fused event, createOtherPassages receives the categories of every event
				// already in the fusion. When the principal runs last, this covers all fused
				// events.
				if (evenement.getFusion() != null
						&& !CollectionUtils.isEmpty(evenement.getFusion().getEvenements())) {
					organigrammeBusiness.createOtherPassages(
							evenement.getFusion().getEvenements()
									.stream()
									.map(Evenement::getCategories)
									.flatMap(List::stream)
									.collect(Collectors.toList()));
				} else {
					organigrammeBusiness.createOtherPassages(evenement.getCategories());
				}
			}

			/**
			 * Traitement de l'ordonnancement des juges
			 */
			// Purge des données ordojuge liées à l'événement courant
			ordoJugeRepository.deleteByEvenementId(evenement.getId());
			// With the ordoJuge purge just above, these deletes clear this event's judge rows
			// before new ones are inserted, so rows from an earlier run do not remain beside the
			// new ones.
			engagementNominatifJugeRepository.deleteByEvenementId(evenement.getId());
			engagementPrevisionnelJugeRepository.deleteByEvenementId(evenement.getId());

			// Synchronisation des engagements des juges
			List<EngagementNominatifJugeDto> engNomJugeDtoList = eventPackage.getEngNomJugeList();
			if (!CollectionUtils.isEmpty(engNomJugeDtoList)) {
				// Nominatif engagements are saved before prévisionnel ones.
				// synchroEngagementPrevisionnelJuge looks up its nominatif link through the
				// repository, so it needs these rows to exist.
				engNomJugeList.addAll(synchroEngagementNominatifJuge(engNomJugeDtoList, evenement));
			}

			List<EngagementPrevisionnelJugeDto> engPrevJugeDtoList = eventPackage
					.getEngPrevJugeList();
			if (!CollectionUtils.isEmpty(engPrevJugeDtoList)) {
				engPrevJugeList.addAll(synchroEngagementPrevisionnelJuge(engPrevJugeDtoList, evenement));
			}

			// Synchronisation des juges
			if (!CollectionUtils.isEmpty(orgaDto.getOrdoJugeDtoList())
					&& (eventPackage.getFusion() == null || (eventPackage.getFusion() != null && eventPackage
							.getFusion()
							.getEvtPrincipalCle().equals(eventPackage.getId())))) {
				// Judge schedule rows are created only for a standalone or principal event. They
				// are resolved against the accumulated engagement lists, so a row can point to an
				// engagement of any fused event processed before.
				synchroOrdoJuge(orgaDto.getOrdoJugeDtoList(), evenement, engNomJugeList, engPrevJugeList);
			}
		}

		return true;
	}

	/**
	 * Replaces the event's template list with fresh entities, one per DTO. A null or empty DTO
	 * list leaves the event with an empty list rather than null.
	 */
	private void synchroTemplates(List<TemplateFeuilleMatchDto> templatesDto, Evenement evenement) {
		final List<TemplateFeuilleMatch> templates = new ArrayList<>();

		if (!CollectionUtils.isEmpty(templatesDto)) {
			templatesDto.stream().forEach(t -> {
				final TemplateFeuilleMatch template = new TemplateFeuilleMatch();

				if (t.getData() != null) {
					// Template content arrives Base64-encoded and is stored as decoded bytes. A
					// null payload leaves data unset.
					template.setData(Base64.decodeBase64(t.getData()));
				}

				if (t.getDiscipline() != null) {
					// The discipline is a stub carrying only its id, pointing to a reference row
					// stored earlier by synchroDisciplines.
					template.setDiscipline(new Discipline(t.getDiscipline().getId(), null, null, null));
				}

				template.setEvenement(evenement);
				template.setFilename(t.getFilename());
				template.setIdFFG(t.getId());
				template.setLibelle(t.getLibelle());

				templates.add(template);
			});
		}

		evenement.setTemplates(templates);
	}

	/**
	 * Builds one CoeffHF per DTO for this event, keeping the remote id, the men and women counts
	 * and the coefficient value. The list replaces whatever the event held.
	 */
	private void synchroCoeffHF(List<CoeffHFDto> coeffsDto, Evenement evenement) {
		final List<CoeffHF> coeffs = new ArrayList<>();

		if (!CollectionUtils.isEmpty(coeffsDto)) {
			coeffsDto.stream().forEach(c -> {
				final CoeffHF coeff = new CoeffHF();

				coeff.setDiscipline(new Discipline(c.getDisciplineId(), null, null, null));
				coeff.setEvenement(evenement);
				coeff.setEventId(evenement.getId());
				coeff.setId(c.getId());
				coeff.setNbFemmes(c.getNbFemmes());
				coeff.setNbHommes(c.getNbHommes());
				coeff.setValue(c.getCoeff());

				coeffs.add(coeff);
			});
		}

		evenement.setCoeffs(coeffs);
	}

	/**
	 * The bib is attached only through the actor's collection and both sides are linked. Nothing
	 * is saved here.
	 */
	private void createDossard(Evenement evenement, int dossard, Acteur acteur) {
		Dossard d = new Dossard();

		d.setActeur(acteur);
		d.setEvenement(evenement);
		d.setNumero(dossard);
		acteur.addDossard(d);
	}

	/**
	 * Reads the event id from the EvtId header and deletes that event, then clears judge
	 * engagements for it and for every event of its fusion. It throws a business exception when no
	 * such event is stored.
	 */
	public Boolean deleteEvenementById(HttpServletRequest request) throws BusinessException {
		Long eventId = Long.parseLong(request.getHeader("EvtId"));

		final Optional<Evenement> optEvent = evenementRepository.findById(eventId);
		List<Long> ids = new ArrayList<>();

		if (optEvent.isPresent()) {

			Evenement event = optEvent.get();

			// The fused event ids are read from the loaded entity before the delete, while the
			// fusion's event list is still reachable.
			if (event.getFusion() != null) {
				ids = event.getFusion().getEvenements()
						.stream()
						.map(Evenement::getId)
						.collect(Collectors.toList());
			} else {
				ids.add(eventId);
			}

			// Only the requested event row is removed through the repository. Judge engagements of
			// the other fused events are purged by id in the loop.
			evenementRepository.deleteById(eventId);

			for (Long evtId : ids) {
				engagementNominatifJugeRepository.deleteByEvenementId(evtId);
				engagementPrevisionnelJugeRepository.deleteByEvenementId(evtId);
				assocResponsableJugeEvenementRepository.deleteByEvenement(eventId);
			}

			return true;
		}

		throw exceptionFactory.createBusinessException("error.evenement.null");
	}

	/**
	 * Builds a new Evenement from one package, keeping the remote id. It wires correspondance
	 * tables, department, region, categories, colour and profile passwords, then saves and returns
	 * the managed instance that the caller goes on using.
	 */
	private Evenement evenementFromEvenementPackageDto(EvenementPackageDto evenementPackageDto) throws TechnicException {
		final Evenement evenement = new Evenement();
		evenement.setId(evenementPackageDto.getId());
		evenement.setDebut(evenementPackageDto.getDateDebut());
		evenement.setFin(evenementPackageDto.getDateFin());
		evenement.setLibelle(evenementPackageDto.getLibelle());
		evenement.setLieu(evenementPackageDto.getLieu());

		evenement.setTableCorrespondances(evenementPackageDto.getTableCorrespondances()
				.stream()
				.map(x -> tableCorrespondanceBusiness
						.loadTableCorrespondanceFromDto(x, evenement))
				.collect(Collectors.toList()));

		// Zero counts as no department. A department id of 0 or null leaves the event without one,
		// otherwise a stub holding only the id is set.
		if (evenementPackageDto.getDepartementId() != null
				&& evenementPackageDto.getDepartementId() != 0) {
			evenement.setDepartement(new Departement());
			evenement.getDepartement().setId(evenementPackageDto.getDepartementId());
		}

		if (evenementPackageDto.getRegionId() != null && evenementPackageDto.getRegionId() != 0) {

			// The region must already be stored, as synchroRegion does earlier. An unknown id
			// leaves the event without a region instead of failing.
			Optional<Region> optReg = regionRepository.findById(evenementPackageDto.getRegionId());
			if (optReg.isPresent()) {
				evenement.setRegion(optReg.get());

				// Region id 90 sets the inter flag on the event. synchroActeurAndClubs does the
				// same for a club whose region key is 90.
				if (evenement.getRegion().getId().equals(90L)) {
					evenement.setInter(true);
				}
			}

		}

		// The event's categories come from the Categorie constructor taking the DTO and the event.
		// These are the instances later used for lookups by idFFG and idCompet.
		evenement.setCategories(evenementPackageDto.getCategories()
				.stream()
				.map(c -> new Categorie(c, evenement))
				.collect(Collectors.toList()));

		// Regroupement links are rewired to the category objects just built before the event is
		// saved.
		mapRegroupementAppareilCategorie(evenement.getCategories());

		evenement.setEvtCodeCol(evenementPackageDto.getEvtCodeCol());
		evenement.setCouleur(evenementPackageDto.getCouleur());

		if (evenementPackageDto.getProfiles() != null) {
			List<EvenementProfilPassword> profiles = new ArrayList<>();

			for (ProfilePasswordDto profile : evenementPackageDto.getProfiles()) {
				EvenementProfilPassword profileEntity = new EvenementProfilPassword();
				// Profile passwords are stored through hashUtils.hash rather than as received, and
				// profile names are lower-cased, e.g. "Juge" becomes "juge".
				profileEntity.setPassword(hashUtils.hash(profile.getPassword()));
				profileEntity.setProfile(profile.getProfile().toLowerCase());
				profileEntity.setEvenement(evenement);

				profiles.add(profileEntity);
			}

			evenement.setProfilePassword(profiles);
		}

		return evenementRepository.save(evenement);
	}

	/**
	 * Points each apparatus regroupement's categorie and categorieMaitre at the event category
	 * with the same idFFG. Collectors.toMap throws on a duplicate key, so the preceding filter
	 * must leave at most one category per idFFG. An idFFG missing from the map sets the link to
	 * null.
	 */
	private void mapRegroupementAppareilCategorie(List<Categorie> categories) {

		// Réaffecte aux regroupements d'appareils les catégories de l'événement, indexées par identifiant FFG
		categories = categories.stream().filter(Util.distinctByKey(c -> c.getIdFFG()))
				.collect(Collectors.toList());
		Map<Long, Categorie> mapEntity = categories.stream()
				.collect(Collectors.toMap(Categorie::getIdFFG, Function.identity()));

		for (Categorie cat : categories) {
			if (!CollectionUtils.isEmpty(cat.getConfigRegroupementAppareil())) {
				for (RegroupementAppareil regroupement : cat.getConfigRegroupementAppareil()) {
					regroupement
							.setCategorie(mapEntity.get(regroupement.getCategorie().getIdFFG()));

					regroupement.setCategorieMaitre(
							mapEntity.get(regroupement.getCategorieMaitre().getIdFFG()));
				}
			}
		}

	}

	/**
	 * Builds a second set of Categorie instances from the same DTOs, separate from the event's own
	 * list, for the find-or-save loop in synchroPackage. A null scoring method id on the DTO
	 * leaves whatever the constructor set.
	 */
	private List<Categorie> categoriesfromCategoriesDto(List<CategorieDto> categorieDto, Evenement evenement) {
		return categorieDto
				.stream()
				.map(c -> {
					Categorie cat = new Categorie(c, evenement);
					if (c.getIdMethodeNotation() != null) {
						cat.setIdMethodeNotation(c.getIdMethodeNotation());
					}
					return cat;
				})
				.collect(Collectors.toList());
	}

	/**
	 * For each apparatus setting DTO, it builds a ParametrageAppareil and a ParametreAppareil with
	 * per-corps judge counts taken from the category's scoring model. Both are attached to the
	 * matching event category. Nothing is saved here.
	 */
	private void synchroParametrageAppareilFromParametrageAppareilDto(List<ParametrageAppareilDto> parametrageAppareilsDto,
			Evenement evenement, CategorieDto categorieDto) {

		parametrageAppareilsDto.stream().forEach(p -> {
			final ParametrageAppareil parametrageAppareil = new ParametrageAppareil();
			parametrageAppareil.setNb(p.getNb());

			// An apparatus id unknown locally leaves the setting without an apparatus. The
			// ParametreAppareil copies that null too.
			final Optional<Appareil> optAppareil = appareilRepository.findById(p.getAppareilDto().getId());

			if (optAppareil.isPresent()) {
				parametrageAppareil.setAppareil(optAppareil.get());
			}

			// A category whose idCompet is 0 matches any competition id. For example, DTO (id 5,
			// compet 7) matches a category (5, 0) or (5, 7), and the first match wins.
			final Optional<Categorie> optCategorie = evenement.getCategories()
					.stream()
					.filter(c -> c.getIdFFG().equals(categorieDto.getId()) && (c.getIdCompet().equals(0L)
							|| c.getIdCompet().equals(categorieDto.getIdCompet())))
					.findFirst();

			// When no event category matches, a new empty Categorie receives the settings. That
			// category is not part of the event's list.
			Categorie categorie = new Categorie();

			if (optCategorie.isPresent()) {
				categorie = optCategorie.get();
			}

			Optional<MethodeNotation> optMn = null;

			if (evenement.getFusion() != null) {
				optMn = methodeNotationRepository.findMethodeModelByIdFFGAndEvenement(categorie.getIdMethodeNotation(),
						evenement.getId());
			}

			if (evenement.getFusion() == null || optMn == null || !optMn.isPresent()) {
				optMn = methodeNotationRepository.findMethodeModelByIdFFGAndEvenement(categorie.getIdMethodeNotation(),
						evenement.getId());
			}

			// An absent model leaves an empty MethodeNotationModele. The cast assumes the
			// repository returns a model-type method whenever it finds one.
			MethodeNotationModele mnm = new MethodeNotationModele();

			if (optMn.isPresent()) {
				mnm = (MethodeNotationModele) optMn.get();
			}

			ParametreAppareil paramApp = new ParametreAppareil();

			paramApp.setAppareil(parametrageAppareil.getAppareil());
			paramApp.setNbPassage(parametrageAppareil.getNb());
			paramApp.setCategorie(categorie);
			paramApp.setOrdre(p.getOrdre());

			List<ParametreCorps> listParamCorps = new ArrayList<>();

			// When the model defines an exception for this apparatus id, corps counts come from
			// that exception's passage methods. Otherwise they come from the model's default
			// passage method.
			if (!CollectionUtils.isEmpty(mnm.getListExceptionsAppareil()) && mnm.getListExceptionsAppareil()
					.stream()
					.anyMatch(x -> x.getAppareil().getId()
							.equals(p.getAppareilDto().getId()))) {
				Optional<ExceptionAppareil> optExceptionAppareil = mnm.getListExceptionsAppareil()
						.stream()
						.filter(x -> x.getAppareil().getId()
								.equals(p.getAppareilDto().getId()))
						.findFirst();

				ExceptionAppareil exceptionAppareil = new ExceptionAppareil();
				if (optExceptionAppareil.isPresent()) {
					exceptionAppareil = optExceptionAppareil.get();
				}

				List<MethodeNotationCorpsJury> mncjList = new ArrayList<>();

				// Gathers the corps-jury methods of every passage of the apparatus exception, in
				// passage order.
				for (MethodeAppareilPassage mnp : exceptionAppareil.getMethodeNotationAppareil()
						.getListeMethodeAppareilPassage()) {
					mncjList.addAll(mnp.getMethodeNotationPassage().getListeMethodeCorpsJury());
				}

				Set<Corps> corpsSet = new HashSet<>();

				// corpsSet.add returns false for a corps already seen, so the filter keeps the
				// first method for each corps type. For example, passages with [D, E] and [E, X]
				// yield D, E, X, and E keeps the first method's default judge count.
				List<MethodeNotationCorpsJury> methodeCorpsJuryDistinct = mncjList.stream()
						.filter(m -> {
							return corpsSet.add(m.getTypeCorps());
						})
						.collect(Collectors.toList());

				if (!CollectionUtils.isEmpty(methodeCorpsJuryDistinct)) {
					// Corps from an exception are numbered 0, 1, 2 in the order kept above. The
					// default branch uses the order stored on each MethodeNotationCorpsOrdre
					// instead.
					int ordre = 0;
					for (MethodeNotationCorpsJury mncj : methodeCorpsJuryDistinct) {

						ParametreCorps paramCorps = new ParametreCorps();
						paramCorps.setNbJuges(mncj.getNbJugeDefaut());
						paramCorps.setTypeCorps(mncj.getTypeCorps());
						paramCorps.setParametreAppareil(paramApp);
						paramCorps.setOrdre(ordre++);
						listParamCorps.add(paramCorps);

					}
				}

			} else {

				for (MethodeNotationCorpsOrdre mco : mnm.getMethodePassageDefaut()
						.getListeMethodeCorpsOrdre()) {
					ParametreCorps paramCorps = new ParametreCorps();

					// In the default branch, the judge count and corps type come from the
					// corps-jury method held inside the composite id of each corps-order entry.
					paramCorps.setNbJuges(mco.getId()
							.getMethodeNotationCorpsJury()
							.getNbJugeDefaut());
					paramCorps.setTypeCorps(mco.getId().getMethodeNotationCorpsJury()
							.getTypeCorps());
					paramCorps.setOrdre(mco.getOrdre());
					paramCorps.setParametreAppareil(paramApp);
					listParamCorps.add(paramCorps);
				}

			}

			paramApp.setParametreCorps(listParamCorps);

			parametrageAppareil.setOrdre(p.getOrdre());
			parametrageAppareil.setCategorie(categorie);
			parametrageAppareil.setEventId(evenement.getId());
			parametrageAppareil.setEvenement(evenement);

			// The list is created on first use, so a category can receive settings from several
			// DTOs in a row.
			if (categorie.getParametreAppareils() == null) {
				categorie.setParametreAppareils(new ArrayList<>());
			}

			// The ParametreAppareil goes into the category's list directly, while the
			// ParametrageAppareil goes through addParametreAppareil.
			categorie.getParametreAppareils().add(paramApp);
			categorie.addParametreAppareil(parametrageAppareil);

		});
	}

	/**
	 * Loads every stored club once and matches each DTO by id. synchroActeurAndClubs creates or
	 * reuses and saves each club. Clubs not flagged secondaireOnly are linked to the event and
	 * become its new club list. Actors are added afterwards by refreshClubsDispo.
	 */
	private void synchroActeursAndClubsFromClubsDto(List<ClubDto> clubsDto, Evenement evenement) {

		List<Club> clubs = new ArrayList<>();
		List<Club> clubsBDD = clubRepository.findAll();

		clubsDto.stream().forEach(c -> {
			Optional<Club> optClub = clubsBDD.stream().filter(club1 -> club1.getId().equals(c.getId()))
					.findFirst();

			Club club = null;

			club = synchroActeurAndClubs(evenement, c, optClub);

			// A club that only serves as a secondary club is stored but neither linked to the
			// event nor listed among its clubs.
			if (!c.isSecondaireOnly()) {
				club.getEvenements().add(evenement);
				clubs.add(club);
			}
		});

		// Actors are synchronised only after every club is saved, because refreshClubsDispo
		// re-reads the clubs and needs newly created ones, including secondary clubs, to be found.
		this.refreshClubsDispo(clubsDto);

		evenement.setClubs(clubs);
	}

	/**
	 * Same creation and actor synchronisation as for the event's clubs, except that no club is
	 * linked to the event.
	 */
	private void synchroActeursAndClubsFromClubsJugeDto(List<ClubDto> clubsDto, Evenement evenement) {

		List<Club> clubs = new ArrayList<>();
		List<Club> clubsBDD = clubRepository.findAll();

		clubsDto.stream().forEach(c -> {
			Optional<Club> optClub = clubsBDD.stream().filter(club1 -> club1.getId().equals(c.getId()))
					.findFirst();

			Club club = null;

			club = synchroActeurAndClubs(evenement, c, optClub);
		});

		this.refreshClubsDispo(clubsDto);
	}

	/**
	 * An existing club is reused as stored, and its fields are not refreshed from the DTO. A new
	 * club is filled from the DTO with empty event and actor lists. The saved instance is
	 * returned.
	 */
	private Club synchroActeurAndClubs(Evenement evenement, ClubDto c, Optional<Club> optClub) {

		Club club;

		if (optClub.isPresent()) {
			club = optClub.get();
		} else {
			club = new Club();
			club.setId(c.getId());
			club.setLibelle(c.getLibelle());
			club.setVille(c.getVille());
			club.setAbreviation(c.getAbreviation());
			club.setAffiliation(c.getAffiliation());

			List<Evenement> evenements = new ArrayList<>();
			club.setEvenements(evenements);
			List<Acteur> acteurs = new ArrayList<>();
			club.setActeurs(acteurs);

			club.setCleRegion(c.getCleRegion());
			club.setCleDepartement(c.getCleDepartement());

		}
		// A club whose region key is 90 sets the event's inter flag, matching the event-region
		// rule in evenementFromEvenementPackageDto.
		if (club.getCleRegion() != null && club.getCleRegion() == 90L) {

			evenement.setInter(true);
		}
		club = clubRepository.save(club);

		return club;
	}

	/**
	 * Re-reads all clubs after the saves above. For each DTO whose club is now stored, it
	 * synchronises the actors, appends them to the club's actor list and saves the club. The
	 * refreshed list is also used to resolve secondary clubs.
	 */
	private void refreshClubsDispo(List<ClubDto> clubsDto) {
		List<Club> clubsBDDRefresh = clubRepository.findAll();

		clubsDto.stream().forEach(c -> {

			Optional<Club> opt = clubsBDDRefresh.stream()
					.filter(club1 -> club1.getId().equals(c.getId())).findFirst();
			if (opt.isPresent()) {
				Club club = opt.get();
				List<Acteur> acteurs = synchroActeurs(c, club, clubsBDDRefresh);
				club.getActeurs().addAll(acteurs);
				club = clubRepository.save(club);
			}

		});
	}

	/**
	 * An actor already stored is updated in place: licence, identity, nationality, disciplines,
	 * secondary club and disciplines, and judge levels. An unknown actor is created through
	 * createActeur. Each actor gets this club as main club. The list is returned unsaved, and
	 * callers persist it through the club or saveAll.
	 */
	private List<Acteur> synchroActeurs(ClubDto c, Club club, List<Club> clubs) {
		List<Acteur> acteurs = new ArrayList<>();

		if (c.getActeurs() != null && !c.getActeurs().isEmpty()) {
			c.getActeurs().stream().forEach(a -> {

				final Optional<Acteur> optActeur = acteurRepository.findById(a.getId().longValue());
				Acteur acteur;

				if (optActeur.isPresent()) {
					acteur = optActeur.get();

					updateLicence(a, acteur);

					updateInfosActeurs(a, acteur);

					updateNationalite(a, acteur);

					updateDiscipline(a, acteur);

					updateDisciplineSecondaire(clubs, a, acteur);

					updateNiveauxJuge(a, acteur);

				} else {

					acteur = createActeur(a, clubs);
				}

				// A null photo in the DTO keeps the actor's current photo instead of clearing it.
				if (a.getData() != null) {

					acteur.setPhoto(a.getData());
				}

				acteur.setClub(club);

				acteurs.add(acteur);

			});
		}
		return acteurs;
	}

	/**
	 * Judge levels are replaced, not merged. The set is emptied or created, then refilled with new
	 * NiveauJuge rows, with null ids, from the DTO. An empty DTO list leaves the actor with no
	 * levels.
	 */
	private void updateNiveauxJuge(ActeurDto a, Acteur acteur) {
		if (acteur.getNiveauxJuge() != null) {
			acteur.getNiveauxJuge().clear();
		} else {
			acteur.setNiveauxJuge(new HashSet<>());
		}

		if (!CollectionUtils.isEmpty(a.getNiveauxJuge())) {

			for (NiveauJugeDto dto : a.getNiveauxJuge()) {
				NiveauJuge nj = new NiveauJuge(null, dto.getDisciplineCle(), dto.getNivJuge(), acteur);
				acteur.getNiveauxJuge().add(nj);

			}

		}
	}

	/**
	 * Secondary disciplines are always cleared, then refilled only when the secondary club id
	 * resolves in the given club list. With no id, or an id not found, the actor's previous
	 * clubSecondaire stays as it was.
	 */
	private void updateDisciplineSecondaire(List<Club> clubs, ActeurDto a, Acteur acteur) {
		if (acteur.getDisciplinesSecondaires() != null) {
			acteur.getDisciplinesSecondaires().clear();
		} else {
			acteur.setDisciplinesSecondaires(new HashSet<>());
		}

		if (a.getIdClubSecondaire() != null) {

			final Optional<Club> opt = clubs.stream()
					.filter(clubBDD -> clubBDD.getId().equals(a.getIdClubSecondaire())).findFirst();
			if (opt.isPresent()) {
				acteur.setClubSecondaire(opt.get());
				if (!CollectionUtils.isEmpty(a.getDisciplinesSecondaires())) {
					for (DisciplineDto dis : a.getDisciplinesSecondaires()) {
						Discipline d = new Discipline(dis.getId(), null, null, null);
						acteur.getDisciplinesSecondaires().add(d);
					}
				}
			}
		}
	}

	/**
	 * Main disciplines are replaced by stubs holding only the DTO discipline ids. An empty DTO
	 * list leaves an empty set.
	 */
	private void updateDiscipline(ActeurDto a, Acteur acteur) {
		if (acteur.getDisciplines() != null) {
			acteur.getDisciplines().clear();
		} else {
			acteur.setDisciplines(new HashSet<>());
		}

		if (!CollectionUtils.isEmpty(a.getDisciplines())) {

			for (DisciplineDto dto : a.getDisciplines()) {
				final Discipline d = new Discipline(dto.getId(), null, null, null);
				acteur.getDisciplines().add(d);
			}
		}
	}

	/**
	 * The nationality changes only when the DTO gives one whose key differs from the current one.
	 * A key not yet stored creates and saves a new Nationalite from the DTO fields.
	 */
	private void updateNationalite(ActeurDto a, Acteur acteur) {
		if (a.getNationalite() != null && (acteur.getNationalite() == null || !acteur
				.getNationalite().getCle().equals(a.getNationalite().getCle()))) {

			final Optional<Nationalite> optNat = nationaliteRepository
					.findById(a.getNationalite().getCle());
			if (optNat.isPresent()) {
				acteur.setNationalite(optNat.get());
			} else {
				Nationalite nationalite = new Nationalite();
				nationalite.setCle(a.getNationalite().getCle());
				nationalite.setCleZensato(a.getNationalite().getCleZensato());
				nationalite.setLibelle(a.getNationalite().getLibelle());
				final Nationalite saveNationalite = nationaliteRepository.save(nationalite);
				acteur.setNationalite(saveNationalite);
			}
		}
	}

	/**
	 * Identity fields are overwritten as received, so a null in the DTO clears the stored value.
	 */
	private void updateInfosActeurs(ActeurDto a, Acteur acteur) {

		acteur.setDateCertificatMedical(a.getDateCertificatMedical());
		acteur.setDateNaissance(a.getDateNaissance());
		acteur.setGFL(a.isGFL());
		acteur.setNom(a.getNom());
		acteur.setPrenom(a.getPrenom());
		acteur.setSexe(a.getSexe());
	}

	/**
	 * A licence is added only when the actor has a licence list and none of its entries shares
	 * both id and year. For example, an existing (42, 2023) with DTO (42, 2024) adds a second
	 * entry, while a DTO of (42, 2023) adds nothing.
	 */
	private void updateLicence(ActeurDto a, Acteur acteur) {
		Licence licence = new Licence();

		licence.setActeur(acteur);
		licence.setId(a.getLicenceId());
		licence.setAnnee(a.getLicenceAnnee());
		licence.setLicence(a.getLicence());

		if (acteur.getLicences() != null && acteur
				.getLicences()
				.stream()
				.noneMatch(l -> l.getId().equals(licence.getId()) && l.getAnnee()
						.equals(licence.getAnnee()))) {
			acteur.getLicences().add(licence);
		}
	}

	/**
	 * Creates an actor with the remote id. It fills identity, disciplines, licence, nationality,
	 * secondary club and disciplines, and judge levels the same way the update path does.
	 */
	private Acteur createActeur(ActeurDto acteurDto, List<Club> clubs) {
		Acteur acteur = new Acteur();
		acteur.setId(acteurDto.getId().longValue());

		updateInfosActeurs(acteurDto, acteur);

		// Disciplines are set only when the DTO lists some. Otherwise the actor keeps its default
		// disciplines value.
		if (!CollectionUtils.isEmpty(acteurDto.getDisciplines())) {
			acteur.setDisciplines(new HashSet<>());

			for (DisciplineDto dto : acteurDto.getDisciplines()) {
				final Discipline d = new Discipline(dto.getId(), null, null, null);
				acteur.getDisciplines().add(d);
			}
		}

		updateLicence(acteurDto, acteur);

		if (acteurDto.getNationalite() != null) {
			final Optional<Nationalite> optNat = nationaliteRepository
					.findById(acteurDto.getNationalite().getCle());
			if (optNat.isPresent()) {
				acteur.setNationalite(optNat.get());
			} else {
				Nationalite nationalite = new Nationalite();
				nationalite.setCle(acteurDto.getNationalite().getCle());
				nationalite.setCleZensato(acteurDto.getNationalite().getCleZensato());
				nationalite.setLibelle(acteurDto.getNationalite().getLibelle());
				final Nationalite saveNationalite = nationaliteRepository
						.save(nationalite);
				acteur.setNationalite(saveNationalite);
			}
		}

		// The secondary club is resolved only among the clubs passed in. A club missing from that
		// list leaves the actor without a secondary club or secondary disciplines.
		if (acteurDto.getIdClubSecondaire() != null) {
			final Optional<Club> opt = clubs
					.stream()
					.filter(club -> club.getId()
							.equals(acteurDto.getIdClubSecondaire()))
					.findFirst();
			if (opt.isPresent()) {
				acteur.setClubSecondaire(opt.get());

				acteur.setDisciplinesSecondaires(new HashSet<>());
				if (!CollectionUtils
						.isEmpty(acteurDto.getDisciplinesSecondaires())) {

					for (DisciplineDto dis : acteurDto
							.getDisciplinesSecondaires()) {
						Discipline d = new Discipline(dis.getId(), null, null, null);
						acteur.getDisciplinesSecondaires().add(d);
					}
				}
			}
		}

		updateNiveauxJuge(acteurDto, acteur);

		return acteur;
	}

	/**
	 * Maps each discipline DTO through DisciplineBusiness and stores the whole list in one
	 * saveAll. Apparatus, regions, corps types, corps and classement ranks below follow the same
	 * pattern.
	 */
	private void synchroDisciplines(List<DisciplineDto> disciplinesDto) {
		final List<Discipline> disciplines = disciplinesDto.stream()
				.map(DisciplineBusiness::disciplineFromDto)
				.collect(Collectors.toList());

		disciplineRepository.saveAll(disciplines);
	}

	/**
	 * Apparatus are mapped through AppareilBusiness and stored in one saveAll call.
	 */
	private void synchroAppareils(List<AppareilDto> appareilDtos) {
		final List<Appareil> appareils = appareilDtos
				.stream()
				.map(AppareilBusiness::appareilFromDto)
				.collect(Collectors.toList());

		appareilRepository.saveAll(appareils);
	}

	/**
	 * Regions are stored before events so that evenementFromEvenementPackageDto can resolve an
	 * event's region by id.
	 */
	private void synchroRegion(List<RegionDto> regionDtos) {
		final List<Region> regions = regionDtos
				.stream()
				.map(RegionBusiness::regionFromDto)
				.collect(Collectors.toList());

		regionRepository.saveAll(regions);
	}

	/**
	 * Corps types are mapped through CorpsBusiness and saved before the corps rows.
	 */
	private void synchroCorpsTypes(List<CorpsTypeDto> corpsTypeDtos) {
		final List<CorpsType> corps = corpsTypeDtos
				.stream()
				.map(CorpsBusiness::corpsTypeFromDto)
				.collect(Collectors.toList());

		corpsTypeRepository.saveAll(corps);
	}

	private void synchroCorps(List<CorpsDto> corpsDtos) {
		final List<Corps> corps = corpsDtos
				.stream()
				.map(CorpsBusiness::corpsFromDto)
				.collect(Collectors.toList());

		corpsRepository.saveAll(corps);
	}

	/**
	 * Each rank DTO becomes an entity through the ClassementRang constructor taking the DTO.
	 */
	private void synchroClassementRang(List<ClassementRangDto> classementRangDtos) {
		final List<ClassementRang> classementRangs = classementRangDtos
				.stream()
				.map(ClassementRang::new)
				.collect(Collectors.toList());

		classementRangRepository.saveAll(classementRangs);
	}

	/**
	 * Splits the scoring methods by type so that each group is created for the event before the
	 * next. A method whose type is none of the five lands in no list and is never created.
	 */
	private void synchroMethodes(List<MethodeNotationDto> methodesDto, Evenement evenement) {
		// Enregistrement par type : CORPS, PASSAGE, CORPSCALCULE, APPAREIL puis MODELE

		final List<MethodeNotationDto> methodesCorpsJury = methodesDto
				.stream()
				.filter(m -> m.getType().getValue().equals(TypeMethode.CORPS.getValue()))
				.collect(Collectors.toList());

		final List<MethodeNotationDto> methodesCorpsCalcules = methodesDto
				.stream()
				.filter(m -> m.getType().getValue().equals(TypeMethode.CORPSCALCULE.getValue()))
				.collect(Collectors.toList());

		final List<MethodeNotationDto> methodesPassage = methodesDto
				.stream()
				.filter(m -> m.getType().getValue().equals(TypeMethode.PASSAGE.getValue()))
				.collect(Collectors.toList());

		final List<MethodeNotationDto> methodesAppareils = methodesDto
				.stream()
				.filter(m -> m.getType().getValue().equals(TypeMethode.APPAREIL.getValue()))
				.collect(Collectors.toList());

		final List<MethodeNotationDto> methodesModeles = methodesDto
				.stream()
				.filter(m -> m.getType().getValue().equals(TypeMethode.MODELE.getValue()))
				.collect(Collectors.toList());

		saveMethodes(methodesCorpsJury, evenement);
		saveMethodes(methodesPassage, evenement);
		saveMethodes(methodesCorpsCalcules, evenement);
		saveMethodes(methodesAppareils, evenement);
		saveMethodes(methodesModeles, evenement);
	}

	/**
	 * Palmares templates are global rather than per event, so they are mapped and saved once per
	 * package, before the event loop.
	 */
	private void synchroPalmaresTemplates(List<PalmaresTemplateDto> palmaresTemplatesDto) {
		final List<PalmaresOfficiel> palmaresOfficiels = palmaresTemplatesDto
				.stream()
				.map(PalmaresTemplateBusiness::palmaresTemplateFromDto)
				.collect(Collectors.toList());

		palmaresOfficielRepository.saveAll(palmaresOfficiels);
	}

	/**
	 * A GenericException from creating one method is logged and the next method is tried. Because
	 * it is caught, it neither stops the synchronisation nor triggers the transaction's rollback.
	 * Other exceptions still propagate.
	 */
	private void saveMethodes(List<MethodeNotationDto> methodes, Evenement evenement) {
		methodes.forEach(m -> {
			try {
				methodeNotationBusiness.create(m, evenement);
			} catch (GenericException e) {

				log.error("Exception: ", e);
			}
		});

	}

	/**
	 * Builds one individual entry per DTO. The club is taken only from the event's attached clubs,
	 * the category must match both idFFG and idCompet, and the actor is loaded by id and added to
	 * the bib set. All entries are saved together and returned.
	 */
	private List<EngagementIndividuel> synchroIndividuels(List<EngagementIndividuelDto> individuelDtos,
			Evenement evenement,
			Set<Acteur> acteursEngage) {
		List<EngagementIndividuel> individuels = individuelDtos
				.stream()
				.map(i -> {
					EngagementIndividuel individuel = new EngagementIndividuel();
					individuel.setIdFFG(i.getId());
					individuel.setHc(i.isHc());
					individuel.setEvtCle(evenement.getId());

					// Only clubs already attached to the event are searched. An entry from a
					// secondary-only or unknown club is left without a club.
					Optional<Club> optClub = evenement
							.getClubs()
							.stream()
							.filter(c -> c.getId().equals(i.getClubId()))
							.findFirst();

					if (optClub.isPresent()) {
						individuel.setClub(optClub.get());
					}

					Optional<Categorie> optCategorie = evenement
							.getCategories()
							.stream()
							.filter(c -> c.getIdFFG().equals(i.getCategorieId()) && c
									.getIdCompet().equals(i.getCompetId()))
							.findFirst();

					if (optCategorie.isPresent()) {
						individuel.setCategorie(optCategorie.get());
					}

					if (i.getActeurId() != null) {
						Optional<Acteur> optActeur = acteurRepository.findById(i.getActeurId());
						if (optActeur.isPresent()) {
							acteursEngage.add(optActeur.get());
							individuel.setActeur(optActeur.get());
						}
					}

					return individuel;
				})
				.collect(Collectors.toList());

		engagementIndividuelRepository.saveAll(individuels);

		return individuels;
	}

	/**
	 * Same club and category resolution as for individual entries. Each non-null member id that
	 * resolves adds an actor to the ensemble and to the bib set. A nationality key not yet stored
	 * creates a Nationalite.
	 */
	private List<EngagementEnsemble> synchroEnsembles(List<EngagementEnsembleDto> ensembleDtos, Evenement evenement,
			Set<Acteur> acteursEngage) {
		List<EngagementEnsemble> ensembles = ensembleDtos
				.stream()
				.map(e -> {
					EngagementEnsemble ensemble = new EngagementEnsemble();
					ensemble.setIdFFG(e.getId());
					ensemble.setLibelle(e.getLibelle());
					ensemble.setNbChange(e.getNbChange());
					ensemble.setHc(e.isHc());

					Optional<Club> optClub = evenement
							.getClubs()
							.stream()
							.filter(c -> c.getId().equals(e.getClubId()))
							.findFirst();

					if (optClub.isPresent()) {
						ensemble.setClub(optClub.get());
					}

					Optional<Categorie> optCategorie = evenement
							.getCategories()
							.stream()
							.filter(c -> c.getIdFFG().equals(e.getCategorieId()) && c
									.getIdCompet().equals(e.getCompetId()))
							.findFirst();

					if (optCategorie.isPresent()) {
						ensemble.setCategorie(optCategorie.get());
					}

					if (e.getActeurIds() != null && !e.getActeurIds().isEmpty()) {
						e.getActeurIds().stream().forEach(a -> {
							if (a != null) {
								Optional<Acteur> optActeur = acteurRepository.findById(a);
								if (optActeur.isPresent()) {
									acteursEngage.add(optActeur.get());
									ensemble.getActeurs().add(optActeur.get());
								}
							}

						});
					}

					if (e.getNationalite() != null) {
						final Optional<Nationalite> optNationalite = nationaliteRepository
								.findById(e.getNationalite().getCle());

						if (optNationalite.isPresent()) {
							ensemble.setNationalite(optNationalite.get());
						} else {
							Nationalite nationalite = new Nationalite();
							nationalite.setCle(e.getNationalite().getCle());
							nationalite.setCleZensato(e.getNationalite().getCleZensato());
							nationalite.setLibelle(e.getNationalite().getLibelle());

							final Nationalite saveNationalite = nationaliteRepository.save(nationalite);

							ensemble.setNationalite(saveNationalite);
						}
					}

					return ensemble;
				})
				.collect(Collectors.toList());

		engagementEnsembleRepository.saveAll(ensembles);

		return ensembles;
	}

	/**
	 * Builds one team entry per DTO. Each member becomes an individual entry under the team.
	 * Multi-format entities are expanded with their own category, club, individuals, nested team
	 * or ensemble, and linked back to the parent team. Teams are saved together at the end, while
	 * multi-format individuals are saved as they are built.
	 */
	private List<EngagementEquipe> synchroEquipes(List<EngagementEquipeDto> equipeDtos, Evenement evenement,
			Set<Acteur> acteursEngage) {

		List<EngagementEquipe> equipes = equipeDtos
				.stream()
				.map(e -> {
					EngagementEquipe equipe = new EngagementEquipe();

					equipe.setIdFFG(e.getId());
					equipe.setLibelle(e.getLibelle());
					equipe.setNbChange(e.getNbChange());
					equipe.setHc(e.isHc());

					Optional<Club> optClub = evenement
							.getClubs()
							.stream()
							.filter(c -> c.getId().equals(e.getClubId()))
							.findFirst();

					if (optClub.isPresent()) {
						equipe.setClub(optClub.get());
					}

					Optional<Categorie> optCategorie = evenement
							.getCategories()
							.stream()
							.filter(c -> c.getIdFFG().equals(e.getCategorieId()) && c
									.getIdCompet().equals(e.getCompetId()))
							.findFirst();

					if (optCategorie.isPresent()) {
						equipe.setCategorie(optCategorie.get());
					}

					// Each resolved member gets an EngagementIndividuel carrying the team's
					// category and club, and is added to the team's indivs, the list later used to
					// expand team passages.
					if (e.getActeurIds() != null && !e.getActeurIds().isEmpty()) {
						e.getActeurIds().stream().forEach(a -> {
							if (a != null) {
								Optional<Acteur> optActeur = acteurRepository.findById(a.longValue());
								if (optActeur.isPresent()) {
									acteursEngage.add(optActeur.get());
									final EngagementIndividuel engagementIndiv = new EngagementIndividuel();

									engagementIndiv.setActeur(optActeur.get());
									engagementIndiv.setCategorie(equipe.getCategorie());
									engagementIndiv.setClub(equipe.getClub());
									engagementIndiv.setEquipe(equipe);
									engagementIndiv.setEvtCle(evenement.getId());
									equipe.getIndivs().add(engagementIndiv);

								}
							}

						});

					}

					Set<EntiteMultiFormat> entites = new HashSet<>();

					if (e.getEntites() != null && !e.getEntites().isEmpty()) {

						e
								.getEntites()
								.forEach(ent -> {
									// An entity with no actor ids, no ensemble and no team is
									// skipped entirely.
									if (!CollectionUtils
											.isEmpty(ent.getActeurIds())
											|| ent.getEnsemble() != null || ent
													.getEquipe() != null) {

										EntiteMultiFormat entScg = new EntiteMultiFormat();
										entScg.setIdFFG(ent.getId());
										entScg.setLibelle(ent.getLibelle());
										entScg.setOrdre(ent.getOrdre());
										entScg.setOrdreMulti(ent.getOrdreMulti());
										entScg.setLibelleMulti(ent.getLibelleMulti());

										// The entity's category is searched in the event by idFFG
										// only, without the competition id.
										Optional<Categorie> opt = evenement.getCategories()
												.stream()
												.filter(catego -> catego
														.getIdFFG().equals(
																ent
																		.getCategorie().getId()))
												.findFirst();
										if (opt.isPresent()) {
											entScg.setCategorie(opt.get());
										} else {
											Categorie categorieCible = new Categorie();
											categorieCible
													.setCode(ent.getCategorie().getCode());
											categorieCible
													.setLibelle(ent.getCategorie().getLibelle());
											categorieCible
													.setIdFFG(ent.getCategorie().getId());
											categorieCible
													.setIdCompet(ent.getCategorie().getIdCompet());
											categorieCible
													.setAgeMax(ent.getCategorie().getAgeMax());
											categorieCible
													.setAgeMini(ent.getCategorie().getAgeMin());

											switch (ent.getCategorie().getType()) {
											case I:
												categorieCible.setType(TypeEngage.IND);
												break;
											case A:
												categorieCible.setType(TypeEngage.ENS);
												break;
											case E:
												categorieCible.setType(TypeEngage.EQU);
												break;
											case EA:
												categorieCible.setType(TypeEngage.EQU_ENS);
												break;
											default:
												break;
											}

											categorieCible.setEvenement(evenement);

											Discipline discipline = new Discipline();
											discipline.setId(ent.getCategorie().getDiscipline().getId());

											categorieCible.setDiscipline(discipline);
											categorieCible.setIdMethodeNotation(ent.getCategorie()
													.getIdMethodeNotation());

											// The created category is hung under the team's own
											// category, resolved at the start of this mapping, and
											// saved at once so that entries can refer to it.
											Categorie parent = optCategorie.get();

											categorieCible.setCategorieParent(parent);

											parent.getSousCategories().add(categorieCible);

											Categorie save = categorieRepository
													.save(categorieCible);

											entScg.setCategorie(save);
										}

										Optional<Club> optClub2 = evenement
												.getClubs()
												.stream()
												.filter(c -> c.getId().equals(e.getClubId()))
												.findFirst();

										if (optClub2.isPresent()) {
											entScg.setClub(optClub2.get());
										}

										// When a stored category matches idFFG, competition id and
										// event, it replaces the category chosen above.
										Optional<Categorie> optCategorie2 = categorieRepository
												.findByIdFFGAndEvenement(ent.getCategorie().getId(), ent.getCompetId(),
														evenement.getId());

										if (optCategorie2.isPresent()) {
											entScg.setCategorie(optCategorie2.get());
										}

										if (ent.getActeurIds() != null && !ent.getActeurIds().isEmpty()) {

											// Each resolved actor gets an individual entry whose
											// categorieMulti is the parent of the entity's
											// category. The entity keeps a single indiv, so with
											// several actors it ends with the last entry built.
											List<EngagementIndividuel> individuels = new ArrayList<>();

											ent.getActeurIds().stream().forEach(a -> {
												if (a != null) {

													Optional<Acteur> optActeur = acteurRepository
															.findById(a.longValue());
													if (optActeur.isPresent()) {
														acteursEngage.add(optActeur.get());
														entScg.getActeurs().add(optActeur.get());

														final EngagementIndividuel individuel = new EngagementIndividuel();

														individuel.setEvtCle(evenement.getId());
														individuel.setClub(entScg.getClub());
														individuel.setCategorieMulti(entScg
																.getCategorie().getCategorieParent());
														individuel.setCategorie(entScg.getCategorie());
														individuel.setActeur(optActeur.get());
														entScg.setIndiv(individuel);

														individuels.add(individuel);
													}

												}
											});

											if (!CollectionUtils.isEmpty(individuels)) {
												engagementIndividuelRepository.saveAll(individuels);
											}
										}

										// syncro EQUIPE
										if (ent.getEquipe() != null && !CollectionUtils
												.isEmpty(ent.getEquipe().getActeurIds())) {

											// A nested team takes the entity's label, category and
											// club. Its members become individual entries exactly
											// as for top-level teams.
											EngagementEquipe entEquipe = new EngagementEquipe();
											entEquipe.setIdFFG(ent.getEquipe().getId());
											entEquipe.setLibelle(entScg.getLibelle());
											entEquipe.setCategorie(entScg.getCategorie());
											entEquipe.setClub(entScg.getClub());

											ent.getEquipe().getActeurIds().stream().forEach(a -> {
												if (a != null) {
													Optional<Acteur> optActeur = acteurRepository.findById(a
															.longValue());
													if (optActeur.isPresent()) {
														acteursEngage.add(optActeur.get());

														final EngagementIndividuel engagementIndiv = new EngagementIndividuel();

														engagementIndiv.setActeur(optActeur
																.get());
														engagementIndiv.setCategorie(entEquipe
																.getCategorie());
														engagementIndiv.setClub(entEquipe
																.getClub());
														engagementIndiv.setEquipe(entEquipe);
														engagementIndiv
																.setEvtCle(evenement.getId());
														entEquipe.getIndivs().add(
																engagementIndiv);

													}
												}

											});
											entScg.setEquipe(entEquipe);

										}

										if (ent.getEnsemble() != null && !CollectionUtils
												.isEmpty(ent.getEnsemble().getActeurIds())) {
											// A nested ensemble takes the entity's label, category
											// and club, and collects the resolved actors.
											EngagementEnsemble entEnsemble = new EngagementEnsemble();
											entEnsemble.setIdFFG(ent.getEnsemble().getId());
											entEnsemble.setLibelle(entScg.getLibelle());
											entEnsemble.setCategorie(entScg.getCategorie());
											entEnsemble.setClub(entScg.getClub());

											ent.getEnsemble().getActeurIds().stream().forEach(a -> {
												if (a != null) {
													Optional<Acteur> optActeur = acteurRepository
															.findById(a);
													if (optActeur.isPresent()) {
														acteursEngage.add(optActeur.get());

														entEnsemble.getActeurs().add(
																optActeur.get());
													}
												}

											});
											entScg.setEnsemble(entEnsemble);

										}

										// Every kept entity points back to its parent team before
										// it is added to the team's entity set.
										entScg.setEquipeParent(equipe);

										entites.add(entScg);
									}

								});

					}
					equipe.setEntites(entites);

					if (e.getNationalite() != null) {
						final Optional<Nationalite> optNationalite = nationaliteRepository
								.findById(e.getNationalite().getCle());

						if (optNationalite.isPresent()) {
							equipe.setNationalite(optNationalite.get());
						} else {
							Nationalite nationalite = new Nationalite();
							nationalite.setCle(e.getNationalite().getCle());
							nationalite.setCleZensato(e.getNationalite().getCleZensato());
							nationalite.setLibelle(e.getNationalite().getLibelle());

							final Nationalite saveNationalite = nationaliteRepository.save(nationalite);

							equipe.setNationalite(saveNationalite);
						}
					}

					return equipe;
				})
				.collect(Collectors.toList());

		engagementEquipeRepository.saveAll(equipes);

		return equipes;
	}

	/**
	 * Builds one nominatif judge engagement per DTO. The club is searched first among the event's
	 * clubs, then in the repository. The associations are linked back to the engagement and its
	 * idFFG. The list is saved and returned for synchroOrdoJuge.
	 */
	private List<EngagementNominatifJuge> synchroEngagementNominatifJuge(
			List<EngagementNominatifJugeDto> engNomJugeDtoList, Evenement evenement) {

		List<EngagementNominatifJuge> engNomJugeList = new ArrayList<>();

		engNomJugeDtoList.forEach(engNomJugeDto -> {

			EngagementNominatifJuge engNomJuge = new EngagementNominatifJuge();
			engNomJuge.setIdFFG(engNomJugeDto.getId());
			engNomJuge.setEvenementId(engNomJugeDto.getEvenementId());

			Discipline d = new Discipline(engNomJugeDto.getDisciplineId(), null, null, null);
			engNomJuge.setDiscipline(d);

			Optional<Club> optClub = evenement
					.getClubs()
					.stream()
					.filter(c -> c.getId().equals(engNomJugeDto.getClubId()))
					.findFirst();

			if (optClub.isPresent()) {
				engNomJuge.setClub(optClub.get());
			} else {
				Optional<Club> optClu = clubRepository.findById(engNomJugeDto.getClubId());

				if (optClu.isPresent()) {
					engNomJuge.setClub(optClu.get());
				}
			}

			engNomJuge.setAssoc(new ArrayList<>());

			if (!CollectionUtils.isEmpty(engNomJugeDto.getAssoc())) {
				engNomJuge.getAssoc().addAll(synchromAssocJugeEngagement(engNomJugeDto.getAssoc()));

				// Each association gets the engagement object and its remote id, so it stays tied
				// to the engagement by id as well as by reference.
				engNomJuge.getAssoc().forEach(assoc -> {
					assoc.setEngNom(engNomJuge);
					assoc.setEngNomIdFFG(engNomJuge.getIdFFG());
				});
			}

			engNomJugeList.add(engNomJuge);
		});

		engagementNominatifJugeRepository.saveAll(engNomJugeList);

		return engNomJugeList;
	}

	/**
	 * Maps judge associations with level, active flag and actor when the id resolves. Nothing is
	 * saved here; the caller attaches them to an engagement before its saveAll.
	 */
	private List<AssocJugeEngagement> synchromAssocJugeEngagement(List<AssocJugeEngagementDto> assocJugeEngDtoList) {

		List<AssocJugeEngagement> assocJugeEngList = new ArrayList<>();

		assocJugeEngDtoList.forEach(assocJugeEngDto -> {

			AssocJugeEngagement assocJugeEng = new AssocJugeEngagement();
			assocJugeEng.setNiveauJuge(assocJugeEngDto.getNiveauJuge());
			assocJugeEng.setActif(assocJugeEngDto.isActif());

			if (assocJugeEngDto.getActeurId() != null) {

				Optional<Acteur> optActeur = acteurRepository.findById(assocJugeEngDto.getActeurId());

				if (optActeur.isPresent()) {
					assocJugeEng.setActeur(optActeur.get());
				}
			}

			assocJugeEngList.add(assocJugeEng);
		});

		return assocJugeEngList;
	}

	/**
	 * Builds one prévisionnel judge engagement per DTO, with discipline stub, label, level, club,
	 * nominatif link and actor. The list is saved and returned.
	 */
	private List<EngagementPrevisionnelJuge> synchroEngagementPrevisionnelJuge(
			List<EngagementPrevisionnelJugeDto> engPrevJugeDtoList, Evenement evenement) {

		List<EngagementPrevisionnelJuge> engPrevJugeList = new ArrayList<>();

		engPrevJugeDtoList.forEach(engPrevJugeDto -> {

			EngagementPrevisionnelJuge engPrevJuge = new EngagementPrevisionnelJuge();
			engPrevJuge.setIdFFG(engPrevJugeDto.getId());
			engPrevJuge.setEvenementId(engPrevJugeDto.getEvenementId());

			Discipline d = new Discipline(engPrevJugeDto.getDisciplineId(), null, null, null);
			engPrevJuge.setDiscipline(d);

			engPrevJuge.setLibelle(engPrevJugeDto.getLibelle());
			engPrevJuge.setNiveauJuge(engPrevJugeDto.getNiveauJuge());
			engPrevJuge.setActif(engPrevJugeDto.isActif());

			if (engPrevJugeDto.getClubId() != null) {
				Optional<Club> optClub = evenement
						.getClubs()
						.stream()
						.filter(c -> c.getId()
								.equals(engPrevJugeDto.getClubId()))
						.findFirst();

				if (optClub.isPresent()) {
					engPrevJuge.setClub(optClub.get());
				} else {
					Optional<Club> optClu = clubRepository.findById(engPrevJugeDto.getClubId());

					if (optClu.isPresent()) {
						engPrevJuge.setClub(optClu.get());
					}
				}
			}

			// The nominatif link is resolved through the repository by remote id. It only works
			// because nominatif engagements are saved earlier in the same event iteration.
			if (engPrevJugeDto.getEngagementNominatifJugeId() != null) {
				Optional<EngagementNominatifJuge> engagementNominatifJugeOpt = engagementNominatifJugeRepository
						.findByIdFFG(engPrevJugeDto.getEngagementNominatifJugeId());

				if (engagementNominatifJugeOpt.isPresent()) {
					engPrevJuge.setEngagementNominatifJuge(engagementNominatifJugeOpt.get());
				}
			}

			if (engPrevJugeDto.getActeurId() != null) {

				Optional<Acteur> optActeur = acteurRepository.findById(engPrevJugeDto.getActeurId());

				if (optActeur.isPresent()) {
					engPrevJuge.setActeur(optActeur.get());
				}
			}

			engPrevJugeList.add(engPrevJuge);
		});

		engagementPrevisionnelJugeRepository.saveAll(engPrevJugeList);

		return engPrevJugeList;
	}

	/**
	 * Builds the judge schedule rows and links each one, by remote id, to an engagement from the
	 * accumulated in-memory lists. Each row is also added to that engagement's ordoJugeList, and
	 * all rows are saved together.
	 */
	private List<OrdoJuge> synchroOrdoJuge(List<OrdoJugeDto> ordoJugeDtoList, Evenement evenement,
			List<EngagementNominatifJuge> engNomJugeList, List<EngagementPrevisionnelJuge> engPrevJugeList) {

		List<OrdoJuge> ordoJugeList = new ArrayList<>();

		ordoJugeDtoList.forEach(ordoJugeDto -> {

			OrdoJuge ordoJuge = new OrdoJuge();
			ordoJuge.setIdFFG(ordoJugeDto.getId());
			ordoJuge.setEvenementId(ordoJugeDto.getEvenementId());
			ordoJuge.setMethodeCorpsId(ordoJugeDto.getMethodeCorpsId());
			ordoJuge.setAppareilId(ordoJugeDto.getAppareilId());
			ordoJuge.setPositionJuge(ordoJugeDto.getPositionJuge());
			ordoJuge.setFromDuplication(ordoJugeDto.isFromDuplication());
			ordoJuge.setRegroupementOrdre(ordoJugeDto.getRegroupementOrdre());
			ordoJuge.setSubDivId(ordoJugeDto.getSubDivId());

			if (ordoJugeDto.getEngNomId() != null) {
				Optional<EngagementNominatifJuge> engNom = engNomJugeList
						.stream()
						.filter(eng -> eng.getIdFFG().equals(ordoJugeDto.getEngNomId()))
						.findFirst();

				if (engNom.isPresent()) {
					ordoJuge.setEngNom(engNom.get());

					// The actor id is derived from the licence's actor, and only when the
					// nominatif engagement was found. An unknown licence leaves acteurId unset.
					if (ordoJugeDto.getLicenceId() != null) {
						Optional<Licence> licenceOpt = licenceRepository.findById(ordoJugeDto.getLicenceId());

						if (licenceOpt.isPresent()) {
							ordoJuge.setActeurId(licenceOpt.get().getActeur().getId());
						}
					}

					engNom.get().getOrdoJugeList().add(ordoJuge);
				}
			}

			if (ordoJugeDto.getEngPrevId() != null) {
				Optional<EngagementPrevisionnelJuge> engPrev = engPrevJugeList
						.stream()
						.filter(eng -> eng.getIdFFG().equals(ordoJugeDto.getEngPrevId()))
						.findFirst();

				if (engPrev.isPresent()) {
					ordoJuge.setEngPrev(engPrev.get());

					engPrev.get().getOrdoJugeList().add(ordoJuge);
				}
			}

			ordoJugeList.add(ordoJuge);
		});

		ordoJugeRepository.saveAll(ordoJugeList);

		return ordoJugeList;
	}

	/**
	 * Sorts the parameter DTOs by iteration count, highest first, so a findFirst in
	 * synchroCategorieParam picks the largest count among matches. The sort reorders the DTO's own
	 * list. The event's categories are then processed one by one with their subdivision map.
	 */
	private void synchroOrdoJugeParam(OrgaPrevisionnelDto organigramme, Evenement evenement) {

		List<OrdoJugeParamDto> ordoJugeParamDtolist = organigramme.getOrdoJugeParamDtoList();

		// tri par nombre d'itérations décroissant
		ordoJugeParamDtolist.sort(Comparator.comparing(
				OrdoJugeParamDto::getNbIteration).reversed());

		if (!CollectionUtils.isEmpty(evenement.getCategories())) {

			for (Categorie categ : evenement.getCategories()) {

				Map<Long, Map<Integer, Set<String>>> subDivIds = getSubDivIdListByCategId(organigramme, categ);
				synchroCategorieParam(ordoJugeParamDtolist, evenement, categ, subDivIds);
			}
		}
	}

	/**
	 * Deletes every responsible-judge row stored for the event, then inserts one row per DTO. The
	 * rows hold plain ids for actor, discipline and principal or secondary event.
	 */
	private void synchroResponsableJuge(List<AssocResponsableJugeEvenementDto> responsables, Long idEvent) {
		List<AssocResponsableJugeEvenement> responsableExist = assocResponsableJugeEvenementRepository
				.findAllByEvenement(idEvent);

		if (!CollectionUtils.isEmpty(responsableExist)) {

			assocResponsableJugeEvenementRepository.deleteAll(responsableExist);
		}

		for (AssocResponsableJugeEvenementDto responsable : responsables) {

			AssocResponsableJugeEvenement res = new AssocResponsableJugeEvenement();
			res.setIdActeur(responsable.getIdActeur());
			res.setIdDiscipline(responsable.getIdDiscipline());
			res.setIdEvenementPrincipal(responsable.getIdEvenementPrincipal());
			res.setIdEvenementSecondaire(responsable.getIdEvenementSecondaire());

			assocResponsableJugeEvenementRepository.save(res);
		}
	}

	/**
	 * Overwrites nbJuges on each ParametreCorps of the category. For a corps type present in the
	 * applicable corps method, it looks for the first matching parameter DTO and uses its
	 * iteration count. An unmatched corps keeps the default count set in
	 * synchroParametrageAppareil.
	 */
	private void synchroCategorieParam(List<OrdoJugeParamDto> ordoJugeParamDtolist, Evenement evenement,
			Categorie categ,
			Map<Long, Map<Integer, Set<String>>> subDivIds) {

		// Met à jour le nombre de juges de chaque corps selon le paramétrage de l'ordonnancement
		Optional<MethodeNotation> optMn = methodeNotationRepository.findMethodeModelByIdFFGAndEvenement(
				categ.getIdMethodeNotation(),
				evenement.getId());

		if (optMn.isPresent()) {

			MethodeNotationModele mnm = (MethodeNotationModele) optMn.get();

			for (ParametreAppareil paramApp : categ.getParametreAppareils()) {
				for (ParametreCorps paramCorps : paramApp.getParametreCorps()) {

					// A null Optional stands for a model without any apparatus exception, and then
					// the default passage branch runs.
					Optional<ExceptionAppareil> optExceptionAppareil = null;

					if (!CollectionUtils.isEmpty(mnm.getListExceptionsAppareil())) {
						optExceptionAppareil = mnm.getListExceptionsAppareil()
								.stream()
								.filter(x -> x.getAppareil().getId()
										.equals(paramApp.getAppareil().getId()))
								.findFirst();
					}

					if (optExceptionAppareil != null && optExceptionAppareil.isPresent()) {
						ExceptionAppareil exceptionAppareil = optExceptionAppareil.get();

						List<MethodeNotationCorpsJury> mncjList = new ArrayList<>();

						for (MethodeAppareilPassage mnp : exceptionAppareil.getMethodeNotationAppareil()
								.getListeMethodeAppareilPassage()) {
							mncjList
									.addAll(mnp.getMethodeNotationPassage().getListeMethodeCorpsJury());
						}

						Set<Corps> corpsSet = new HashSet<>();

						List<MethodeNotationCorpsJury> methodeCorpsJuryDistinct = mncjList.stream()
								.filter(m -> {
									return corpsSet.add(m.getTypeCorps());
								})
								.collect(Collectors.toList());

						if (!CollectionUtils.isEmpty(methodeCorpsJuryDistinct)) {
							for (MethodeNotationCorpsJury mncj : methodeCorpsJuryDistinct) {

								Long typeCorpsId = mncj.getTypeCorps() != null ? mncj.getTypeCorps().getId() : null;

								if (paramCorps.getTypeCorps() != null && paramCorps.getTypeCorps().getId()
										.equals(typeCorpsId)) {

									ordoJugeParamDtolist.sort(Comparator.comparing(
											OrdoJugeParamDto::getNbIteration).reversed());

									Optional<OrdoJugeParamDto> ordoJugeParamOpt = ordoJugeParamDtolist.stream()
											.filter(ordoJugeParamDto -> {
												// A fused event compares parameters against the
												// principal event's id rather than its own.
												Long idEvent = null;
												if (evenement.getFusion() != null) {
													idEvent = evenement.getFusion().getEvtPrincipalCle();
												} else {
													idEvent = evenement.getId();
												}
												// Matching rule: the subdivision must be in the map,
												// and either the regroupement's code set contains
												// this apparatus or the DTO has no regroupement and
												// the subdivision collected none. For example, with
												// {10: {1: {AB, CD}}}, a DTO for subdivision 10 and
												// regroupement 1 matches apparatus CD but not EF.
												return idEvent
														.equals(ordoJugeParamDto
																.getEvenementId()) &&
														subDivIds.containsKey(ordoJugeParamDto
																.getSubDivId()) &&

														((ordoJugeParamDto
																.getRegroupementOrdre() != null
																&& subDivIds.get(ordoJugeParamDto
																		.getSubDivId()) != null
																&& subDivIds.get(ordoJugeParamDto
																		.getSubDivId())
																		.get(ordoJugeParamDto
																				.getRegroupementOrdre()) != null
																&& subDivIds
																		.get(ordoJugeParamDto
																				.getSubDivId())
																		.get(ordoJugeParamDto
																				.getRegroupementOrdre())
																		.contains(paramApp
																				.getAppareil()
																				.getAbbreviation())

														)

																|| (ordoJugeParamDto
																		.getRegroupementOrdre() == null &&
																		subDivIds.get(
																				ordoJugeParamDto
																						.getSubDivId())
																				.size() == 0)) &&

														mncj.getId()
																.equals(ordoJugeParamDto
																		.getMethodeCorpsId());
											})
											.findFirst();

									if (ordoJugeParamOpt.isPresent()) {
										paramCorps.setNbJuges(ordoJugeParamOpt.get().getNbIteration());
									}
								}
							}
						}

					} else {

						for (MethodeNotationCorpsOrdre mco : mnm.getMethodePassageDefaut()
								.getListeMethodeCorpsOrdre()) {

							// In the default branch, the corps type and the method id compared
							// below both come from the corps-jury method inside the corps-order
							// composite id.
							Long typeCorpsId = mco.getId().getMethodeNotationCorpsJury().getTypeCorps() != null
									? mco.getId().getMethodeNotationCorpsJury().getTypeCorps().getId()
									: null;

							if (paramCorps.getTypeCorps() != null && paramCorps.getTypeCorps().getId()
									.equals(typeCorpsId)) {

								Optional<OrdoJugeParamDto> ordoJugeParamOpt = ordoJugeParamDtolist.stream()
										.filter(ordoJugeParamDto -> {
											Long idEvent = null;
											if (evenement.getFusion() != null) {
												idEvent = evenement.getFusion().getEvtPrincipalCle();
											} else {
												idEvent = evenement.getId();
											}
											return idEvent
													.equals(ordoJugeParamDto
															.getEvenementId()) &&
													subDivIds.containsKey(ordoJugeParamDto
															.getSubDivId()) &&

													((ordoJugeParamDto
															.getRegroupementOrdre() != null
															&& subDivIds.get(ordoJugeParamDto
																	.getSubDivId()) != null
															&& subDivIds.get(ordoJugeParamDto
																	.getSubDivId())
																	.get(ordoJugeParamDto
																			.getRegroupementOrdre()) != null
															&& subDivIds
																	.get(ordoJugeParamDto
																			.getSubDivId())
																	.get(ordoJugeParamDto
																			.getRegroupementOrdre())
																	.contains(paramApp
																			.getAppareil()
																			.getAbbreviation())

													)

															|| (ordoJugeParamDto
																	.getRegroupementOrdre() == null &&
																	subDivIds.get(
																			ordoJugeParamDto
																					.getSubDivId())
																			.size() == 0)) &&

													mco.getId()
															.getMethodeNotationCorpsJury().getId()
															.equals(ordoJugeParamDto
																	.getMethodeCorpsId());
										})
										.findFirst();

								if (ordoJugeParamOpt.isPresent()) {
									paramCorps.setNbJuges(ordoJugeParamOpt.get().getNbIteration());
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Builds a map from provisional subdivision id to a regroupement-order-to-apparatus-codes map.
	 * It keeps only subdivisions that list this category, and only passages of this category's
	 * participants in the matching nominatif subdivision. The map drives the matching in
	 * synchroCategorieParam.
	 */
	private Map<Long, Map<Integer, Set<String>>> getSubDivIdListByCategId(OrgaPrevisionnelDto organigramme,
			Categorie categ) {

		Map<Long, Map<Integer, Set<String>>> mapSubDivs = new HashMap<>();

		/*
		 * Pour chaque SubDiv, prendre la liste des ID engagés qui font partie de la catégorie courante
		 * s'assurer que le regroupement correspond bien à un appareil fait par l'engagé
		 * ajouter le regroupement à la SubDiv courante dans la mapSubDivs
		 */
		if (organigramme != null && !CollectionUtils.isEmpty(organigramme.getPlateaux())) {
			for (PlateauDto plateau : organigramme.getPlateaux()) {
				for (SequenceDto sequence : plateau.getSequences()) {
					for (SubDivisionDto subDivision : sequence.getSubdivisions()) {

						Map<Integer, Set<String>> regroupements = new HashMap<>();
						// A sub-category is identified through its parent's competition id
						// combined with its own idFFG, so multi-format parts resolve against the
						// parent competition.
						Long competId = categ.getCategorieParent() != null
								? categ.getCategorieParent().getIdCompet()
								: categ.getIdCompet();

						if (subDivision.getCategories().stream()
								.anyMatch(cat -> cat.getIdCategorie().equals(competId) &&
										cat.getIdTypeCategorie().equals(categ.getIdFFG()))) {
							List<ParticipantDto> participants = organigramme.getOrgaNominatif().getParticipants();
							participants = participants
									.stream()
									.filter(p -> p.getCleCategorie().equals(competId) &&
											p.getCleTypeCategorie().equals(categ.getIdFFG()))
									.collect(Collectors.toList());

							List<Long> idParticipants = participants
									.stream()
									.map(ParticipantDto::getId)
									.collect(Collectors.toList());
							// The nominatif subdivision is the one whose cleSubDivisionPrev equals
							// the provisional subdivision id.
							Optional<SubDivisionNominatifDto> subOpt = organigramme.getOrgaNominatif()
									.getSubDivisions()
									.stream()
									.filter(sub -> sub.getCleSubDivisionPrev()
											.equals(subDivision.getId()))
									.findFirst();

							if (subOpt.isPresent()) {
								SubDivisionNominatifDto sub = subOpt.get();
								List<RotationDto> rotations = sub.getRotations();
								for (RotationDto rot : rotations) {

									List<PassageDto> passages = rot.getPassages()
											.stream()
											.filter(pass -> idParticipants.contains(
													pass.getIdParticipant()))
											.collect(Collectors.toList());

									for (PassageDto passage : passages) {
										// Passages without a regroupement order add nothing. Codes
										// under one order gather into a set, so repeated apparatus
										// collapse.
										if (passage.getRegroupementOrdre() != null) {
											if (regroupements.get(passage.getRegroupementOrdre()) != null) {
												regroupements.get(passage.getRegroupementOrdre())
														.add(passage.getCodeAppareil());
											} else {
												Set<String> codesApp = new HashSet<>();
												codesApp.add(passage.getCodeAppareil());
												regroupements.put(passage.getRegroupementOrdre(), codesApp);
											}
										}
									}
								}
							}

							// A listed subdivision is recorded even when no passage matched, with
							// an empty inner map, which is the case the null-regroupement rule in
							// synchroCategorieParam tests.
							mapSubDivs.put(subDivision.getId(), regroupements);
						}
					}
				}
			}
		}

		return mapSubDivs;
	}

	/**
	 * Returns null unless the DTO carries a nominatif part with an id. Otherwise it builds
	 * participants linked to entries, then plateaux, sequences, subdivisions, regroupements and
	 * passages, and finally one fictitious subdivision per plateau. Nothing is saved here; the
	 * caller attaches the result to the event.
	 */
	private Organigramme synchroOrganigramme(OrgaPrevisionnelDto orgaDto, List<CategorieDto> categories,
			Evenement evenement, List<EngagementIndividuel> individuels, List<EngagementEquipe> equipes,
			List<EngagementEnsemble> ensembles) {
		if (orgaDto != null && orgaDto.getOrgaNominatif() != null && orgaDto.getOrgaNominatif().getId() != null) {
			// All stored apparatus are loaded once and passed down, so abbreviation lookups in
			// fillSubDivision do not query for each passage.
			final List<Appareil> appareilsBDD = appareilRepository.findAll();
			OrgaNominatifDto dto = orgaDto.getOrgaNominatif();
			Organigramme orga = new Organigramme();
			orga.setId(dto.getId());
			orga.setDateDebut(orgaDto.getDateDebut());
			orga.setDateFin(orgaDto.getDateFin());
			orga.setEvenement(evenement);
			orga.setLibelle(orgaDto.getLibelle());
			orga.setLieu(orgaDto.getLieu());

			// Participants
			List<Participant> participants = new ArrayList<>();
			if (dto.getParticipants() != null && !dto.getParticipants().isEmpty()) {
				// When a participant points to a stored multi-format entity, the DTO itself is
				// given that entity's team and ensemble ids, so the team and ensemble branches
				// below can find the nested entries.
				dto.getParticipants().forEach(p -> {
					if (p.getCleEntite() != null) {
						Optional<EntiteMultiFormat> optEnt = entiteMultiFormatRepository.findByIdFFG(p.getCleEntite());
						if (optEnt.isPresent()) {

							if (optEnt.get().getEquipe() != null) {
								p.setCleEquipe(optEnt.get().getEquipe().getIdFFG());
							}

							if (optEnt.get().getEnsemble() != null) {
								p.setCleEnsemble(optEnt.get().getEnsemble().getIdFFG());
							}
						}
					}

					Participant participant = new Participant();

					participant.setCleEntite(p.getCleEntite());
					participant.setEvenement(evenement);

					// A participant with a licence and no entity is matched to the first
					// accumulated individual entry whose actor holds that licence id and whose
					// category has the same competition id.
					if (p.getCleLicence() != null && participant.getCleEntite() == null) {
						// Pas d'entité MultiFormat
						Optional<EngagementIndividuel> optInd = individuels.stream().filter(i -> i.getActeur() != null
								&& !CollectionUtils.isEmpty(i.getActeur().getLicences()) && i.getActeur().getLicences()
										.stream().anyMatch(l -> l.getId().equals(p.getCleLicence()))
								&& i.getCategorie().getIdCompet().equals(p.getCleCategorie()))
								.findFirst();

						if (optInd.isPresent()) {
							participant.setEngagementIndiv(optInd.get());
							optInd.get().setParticipant(participant);
						}
					} else if (p.getCleLicence() != null) {
						// Entité MultiFormat
						Optional<EngagementIndividuel> optIndMulti = engagementIndividuelRepository
								.findByLicenceAndCategoryFFGAndMulti(p.getCleLicence(), p.getCleCategorie(),
										p.getCleTypeCategorie());

						// An entity participant takes its individual entry from a repository query
						// by licence, category and type category, since multi-format individuals
						// were saved in synchroEquipes and are not in the accumulated list.
						if (optIndMulti.isPresent()) {
							participant.setEngagementIndiv(optIndMulti.get());
							optIndMulti.get().setParticipant(participant);
						}
					}

					// For an entity participant, the ensemble is searched among the ensembles
					// nested in team entities. Otherwise it is searched in the accumulated
					// top-level ensembles, always by remote id.
					if (p.getCleEnsemble() != null) {
						Optional<EngagementEnsemble> optEns = null;

						// Entité MultiFormat
						if (p.getCleEntite() != null) {
							List<EngagementEnsemble> tmpEnsemble = new ArrayList<>();

							equipes.forEach(e -> {
								e.getEntites().forEach(ent -> {
									if (ent.getEnsemble() != null) {
										tmpEnsemble.add(ent.getEnsemble());
									}
								});
							});

							optEns = tmpEnsemble.stream()
									.filter(e -> e.getIdFFG().equals(p.getCleEnsemble())).findFirst();

						}
						// Pas d'entité MultiFormat
						else {
							optEns = ensembles.stream().filter(e -> e.getIdFFG().equals(p.getCleEnsemble()))
									.findFirst();
						}

						if (optEns.isPresent()) {
							participant.setEngagementEns(optEns.get());
							optEns.get().setParticipant(participant);
						}
					}

					// The team is resolved like the ensemble. Each member of a found team then
					// gets its own Participant, copying availability, manual flag and categories,
					// and linked from the member's entry but not added to the participants list.
					if (p.getCleEquipe() != null) {
						Optional<EngagementEquipe> optEqu = null;

						// Entité MultiFormat
						if (p.getCleEntite() != null) {
							List<EngagementEquipe> tmpEquipe = new ArrayList<>();

							equipes.forEach(e -> {
								e.getEntites().forEach(ent -> {
									if (ent.getEquipe() != null) {
										tmpEquipe.add(ent.getEquipe());
									}
								});
							});

							optEqu = tmpEquipe.stream().filter(e -> e.getIdFFG().equals(p.getCleEquipe()))
									.findFirst();
						}
						// Pas d'entité MultiFormat
						else {
							optEqu = equipes.stream().filter(e -> e.getIdFFG().equals(p.getCleEquipe())).findFirst();
						}

						if (optEqu.isPresent()) {
							EngagementEquipe equ = optEqu.get();

							if (!CollectionUtils.isEmpty(optEqu.get().getIndivs())) {
								optEqu.get().getIndivs().forEach(ind -> {
									Participant part = new Participant();

									part.setIsAvailable(p.getIsAvailable());
									part.setIsEngagementManuel(p.getIsEngagementManuel());
									part.setCleCategorie(p.getCleCategorie());
									part.setCleTypeCategorie(p.getCleTypeCategorie());
									part.setEngagementIndiv(ind);
									part.setOrganigramme(orga);
									part.setEvenement(evenement);

									ind.setParticipant(part);
								});
							}

							equ.setParticipant(participant);
							participant.setEngagementEqu(equ);
						}
					}

					participant.setIdFFG(p.getId());
					participant.setIsAvailable(p.getIsAvailable());
					participant.setIsEngagementManuel(p.getIsEngagementManuel());
					participant.setNote(p.getNote());
					participant.setRang(p.getRang());
					participant.setOrganigramme(orga);

					participant.setCleCategorie(p.getCleCategorie());
					participant.setCleTypeCategorie(p.getCleTypeCategorie());

					/*
					 * Pour la synchro nominatif on ne prend que les participants avec un engagement
					 */
					if (participant.getEngagementEns() != null || participant.getEngagementEqu() != null
							|| participant.getEngagementIndiv() != null) {
						participants.add(participant);
					}
				});
			}

			orga.setParticipants(participants);

			// Plateau
			List<Plateau> plateaux = new ArrayList<>();
			if (orgaDto.getPlateaux() != null && !orgaDto.getPlateaux().isEmpty()) {

				// Collects the passages created in every subdivision of every plateau, so the
				// fictitious subdivisions can leave out apparatus or participants already placed.
				List<Passage> passagesCrees = new ArrayList<>();

				orgaDto.getPlateaux().forEach(p -> {
					Plateau plateau = new Plateau();
					plateau.setCodeDiscipline(p.getCodeDiscipline());
					plateau.setDate(p.getDate());
					plateau.setId(p.getId());
					plateau.setIdDiscipline(p.getIdDiscipline());
					plateau.setNom(p.getNom());
					plateau.setOrdre(p.getOrdre());
					plateau.setOrganigramme(orga);

					// Sequence
					List<Sequence> sequences = new ArrayList<>();
					if (p.getSequences() != null && !p.getSequences().isEmpty()) {
						p.getSequences().forEach(seq -> {
							Sequence sequence = new Sequence();
							sequence.setDateDebut(seq.getDateDebut());
							sequence.setId(seq.getId());
							sequence.setNbAiresPreparation(seq.getNbAiresPreparation());
							sequence.setNom(seq.getNom());
							sequence.setOrdre(seq.getOrdre());
							sequence.setPlateau(plateau);

							// Subdiv
							List<SubDivision> subDivisions = new ArrayList<>();
							if (seq.getSubdivisions() != null && !seq.getSubdivisions().isEmpty()) {
								seq.getSubdivisions().forEach(sub -> {
									SubDivision subDivision = new SubDivision();
									subDivision.setDateDebut(sub.getDateDebut());
									subDivision.setIdFFG(sub.getId());
									subDivision.setIsPassagesSimultates(sub.getIsPassagesSimultates());
									subDivision.setNbAppareils(sub.getNbAppareils());
									subDivision.setNbRegroupementAppareils(sub.getNbRegroupementAppareils());
									subDivision.setNbPassages(sub.getNbPassages());
									subDivision.setNbRotations(sub.getNbRotations());
									subDivision.setOrdre(sub.getOrdre());
									subDivision.setSequence(sequence);
									subDivision.setTempsPassage(sub.getTempsPassage());

									// Regroupement
									if (sub.getRegroupements() != null && !sub.getRegroupements().isEmpty()) {
										// The TreeMap keeps one regroupement per order, sorted by
										// order, and merges apparatus from rows sharing an order.
										// For example, rows (2, AB), (1, CD), (2, EF) give order 1
										// with CD and order 2 with AB and EF.
										Map<Integer, Regroupement> map = new TreeMap<>();

										sub.getRegroupements().forEach(r -> {
											// Map regroupement
											if (!map.containsKey(r.getOrdre())) {
												Regroupement regroupement = new Regroupement();
												regroupement.setId(r.getId());
												regroupement.setOrdre(r.getOrdre());
												regroupement.setSubDivision(subDivision);
												regroupement.setIdCat((long) r.getIdCategorie().intValue());

												List<Appareil> appareils = new ArrayList<>();
												regroupement.setAppareils(appareils);

												map.put(r.getOrdre(), regroupement);
											}

											// Ajouter appareil à la map
											Regroupement regroupement = map.get(r.getOrdre());
											if (r.getCodeApp() != null) {
												Optional<Appareil> opt = appareilsBDD
														.stream()
														.filter(a -> a.getAbbreviation().equals(r.getCodeApp()))
														.findFirst();

												// An apparatus is added to a regroupement only once,
												// even when several rows name the same code.
												if (opt.isPresent() && regroupement
														.getAppareils()
														.stream()
														.noneMatch(app -> app.getId().equals(opt.get().getId()))) {
													regroupement.getAppareils().add(opt.get());

												}
											}
										});

										subDivision.setRegroupements(new ArrayList<>(map.values()));
									}
									// Passages de la subdivision
									passagesCrees.addAll(
											this.fillSubDivision(subDivision, dto.getSubDivisions(), sub, participants,
													evenement, appareilsBDD));
									subDivisions.add(subDivision);
								});
							}

							sequence.setSubDivisions(subDivisions);

							sequences.add(sequence);
						});
					}

					plateau.setSequences(sequences);
					plateaux.add(plateau);
				});

				/**
				 * Pour chaque plateau, une subdivision fictive regroupant les passages des participants
				 * de la discipline du plateau restant à placer
				 */
				plateaux.forEach(p -> {
					// Each plateau may get a fictitious subdivision holding passages for its
					// discipline's participants not yet placed. A null result means there is
					// nothing to place and the plateau keeps none.
					SubDivision subdFictive = this.createSubdFictive(p, categories, participants, passagesCrees);

					if (subdFictive != null) {
						subdFictive.setPlateau(p);
						p.setSubdivisionFictive(subdFictive);
					}
				});
			}

			orga.setPlateaux(plateaux);

			return orga;
		}

		return null;
	}

	/**
	 * Selects the participants whose category belongs to the plateau's discipline, keeps the
	 * categories of that discipline, and builds fictitious passages with the regroupement or the
	 * standard strategy. They are wrapped in a single rotation of order 0. It returns null when no
	 * passage results.
	 */
	private SubDivision createSubdFictive(Plateau plateau, List<CategorieDto> categories,
			List<Participant> participants,
			List<Passage> passages) {
		final List<Participant> engages = new ArrayList<>();

		for (Participant p : participants) {
			Optional<CategorieDto> optCat = categories.stream()
					.filter(x -> x.getId().equals(p.getCleCategorie()) || x.getIdCompet().equals(p.getCleCategorie()))
					.findFirst();

			if (optCat.isPresent()) {
				CategorieDto categorie = optCat.get();

				if (CollectionUtils.isEmpty(categorie.getMultiformat())) {
					if (categorie.getDiscipline().getId().equals(plateau.getIdDiscipline())) {
						engages.add(p);
					}
				} else {
					// For a multi-format category, the participant counts only when its type
					// category equals a sub-category entry of the plateau's discipline.
					categorie.getMultiformat().forEach(subCat -> {

						if (plateau.getIdDiscipline().equals(subCat.getIdDiscipline())
								&& p.getCleTypeCategorie().equals(subCat.getIdCat())) {

							engages.add(p);
						}
					});

				}
			}
		}

		SubDivision subdFictive = new SubDivision();
		categories = categories.stream()
				.filter(c -> c.getDiscipline() != null && c.getDiscipline().getId().equals(plateau.getIdDiscipline()))
				.collect(Collectors.toList());
		List<Passage> passagesFictifs;

		/**
		 * Rotation
		 */
		Rotation rotation = new Rotation();

		// Disciplines listed in Constantes.DISCIPLINES_REGROUPEMENT_APPAREIL use the regroupement
		// strategy. All others use the standard one.
		if (Arrays.asList(Constantes.DISCIPLINES_REGROUPEMENT_APPAREIL)
				.contains(plateau.getIdDiscipline())) {
			passagesFictifs = createPassageFictifCasRegroupement(engages, passages, categories, rotation, subdFictive);
		} else {
			passagesFictifs = createPassageFictifCasStandard(engages, passages, categories, rotation, subdFictive);
		}

		if (!CollectionUtils.isEmpty(passagesFictifs)) {
			subdFictive.setNbRotations(1);
			List<Rotation> rotations = new ArrayList<Rotation>();
			rotation.setPassages(passagesFictifs);
			rotation.setOrdre(0);
			rotation.setSubDivision(subdFictive);
			rotations.add(rotation);

			subdFictive.setRotations(rotations);
		} else {
			subdFictive = null;
		}

		return subdFictive;
	}

	/**
	 * Gives each participant passages on the apparatus of its category that none of its existing
	 * passages already covers. Existing passages are grouped by participant, and the apparatus
	 * candidates come from each category's settings. A team expands into one passage per member
	 * and apparatus.
	 */
	private List<Passage> createPassageFictifCasRegroupement(List<Participant> participants, List<Passage> passages,
			List<CategorieDto> categories, Rotation rotation, SubDivision subdFictive) {

		final List<Passage> passagesFictifs = new ArrayList<>();

		Map<String, List<Passage>> passageByParticipantMap = new HashMap<>();
		Map<Long, HashSet<SubDivisionAppareil>> appByCategMap = new HashMap<>();

		for (Passage passage : passages) {
			// The grouping key is the participant's toString(), so passages share a group exactly
			// when their participants produce the same string.
			String mapKey = passage.getParticipant().toString();

			if (mapKey != null) {
				if (!passageByParticipantMap.containsKey(mapKey)) {
					passageByParticipantMap.put(mapKey, new ArrayList<>());
				}

				passageByParticipantMap.get(mapKey).add(passage);
			}
		}

		subdFictive.setAppareils(new ArrayList<>());

		for (CategorieDto cat : categories) {

			Integer ordreAppareil = 0;
			// Apparatus are keyed by competition id, or by category id when the competition id is
			// 0. For example, (id 4, compet 0) uses 4 and (id 4, compet 9) uses 9.
			Long idMap = cat.getIdCompet().equals(0L) ? cat.getId() : cat.getIdCompet();

			for (ParametrageAppareilDto param : cat.getListParametrageAppareil()) {

				if (!appByCategMap.containsKey(idMap)) {
					appByCategMap.put(idMap, new HashSet<>());
				}

				SubDivisionAppareil subdAppareil = new SubDivisionAppareil();

				Appareil appareil = new Appareil();
				appareil.setAbbreviation(param.getAppareilDto().getAbbreviation());
				appareil.setLibelle(param.getAppareilDto().getLibelle());
				appareil.setId(param.getAppareilDto().getId());

				subdAppareil.setAppareil(appareil);

				subdAppareil.setIdCategorie(idMap);
				subdAppareil.setOrdre(ordreAppareil++);

				appByCategMap.get(idMap).add(subdAppareil);

				// The fictitious subdivision lists each apparatus id once, even when several
				// categories use it.
				if (subdFictive.getAppareils()
						.stream()
						.noneMatch(app -> app.getAppareil().getId().equals(appareil.getId()))) {
					subdFictive.getAppareils().add(subdAppareil);
				}
				subdAppareil.setSubDivision(subdFictive);
			}
		}

		int ordre;

		for (Participant participant : participants) {
			List<Passage> filteredPassageList = new ArrayList<>();

			if (participant.getEngagementEqu() != null) {

				// A team's existing passages are found through its first member's participant,
				// because nominatif passages are made per member.
				Optional<EngagementIndividuel> engInd = participant
						.getEngagementEqu()
						.getIndivs()
						.stream()
						.findFirst();

				if (engInd.isPresent()) {
					Participant premierParticipant = engInd.get().getParticipant();
					filteredPassageList = passageByParticipantMap
							.get(premierParticipant.toString());
				}
			} else {
				if (passageByParticipantMap.get(participant.toString()) != null) {
					filteredPassageList = passageByParticipantMap.get(participant.toString());
				}
			}

			Set<SubDivisionAppareil> filteredAppareilList;

			// Candidates come from the participant's category key, or else from its type-category
			// key. Without either, the participant gets no fictitious passage.
			if (appByCategMap.get(participant.getCleCategorie()) != null) {
				filteredAppareilList = appByCategMap.get(participant.getCleCategorie())
						.stream()
						.filter(app -> app.getIdCategorie().equals(participant.getCleCategorie()))
						.collect(Collectors
								.toSet());
			} else {
				if (appByCategMap.get(participant.getCleTypeCategorie()) != null) {
					filteredAppareilList = appByCategMap.get(participant.getCleTypeCategorie())
							.stream()
							.filter(app -> app.getIdCategorie().equals(participant.getCleTypeCategorie()))
							.collect(Collectors.toSet());
				} else {
					filteredAppareilList = new HashSet<>();
				}
			}

			if (filteredPassageList != null && !filteredPassageList.isEmpty()) {
				for (Passage passage : filteredPassageList) {
					if (passage.getSubdAppareil() != null && passage.getSubdAppareil().getAppareil() != null) {
						// Each apparatus already passed is removed by abbreviation. For example,
						// candidates AB, CD and EF with an existing passage on CD leave AB and EF.
						filteredAppareilList = filteredAppareilList.stream()
								.filter(app -> !app
										.getAppareil()
										.getAbbreviation()
										.equals(passage.getSubdAppareil().getAppareil().getAbbreviation()))
								.collect(Collectors.toSet());
					}
				}
			}

			// The order restarts for each participant and is shared by team members across
			// apparatus. With members m1 and m2 on AB then CD, the orders are 0, 1, 2, 3 in the
			// set's iteration order.
			ordre = 0;
			Acteur acteur = null;
			for (SubDivisionAppareil app : filteredAppareilList) {

				if (participant.getEngagementEqu() != null) {

					for (EngagementIndividuel indiv : participant
							.getEngagementEqu()
							.getIndivs()) {
						Participant participant1 = indiv.getParticipant();
						Acteur acteur1 = indiv.getActeur();
						Passage passage = createPassage(participant1, acteur1,
								ordre++, app.getAppareil().getAbbreviation(),
								app.getAppareil()
										.getLibelle(),
								app.getAppareil()
										.getId());

						passage.setRotation(rotation);
						passagesFictifs.add(passage);
					}

				} else {

					if (participant.getEngagementIndiv() != null) {
						acteur = participant.getEngagementIndiv().getActeur();
					} else {
						acteur = null;
					}

					Passage passage = createPassage(participant, acteur, ordre++,
							app.getAppareil().getAbbreviation(),
							app.getAppareil().getLibelle(),
							app.getAppareil().getId());
					passage.setRotation(rotation);
					passagesFictifs.add(passage);
				}
			}
		}

		return passagesFictifs;
	}

	/**
	 * Only participants with no passage in the nominatif get fictitious passages. For each
	 * category of the discipline, every remaining participant with that competition id gets one
	 * passage per apparatus setting, and a team gets one per member.
	 */
	private List<Passage> createPassageFictifCasStandard(List<Participant> participants, List<Passage> passages,
			List<CategorieDto> categories, Rotation rotation, SubDivision subdFictive) {
		List<Passage> passagesFictifs = new ArrayList<>();

		// Seuls les participants qui n'ont pas déjà au moins un passage dans le nominatif
		// doivent apparaître sur la subdiv fictive
		List<Long> participantsEngage = passages.stream()
				.map(pass -> {
					// A passage made for a team member counts for the team participant, so the
					// whole team is treated as already placed.
					if (pass.getParticipant().getEngagementIndiv() != null
							&& pass.getParticipant().getEngagementIndiv().getEquipe() != null) {
						return pass.getParticipant().getEngagementIndiv().getEquipe()
								.getParticipant().getIdFFG();
					} else {
						return pass.getParticipant().getIdFFG();
					}
				})
				.collect(Collectors.toList());

		participants = participants.stream()
				.filter(p -> !participantsEngage.contains(p.getIdFFG()))
				.collect(Collectors.toList());

		subdFictive.setAppareils(new ArrayList<>());

		for (CategorieDto cat : categories) {
			List<Participant> filteredParticipants = participants.stream()
					.filter(p -> p.getCleCategorie().equals(cat.getIdCompet()))
					.collect(Collectors.toList());

			Integer ordreAppareil = 0;

			for (ParametrageAppareilDto param : cat.getListParametrageAppareil()) {
				// The order restarts for each apparatus. With two participants and apparatus AB
				// then CD, the orders are 0, 1 on AB and 0, 1 on CD.
				int ordre = 0;
				SubDivisionAppareil subdAppareil = new SubDivisionAppareil();

				Appareil appareil = new Appareil();
				appareil.setAbbreviation(param.getAppareilDto().getAbbreviation());
				appareil.setLibelle(param.getAppareilDto().getLibelle());
				appareil.setId(param.getAppareilDto().getId());

				subdAppareil.setAppareil(appareil);

				subdAppareil.setIdCategorie(cat.getIdCompet());
				subdAppareil.setOrdre(ordreAppareil++);

				if (subdFictive.getAppareils()
						.stream()
						.noneMatch(app -> app.getAppareil().getId().equals(appareil.getId()))) {
					subdFictive.getAppareils().add(subdAppareil);
				}

				subdAppareil.setSubDivision(subdFictive);

				for (Participant participant : filteredParticipants) {
					if (participant.getEngagementEqu() != null) {
						for (EngagementIndividuel indiv : participant
								.getEngagementEqu()
								.getIndivs()) {
							Participant participant1 = indiv.getParticipant();
							Acteur acteur = indiv.getActeur();
							Passage passage = createPassage(participant1, acteur,
									ordre++,
									param.getAppareilDto().getAbbreviation(),
									param.getAppareilDto()
											.getLibelle(),
									param.getAppareilDto().getId());

							passage.setRotation(rotation);
							passagesFictifs.add(passage);
						}
					} else {
						Acteur acteur;

						if (participant.getEngagementIndiv() != null) {
							acteur = participant.getEngagementIndiv().getActeur();
						} else {
							acteur = null;
						}

						Passage passage = createPassage(participant, acteur,
								ordre++,
								param.getAppareilDto().getAbbreviation(),
								param.getAppareilDto().getLibelle(),
								param.getAppareilDto().getId());
						passage.setRotation(rotation);
						passagesFictifs.add(passage);
					}
				}
			}
		}
		return passagesFictifs;
	}

	/**
	 * Fills a subdivision with its apparatus and categories, then rebuilds rotations from the
	 * nominatif subdivision whose cleSubDivisionPrev equals this subdivision's idFFG. Each
	 * rotation gets passages and match sheets. All passages created are returned.
	 */
	private List<Passage> fillSubDivision(SubDivision subDivision, List<SubDivisionNominatifDto> subDivisions,
			SubDivisionDto sub,
			List<Participant> participants,
			Evenement evenement, List<Appareil> appareilsBDD) {

		List<Passage> passagesCrees = new ArrayList<>();

		// Appareils
		List<SubDivisionAppareil> appareils = new ArrayList<>();
		if (sub.getAppareils() != null && !sub.getAppareils().isEmpty()) {
			sub.getAppareils().forEach(app -> {
				SubDivisionAppareil appareil = createSubdivisionAppareilFromAppareil(subDivision, app, appareilsBDD);
				appareils.add(appareil);
			});
		}
		subDivision.setAppareils(appareils);

		// Categories
		List<SubDivisionCategorie> categories = new ArrayList<>();
		if (sub.getCategories() != null && !sub.getCategories().isEmpty()) {
			sub.getCategories().forEach(cat -> {
				SubDivisionCategorie categorie = new SubDivisionCategorie();
				categorie.setId(cat.getId());
				categorie.setNbEngages(cat.getNbEngages());
				categorie.setSubDivision(subDivision);
				categorie.setCategorie(cat.getIdCategorie());
				categorie.setCode(cat.getCode());
				categorie.setDate(cat.getDate());
				categorie.setLibelleType(cat.getLibelleType());
				categorie.setLibelleTypeAbr(cat.getLibelleTypeAbr());
				categorie.setTitre(cat.getTitre());
				categorie.setTypeCategorieId(cat.getIdTypeCategorie());
				categories.add(categorie);
			});
		}
		subDivision.setCategories(categories);

		// Rotations (from Nominatif)
		List<Rotation> rotations = new ArrayList<>();
		if (subDivisions != null && !subDivisions.isEmpty()) {
			Optional<SubDivisionNominatifDto> opt = subDivisions.stream()
					.filter(s -> s.getCleSubDivisionPrev().equals(subDivision.getIdFFG()))
					.findFirst();

			if (opt.isPresent()) {
				SubDivisionNominatifDto dto = opt.get();
				if (dto.getRotations() != null && !dto.getRotations().isEmpty()) {

					dto.getRotations().forEach(r -> {
						// The shared counter restarts for each rotation, so team-member orders
						// begin again at 0 in every rotation.
						passageOrdreCompteur = 0;

						Rotation rotation = new Rotation();
						rotation.setDateDebut(r.getDateDebut());
						rotation.setDuree(r.getDuree());
						rotation.setIdFFG(r.getId());
						rotation.setOrdre(r.getOrdre());
						rotation.setSubDivision(subDivision);

						// Passages
						List<Passage> passages = new ArrayList<>();
						if (r.getPassages() != null && !r.getPassages().isEmpty()) {
							r.getPassages().forEach(pass -> {
								Optional<Participant> optParticipant = participants.stream()
										.filter(part -> part.getIdFFG()
												.equals(pass.getIdParticipant()))
										.findFirst();

								if (optParticipant.isPresent()) {
									Participant participant = optParticipant.get();

									if ((participant.getEngagementEqu() != null
											&& !CollectionUtils
													.isEmpty(participant.getEngagementEqu().getIndivs()))) {
										participant.getEngagementEqu().getIndivs().stream().forEach(indiv -> {

											Passage passage1 = new Passage();
											passage1.setCodeAppareil(pass.getCodeAppareil());
											// Team members take orders from the shared counter
											// times 10. A team of three in a fresh rotation gives
											// 0, 10 and 20. The counter only advances on
											// team-member passages.
											passage1.setOrdre(passageOrdreCompteur * 10);

											if (pass.getRegroupementOrdre() != null
													&& !CollectionUtils.isEmpty(subDivision.getRegroupements())) {

												Optional<Regroupement> optReg1 = subDivision.getRegroupements().stream()
														.filter(regrp -> regrp.getOrdre()
																.equals(pass.getRegroupementOrdre()))
														.findAny();

												if (optReg1.isPresent()) {
													passage1.setRegroupement(optReg1.get());
												}
											}

											passageOrdreCompteur++;
											passage1.setRotation(rotation);
											// Each member passage belongs to the member's own
											// Participant, created in synchroOrganigramme, not to
											// the team participant.
											passage1.setParticipant(indiv.getParticipant());
											passage1.setActeur(indiv.getActeur());

											passage1.setIndex(1);

											if (pass.getSubdAppareil() != null) {
												Optional<SubDivisionAppareil> subdAppareil1 = subDivision.getAppareils()
														.stream()
														.filter(a -> a.getIdFFG().equals(pass.getSubdAppareil().getId()))
														.findFirst();

												if (subdAppareil1.isPresent()) {
													passage1.setSubdAppareil(subdAppareil1.get());
												}
											}

											Optional<Appareil> appareil1 = appareilsBDD.stream()
													.filter(a -> a.getAbbreviation().equals(pass.getCodeAppareil()))
													.findFirst();

											if (appareil1.isPresent()) {
												passage1.setLibelleApp(appareil1.get().getLibelle());
												passage1.setIdAppareil(appareil1.get().getId());
											}

											passages.add(passage1);

										});
									} else {

										Passage passage = new Passage();
										passage.setCodeAppareil(pass.getCodeAppareil());
										passage.setId(pass.getId());
										// Other passages keep the nominatif order times 10, e.g.
										// order 3 becomes 30. The remote passage id is kept.
										passage.setOrdre(pass.getOrdre() * 10);

										if (pass.getRegroupementOrdre() != null
												&& !CollectionUtils.isEmpty(subDivision.getRegroupements())) {

											Optional<Regroupement> optReg = subDivision.getRegroupements().stream()
													.filter(regrp -> regrp.getOrdre()
															.equals(pass.getRegroupementOrdre()))
													.findAny();

											if (optReg.isPresent()) {
												passage.setRegroupement(optReg.get());
											}
										}

										passage.setRotation(rotation);

										passage.setParticipant(optParticipant.get());
										passage.setIndex(1);

										if (pass.getSubdAppareil() != null) {
											Optional<SubDivisionAppareil> subdAppareil = subDivision.getAppareils()
													.stream()
													.filter(a -> a.getIdFFG().equals(pass.getSubdAppareil().getId()))
													.findFirst();

											if (subdAppareil.isPresent()) {
												passage.setSubdAppareil(subdAppareil.get());
											}
										}

										Optional<Appareil> appareil = appareilsBDD.stream()
												.filter(a -> a.getAbbreviation().equals(pass.getCodeAppareil()))
												.findFirst();

										if (appareil.isPresent()) {
											passage.setLibelleApp(appareil.get().getLibelle());
											passage.setIdAppareil(appareil.get().getId());
										}

										if (participant.getEngagementIndiv() != null) {
											passage.setActeur(participant.getEngagementIndiv().getActeur());
										}

										passages.add(passage);
									}

								}
							});
						}

						rotation.setPassages(passages);

						// Feuilles de match
						List<FeuilleDeMatch> feuillesDeMatch = new ArrayList<>();
						List<Passage> filteredPassages = new ArrayList<>();
						if (r.getFeuillesDeMatch() != null && !r.getFeuillesDeMatch().isEmpty()) {
							for (FeuilleDeMatchDTO f : r.getFeuillesDeMatch()) {
								FeuilleDeMatch feuille = new FeuilleDeMatch();

								feuille.setEvenement(evenement);
								feuille.setNumero(f.getNumero());
								feuille.setRotation(rotation);

								// Link with Appareil
								if (subDivision.getAppareils() != null && !subDivision.getAppareils().isEmpty()
										&& f.getAppareil() != null) {
									// A sheet tied to an apparatus takes the subdivision apparatus
									// with the same idFFG, and every passage of the rotation on
									// that apparatus is pointed at the sheet.
									Optional<SubDivisionAppareil> foundAppareil = subDivision.getAppareils().stream()
											.filter(a -> a.getIdFFG().equals(f.getAppareil().getId())).findFirst();

									feuille.setAppareil(foundAppareil.get());
									filteredPassages = rotation.getPassages().stream()
											.filter(p -> p.getSubdAppareil() != null &&
													p.getSubdAppareil().getIdFFG()
															.equals(feuille.getAppareil().getIdFFG()))
											.collect(Collectors.toList());

									if (filteredPassages != null) {
										for (Passage p : filteredPassages) {
											p.setFeuilleDeMatch(feuille);
										}
									}
								}

								// Link with Regroupement
								if (subDivision.getRegroupements() != null && !subDivision.getRegroupements().isEmpty()
										&& f.getRegroupement() != null) {
									// A sheet tied to a regroupement claims the passages of that
									// regroupement order. When a sheet has both links, this
									// assignment runs after the apparatus one, so the passages it
									// selects point at this sheet.
									Optional<Regroupement> foundRegroupement = subDivision.getRegroupements().stream()
											.filter(reg -> reg.getOrdre().equals(f.getRegroupement().getOrdre()))
											.findFirst();

									feuille.setRegroupement(foundRegroupement.get());
									filteredPassages = rotation.getPassages().stream()
											.filter(p -> p.getRegroupement() != null &&
													p.getRegroupement().getOrdre()
															.equals(feuille.getRegroupement().getOrdre()))
											.collect(Collectors.toList());

									if (filteredPassages != null) {
										for (Passage p : filteredPassages) {
											p.setFeuilleDeMatch(feuille);
										}
									}
								}

								feuillesDeMatch.add(feuille);
							}
						}

						rotation.setFeuillesDeMatch(feuillesDeMatch);

						rotations.add(rotation);
						// Passages of every rotation are returned to synchroOrganigramme so that
						// the fictitious subdivision can skip them.
						passagesCrees.addAll(passages);
					});

				}
			}
		}
		subDivision.setRotations(rotations);

		return passagesCrees;
	}

	/**
	 * Builds a subdivision apparatus from the DTO and links the stored apparatus whose
	 * abbreviation equals the DTO code. An unknown code leaves it without one.
	 */
	private SubDivisionAppareil createSubdivisionAppareilFromAppareil(SubDivision subDivision,
			SubDivisionAppareilDto app, List<Appareil> appareilsBDD) {
		SubDivisionAppareil appareil = new SubDivisionAppareil();
		appareil.setIdFFG(app.getId());
		appareil.setOrdre(app.getOrdre());
		appareil.setSubDivision(subDivision);
		appareil.setIdCategorie(app.getIdCategorie());

		Optional<Appareil> opt = appareilsBDD.stream()
				.filter(a -> a.getAbbreviation().equals(app.getCode()))
				.findFirst();

		if (opt.isPresent()) {
			appareil.setAppareil(opt.get());
		}

		return appareil;
	}

	/**
	 * Used when no organigramme exists. For each category it creates one subdivision apparatus and
	 * one numbered match sheet per apparatus setting. It then creates participants with passages
	 * on every configured apparatus for individual, ensemble, team and multi-format entries, and
	 * saves all participants at the end.
	 */
	private void synchroPassages(List<EngagementIndividuel> indivs, List<EngagementEnsemble> ensembles,
			List<EngagementEquipe> equipes, List<Categorie> categories) {
		List<Participant> participants = new ArrayList<>();
		Map<Long, Integer> mapDisciplineNumero = new HashMap<>();

		if (!CollectionUtils.isEmpty(categories)) {
			categories.stream().forEach(cat -> {
				Map<Long, FeuilleDeMatch> mapAppareilFdM = new HashMap<>();

				// Passages come from the apparatus settings stored in the repository, while sheets
				// come from the category's in-memory settings. A passage gets a sheet only when
				// its apparatus id appears in both.
				List<ParametrageAppareil> parametrageAppareilList = parametrageAppareilRepository
						.findByCategorieIdAndEvenement(cat.getId(), cat.getEvenement().getId());

				/**
				 * Feuilles de match
				 */
				if (!CollectionUtils.isEmpty(cat.getParametrageAppareil())) {
					AtomicInteger num = new AtomicInteger();

					// Sheet numbers run on across categories of one discipline. If a first
					// category has 3 settings its sheets are 1, 2, 3, and a second category with 2
					// settings gets 4 and 5.
					if (mapDisciplineNumero.containsKey(cat.getDiscipline().getId())) {
						Integer tmp = mapDisciplineNumero.get(cat.getDiscipline().getId());
						num.set(tmp);
						mapDisciplineNumero.put(cat.getDiscipline().getId(),
								tmp + cat.getParametrageAppareil().size());
					} else {
						num.set(0);
						mapDisciplineNumero.put(cat.getDiscipline().getId(),
								cat.getParametrageAppareil().size());
					}

					cat.getParametrageAppareil().stream().forEach(param -> {

						SubDivisionAppareil subApp = new SubDivisionAppareil();
						subApp.setAppareil(param.getAppareil());
						subApp.setOrdre(0);
						subApp.setIdCategorie(cat.getIdCompet());
						subApp.setEvenement(cat.getEvenement());

						subApp = subDivisionAppareilRepository.save(subApp);

						FeuilleDeMatch fdm = new FeuilleDeMatch();

						fdm.setNumero(num.incrementAndGet());
						fdm.setAppareil(subApp);
						fdm.setCategorie(cat);
						fdm.setDiscipline(cat.getDiscipline());
						fdm.setEvenement(cat.getEvenement());

						fdm = feuillesRepository.save(fdm);

						mapAppareilFdM.put(param.getAppareil().getId(), fdm);

					});
				}

				// Entries are picked from the accumulated lists by competition id, so entries from
				// earlier events with the same competition id are included too.
				List<EngagementIndividuel> catIndivs = indivs.stream()
						.filter(ind -> ind.getCategorie().getIdCompet().equals(cat.getIdCompet()))
						.collect(Collectors.toList());

				List<EngagementEnsemble> catEnsembles = ensembles.stream()
						.filter(ens -> ens.getCategorie().getIdCompet().equals(cat.getIdCompet()))
						.collect(Collectors.toList());

				List<EngagementEquipe> catEquipes = null;

				// A sub-category takes the teams having an entity in that exact category id. A
				// top-level category takes teams by competition id.
				if (cat.getCategorieParent() != null) {
					catEquipes = equipes.stream()
							.filter(equ -> equ.getEntites().stream()
									.anyMatch(x -> x.getCategorie().getId().equals(cat.getId())))
							.collect(Collectors.toList());

				} else {
					catEquipes = equipes.stream()
							.filter(equ -> equ.getCategorie().getIdCompet().equals(cat.getIdCompet()))
							.collect(Collectors.toList());
				}

				if (!CollectionUtils.isEmpty(categories)) {
					// Passages INDIVIDUELS
					if (!CollectionUtils.isEmpty(catIndivs)) {
						// The counter runs across all individuals of the category. With N as
						// NB_PASSAGE_MAX_PAR_APPAREIL and three apparatus, the first individual
						// gets 0, N, 2N and the second 3N, 4N, 5N.
						passageOrdreCompteur = 0;
						catIndivs.stream()
								.forEach(ind -> {
									Participant participant = new Participant();
									participant.setEvenement(cat.getEvenement());
									participant.setCleCategorie(cat.getIdCompet());
									participant.setCleTypeCategorie(cat.getIdFFG());
									ind.setParticipant(participant);
									participant.setEngagementIndiv(ind);

									List<Passage> passages = new ArrayList<>();

									if (!CollectionUtils.isEmpty(parametrageAppareilList)) {
										parametrageAppareilList.stream().forEach(param -> {

											Integer ordre = this.passageOrdreCompteur
													* Constantes.NB_PASSAGE_MAX_PAR_APPAREIL;

											Passage passage = createPassage(participant, ind.getActeur(), ordre,
													param.getAppareil()
															.getAbbreviation(),
													param
															.getAppareil().getLibelle(),
													param
															.getAppareil().getId());

											passageOrdreCompteur++;

											/**
											 * Feuilles de match
											 */
											if (mapAppareilFdM.containsKey(param.getAppareil().getId())) {
												passage
														.setFeuilleDeMatch(
																mapAppareilFdM.get(param.getAppareil()
																		.getId()));
											}

											passages.add(passage);
										});
									}

									participant.setPassages(passages);
									participants.add(participant);
								});

					}
					// Passages ENSEMBLES
					if (!CollectionUtils.isEmpty(catEnsembles)) {
						passageOrdreCompteur = 0;
						catEnsembles.stream().forEach(ens -> {
							Participant participant = new Participant();

							participant.setEvenement(cat.getEvenement());
							participant.setCleCategorie(cat.getIdCompet());
							participant.setCleTypeCategorie(cat.getIdFFG());
							ens.setParticipant(participant);
							participant.setEngagementEns(ens);

							List<Passage> passages = new ArrayList<>();

							if (!CollectionUtils.isEmpty(parametrageAppareilList)) {
								parametrageAppareilList.stream().forEach(param -> {
									Passage passage = new Passage();
									passage.setParticipant(participant);

									passage.setCodeAppareil(param
											.getAppareil().getAbbreviation());

									passage.setLibelleApp(param
											.getAppareil().getLibelle());

									passage.setIdAppareil(param
											.getAppareil().getId());

									passage.setIndex(1);

									passage.setOrdre(this.passageOrdreCompteur
											* Constantes.NB_PASSAGE_MAX_PAR_APPAREIL);

									/**
									 * Feuilles de match
									 */
									if (mapAppareilFdM.containsKey(param.getAppareil().getId())) {
										passage
												.setFeuilleDeMatch(
														mapAppareilFdM.get(param.getAppareil()
																.getId()));
									}

									this.passageOrdreCompteur++;
									passages.add(passage);
								});
							}

							participant.setPassages(passages);
							participants.add(participant);
						});
					}

					// EQUIPES ET + ensembles et indivs
					if (!CollectionUtils.isEmpty(catEquipes)) {
						passageOrdreCompteur = 0;
						catEquipes.stream().forEach(equ -> {

							Participant participant = new Participant();

							participant.setEvenement(cat.getEvenement());
							participant.setCleCategorie(cat.getIdCompet());
							participant.setCleTypeCategorie(cat.getIdFFG());
							equ.setParticipant(participant);
							participant.setEngagementEqu(equ);

							List<Passage> passages = new ArrayList<>();

							// equipe niveau 0
							if (!CollectionUtils.isEmpty(equ.getIndivs())) {

								// Each team member gets its own Participant, saved at once, and
								// passages on every apparatus. These passages are collected on the
								// team participant, which is kept only when the team has members.
								equ.getIndivs().stream().forEach(ind -> {

									Participant participantIndiv = new Participant();

									participantIndiv.setEvenement(cat.getEvenement());
									participantIndiv.setCleCategorie(cat.getIdCompet());
									participantIndiv.setEngagementIndiv(ind);

									ind.setParticipant(participantIndiv);

									participantRepository.save(participantIndiv);

									if (!CollectionUtils.isEmpty(parametrageAppareilList)) {

										parametrageAppareilList.stream().forEach(param -> {
											Passage passage = new Passage();
											passage.setParticipant(participantIndiv);

											passage.setActeur(ind.getActeur());

											passage.setCodeAppareil(param
													.getAppareil().getAbbreviation());

											passage.setLibelleApp(param
													.getAppareil().getLibelle());

											passage.setIdAppareil(param
													.getAppareil().getId());

											passage.setIndex(1);

											passage.setOrdre(this.passageOrdreCompteur
													* Constantes.NB_PASSAGE_MAX_PAR_APPAREIL);

											/**
											 * Feuilles de match
											 */
											if (mapAppareilFdM.containsKey(param.getAppareil().getId())) {
												passage
														.setFeuilleDeMatch(
																mapAppareilFdM.get(param.getAppareil()
																		.getId()));
											}

											this.passageOrdreCompteur++;
											passages.add(passage);
										});

									}

								});
								participant.setPassages(passages);
								participants.add(participant);
							}

							// cas des sous-catégories multi-format
							if (cat.getCategorieParent() != null && !CollectionUtils.isEmpty(equ.getEntites())) {

								// Each entity of a multi-format team that lies in this
								// sub-category gets a participant according to the category type:
								// ENS uses the nested ensemble, EQU the nested team with member
								// participants, and IND the entity's individual entry. The counter
								// restarts for each.
								equ.getEntites().stream().forEach(ent -> {

									if (ent.getCategorie().getId().equals(cat.getId())) {

										if (ent.getCategorie().getType().equals(TypeEngage.ENS)
												&& ent.getEnsemble() != null) {

											passageOrdreCompteur = 0;
											Participant participantEns = new Participant();

											participantEns.setEvenement(cat.getEvenement());
											participantEns.setCleCategorie(cat.getIdCompet());
											participantEns.setCleTypeCategorie(cat.getIdFFG());
											ent.getEnsemble().setParticipant(participantEns);
											participantEns.setEngagementEns(ent.getEnsemble());

											List<Passage> passagesEns = new ArrayList<>();

											if (!CollectionUtils.isEmpty(parametrageAppareilList)) {
												parametrageAppareilList.stream().forEach(param -> {
													Passage passage = new Passage();
													passage.setParticipant(participantEns);

													passage.setCodeAppareil(param
															.getAppareil().getAbbreviation());

													passage.setLibelleApp(param
															.getAppareil().getLibelle());

													passage.setIdAppareil(param
															.getAppareil().getId());

													passage.setIndex(1);

													passage.setOrdre(this.passageOrdreCompteur *
															Constantes.NB_PASSAGE_MAX_PAR_APPAREIL);

													/**
													 * Feuilles de match
													 */
													if (mapAppareilFdM.containsKey(param.getAppareil().getId())) {
														passage
																.setFeuilleDeMatch(
																		mapAppareilFdM.get(param.getAppareil()
																				.getId()));
													}

													this.passageOrdreCompteur++;
													passagesEns.add(passage);
												});
											}

											participantEns.setPassages(passagesEns);
											participants.add(participantEns);
										}

										if (ent.getCategorie().getType().equals(TypeEngage.EQU)
												&& ent.getEquipe() != null) {

											passageOrdreCompteur = 0;
											Participant participantEqp = new Participant();

											participantEqp.setEvenement(cat.getEvenement());
											participantEqp.setCleCategorie(cat.getIdCompet());
											participantEqp.setCleTypeCategorie(cat.getIdFFG());
											ent.getEquipe().setParticipant(participantEqp);
											participantEqp.setEngagementEqu(ent.getEquipe());

											List<Passage> passagesEqp = new ArrayList<>();

											if (!CollectionUtils.isEmpty(ent.getEquipe().getIndivs())) {
												ent.getEquipe().getIndivs().stream().forEach(ind -> {

													Participant participantIndiv = new Participant();

													participantIndiv.setEvenement(cat.getEvenement());
													participantIndiv.setCleCategorie(cat.getIdCompet());
													participantIndiv.setCleTypeCategorie(cat.getIdFFG());
													participantIndiv.setEngagementIndiv(ind);

													ind.setParticipant(participantIndiv);

													participantRepository.save(participantIndiv);

													if (!CollectionUtils.isEmpty(parametrageAppareilList)) {

														parametrageAppareilList.stream().forEach(param -> {
															Passage passage = new Passage();
															passage.setParticipant(participantIndiv);

															passage.setActeur(ind.getActeur());

															passage.setCodeAppareil(param
																	.getAppareil().getAbbreviation());

															passage.setLibelleApp(param
																	.getAppareil().getLibelle());

															passage.setIdAppareil(param
																	.getAppareil().getId());

															passage.setIndex(1);

															passage.setOrdre(this.passageOrdreCompteur
																	* Constantes.NB_PASSAGE_MAX_PAR_APPAREIL);

															/**
															 * Feuilles de match
															 */
															if (mapAppareilFdM
																	.containsKey(param.getAppareil().getId())) {
																passage
																		.setFeuilleDeMatch(
																				mapAppareilFdM
																						.get(param.getAppareil()
																								.getId()));
															}

															this.passageOrdreCompteur++;
															passagesEqp.add(passage);
														});

													}

												});
											}

											participantEqp.setPassages(passagesEqp);
											participants.add(participantEqp);
										}

										if (ent.getCategorie().getType().equals(TypeEngage.IND)) {
											passageOrdreCompteur = 0;
											Participant participantInd = new Participant();

											participantInd.setEvenement(cat.getEvenement());
											participantInd.setCleCategorie(cat.getIdCompet());
											participantInd.setCleTypeCategorie(cat.getIdFFG());
											// The entity's individual entry is the one set last in
											// synchroEquipes. It is linked both to the new
											// participant and back to its entity.
											ent.getIndiv().setParticipant(participantInd);
											ent.getIndiv().setEntiteMultiFormat(ent);

											participantInd.setEngagementIndiv(ent.getIndiv());

											if (!CollectionUtils.isEmpty(parametrageAppareilList)) {

												parametrageAppareilList.stream().forEach(param -> {

													Integer ordre = this.passageOrdreCompteur
															* Constantes.NB_PASSAGE_MAX_PAR_APPAREIL;

													Passage passage = createPassage(participantInd,
															ent.getIndiv().getActeur(),
															ordre,
															param.getAppareil()
																	.getAbbreviation(),
															param
																	.getAppareil().getLibelle(),
															param
																	.getAppareil().getId());

													/**
													 * Feuilles de match
													 */
													if (mapAppareilFdM
															.containsKey(param.getAppareil().getId())) {
														passage
																.setFeuilleDeMatch(
																		mapAppareilFdM
																				.get(param.getAppareil()
																						.getId()));
													}

													passageOrdreCompteur++;
													participantInd.addPassages(passage);
												});
											}

											participants.add(participantInd);
										}
									}
								});
							}
						});
					}
				}
			});
		}

		// Participants are saved together at the end, except team-member participants, which were
		// saved as they were created.
		if (!CollectionUtils.isEmpty(participants)) {
			participantRepository.saveAll(participants);
		}
	}

	/**
	 * Builds an unsaved passage on one apparatus with index 1. Callers set the rotation or match
	 * sheet afterwards.
	 */
	private Passage createPassage(Participant participant, Acteur acteur, Integer ordre, String codeAppareil,
			String libelleAppareil,
			Long idAppareil) {
		Passage passage = new Passage();
		passage.setParticipant(participant);
		passage.setActeur(acteur);
		passage.setCodeAppareil(codeAppareil);
		passage.setLibelleApp(libelleAppareil);
		passage.setIdAppareil(idAppareil);
		passage.setIndex(1);
		passage.setOrdre(ordre);
		return passage;
	}

	/**
	 * Fetches one club with its actors for the given event from the remote API. It reuses or
	 * creates the club, adds it to the event when absent, synchronises and saves its actors, then
	 * saves the event. It returns true even when the event is not stored locally, in which case
	 * nothing is written.
	 */
	public boolean synchroClub(HttpServletRequest request, String eventID, String clubID) throws BusinessException {
		final HttpHeaders headers = copyHeaders();
		headers.set("Token", request.getHeader("Token"));
		headers.set("Login", request.getHeader("Login"));
		headers.set("EvtId", eventID);
		headers.set("ClubId", clubID);

		final HttpEntity<Void> entity = new HttpEntity<>(headers);

		String URL_CLUB = protocol + "://" + host + ":" + port + "/api/synchro/package/club";

		ResponseEntity<ClubDto> responsePackage = restTemplate
				.exchange(URL_CLUB, HttpMethod.GET, entity, ClubDto.class);

		final ClubDto clubDto = responsePackage.getBody();

		// Pas d'acteurs
		if (CollectionUtils.isEmpty(clubDto.getActeurs())) {
			// A club received without actors is rejected before any local change is made.
			throw exceptionFactory.createBusinessException("error.synchronisation.club.nolicence");
		}

		// The club list used for secondary clubs is read before this club may be created, so a
		// newly created club is not among the candidates.
		List<Club> clubsBDD = clubRepository.findAll();
		Optional<Evenement> optEvt = evenementRepository.findById(Long.valueOf(eventID));

		if (optEvt.isPresent()) {
			Evenement evenement = optEvt.get();
			Optional<Club> optClub = clubRepository.findById(clubDto.getId());

			Club club = null;

			if (optClub.isPresent()) {
				club = optClub.get();
			} else {
				Club c = new Club();
				c.setId(clubDto.getId());
				c.setLibelle(clubDto.getLibelle());
				c.setVille(clubDto.getVille());
				c.setAbreviation(clubDto.getAbreviation());
				c.setAffiliation(clubDto.getAffiliation());
				List<Evenement> evenements = new ArrayList<>();
				evenements.add(evenement);
				c.setEvenements(evenements);
				c.setCleRegion(clubDto.getCleRegion());
				c.setCleDepartement(clubDto.getCleDepartement());

				club = clubRepository.save(c);
			}

			boolean hasClub = false;

			// Membership is checked by club id rather than by object, so a club already attached
			// is not added twice.
			for (Club c : evenement.getClubs()) {
				if (c.getId().equals(club.getId())) {
					hasClub = true;
				}
			}

			if (!hasClub) {
				evenement.getClubs().add(club);
			}

			if (!CollectionUtils.isEmpty(clubDto.getActeurs())) {
				// Actors are saved directly here, since this path does not go through
				// refreshClubsDispo and the club's actor list.
				acteurRepository.saveAll(this.synchroActeurs(clubDto, club, clubsBDD));
			}

			evenementRepository.save(evenement);
		}

		return true;
	}
}
