/*
 * Turns lists of qualified entities into fresh entries of a competition category, and exports
 * qualifier lists to a spreadsheet. engagerQualifie empties the category's entries of its type and
 * routes the list to the individual, team or ensemble builder, while engageEA reconciles team
 * entries and builds nested ensembles, bibs and sub-category entries. Each builder hands each new
 * entry to a createPassages method, and all of them end in createPassagesIndivEnsemble. These
 * calls share two pieces of per-call state: an AtomicInteger run-order counter and a map from
 * apparatus id to match sheet that grows as sheets are created.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.edition.GestionQualifieXlsxHelper;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.EntiteDto;
import fr.zensato.scoregym.dto.local.ExportGestionLicencieDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.OrdrePassageFilter;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.Dossard;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;
import fr.zensato.scoregym.repository.EngagementIndividuelRepository;
import fr.zensato.scoregym.repository.ordo.SubDivisionAppareilRepository;

import jakarta.transaction.Transactional;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Every public method runs in one transaction, so the sheets, subdivisions and category saved
 * during a single call commit or roll back together.
 */
@Slf4j
@Service
@Transactional
public class GestionQualifieBusiness extends AbstractBusiness {

	@Autowired
	private EngagementIndividuelRepository engagementIndividuelRepository;

	@Autowired
	private SubDivisionAppareilRepository subDivisionAppareilRepository;

	/**
	 * Directory handed to the spreadsheet helper on export; it keeps its initial value when the
	 * templates.folder property has no text.
	 */
	private String folder = "";

	/**
	 * File.mkdir creates only the last directory level, and its result is not checked, so a
	 * missing parent leaves the folder uncreated while its path is still kept.
	 */
	public GestionQualifieBusiness(final @Value("${templates.folder}") String templatesFolder) {
		if (StringUtils.hasText(templatesFolder)) {
			File templateFolder = new File(templatesFolder);
			if (!templateFolder.exists()) {
				templateFolder.mkdir();
			}
			this.folder = templatesFolder;
		}
	}
	
	/**
	 * Returns TRUE on every path, including a null category id, a null list or an unknown
	 * category, so the result never signals whether anything was engaged.
	 */
	public Boolean engagerQualifie(List<EntitePalmaresDto> listDto, Long idCategorie, MethodeDepartage methode, OrdrePassageFilter ordrePassage) {
		if (idCategorie == null || listDto == null) {
			return Boolean.TRUE;
		}
		// Sorting first makes the shared run-order counter follow display order: with display
		// orders 3, 1, 2 the entity shown as 1 gets passage orders from 0, the next from 10, the
		// next from 20.
		listDto = listDto.stream()
				.sorted(Comparator.comparing(EntitePalmaresDto::getOrdrePassageDisplay))
				.collect(Collectors.toList());
		Optional<Categorie> opt = this.categorieRepository.findById(idCategorie);
			if (opt.isPresent()) {
				// Seeds the apparatus-to-sheet map with the category's existing sheets so new
				// passages reuse them instead of creating duplicates; the passage builder adds any
				// sheet it creates.
				Map<Long, FeuilleDeMatch> mapAppFeuilles = new HashMap<>();
				Categorie cat = opt.get();
				List<FeuilleDeMatch> feuilles = this.feuillesRepository.findByCategorie(cat);
				if (!CollectionUtils.isEmpty(feuilles)) {
					for (FeuilleDeMatch feuille : feuilles) {
						// Keyed by the apparatus behind the sheet's subdivision; if two sheets
						// share an apparatus, the one iterated last wins.
						mapAppFeuilles.put(feuille.getAppareil().getAppareil().getId(), feuille);
					}
				}
				// Set before dispatch so the save at the end of each builder persists them along
				// with the new entries.
				cat.setMethodeDepartage(methode);
				cat.setOrdrePassage(ordrePassage);
				switch (cat.getType()) {
					case IND:
						engagerIndividuels(opt.get(), listDto, mapAppFeuilles);
						break;
					case EQU:
						// Si engagement ind -> on prend les info des ind
						for (EntitePalmaresDto palmaresDto : listDto) {
							// For each team whose idFFG matches a stored team entry, the DTO's
							// member list is replaced by members rebuilt from that stored entry,
							// so engagerEquipe creates member entries from stored data rather than
							// from the palmares DTO.
							Optional<Categorie> optCat = this.categorieRepository.findById(idCategorie);
							if (optCat.isPresent()) {
								Optional<EngagementEquipe> optEng = this.equipeRepository.findByIdFFG(palmaresDto.getIdFFG());
								if (optEng.isPresent()) {
									palmaresDto.setIndividuels(new ArrayList<>());
									palmaresDto.setIndividuels(new EntitePalmaresDto(optEng.get(),optCat.get(), true, true).getIndividuels());
								}
							}
						}
						engagerEquipe(opt.get(), listDto, mapAppFeuilles);
						break;
					case ENS:
						engagerEnsemble(opt.get(), listDto, mapAppFeuilles);
						break;
					default:
						break;
				}
			}
		return Boolean.TRUE;
	}

	/**
	 * Returns null when the filter is empty or the event id is unknown; otherwise returns the file
	 * built by the helper with the event's label.
	 */
	public FileSystemResource exportQualifies(List<ExportGestionLicencieDto> filter, Long evenementId) throws TechnicException {
        FileSystemResource file = null;
        try {
        	if (!CollectionUtils.isEmpty(filter)) {
				Optional<Evenement> optEvent = this.evenementRepository.findById(evenementId);
				if (optEvent.isPresent()) {
					for (ExportGestionLicencieDto entry : filter) {
						// Only entries that have a category and at least one entity are re-sorted
						// by display order; the others go to the helper as they came.
						if (entry.getCategorie() != null && !CollectionUtils.isEmpty(entry.getEntites())) {
							entry.setEntites(entry.getEntites().stream()
								.sorted(Comparator.comparing(EntitePalmaresDto::getOrdrePassageDisplay))
								.collect(Collectors.toList()));
						}
					}
					file = GestionQualifieXlsxHelper.exportQualifies(filter, optEvent.get().getLibelle(), this.folder);
				}
			}
        } catch (IOException | UncheckedIOException e) {
            log.error(e.getMessage());
            throw this.exceptionFactory.createTechniqueException("error.edition.io");
        }
        return file;
	}

	/**
	 * Replaces every individual entry of the category with one per DTO that has actors; DTOs
	 * without actors are skipped, and one counter orders all passages.
	 */
	private void engagerIndividuels(Categorie categorie, List<EntitePalmaresDto> listDto, Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		Set<EngagementIndividuel> engagements = categorie.getIndividuels();
		if (engagements != null && !engagements.isEmpty()) {
			// Removes through a copy because deleting from the set while iterating it directly
			// would throw ConcurrentModificationException.
			List<EngagementIndividuel> indivs = new ArrayList<>(engagements);
			for (EngagementIndividuel e : indivs) {
				categorie.getIndividuels().remove(e);
			}
		}
		AtomicInteger maxOrdre = new AtomicInteger(0);
		for (EntitePalmaresDto dto : listDto) {
			if (!CollectionUtils.isEmpty(dto.getActeurs())) {
				EngagementIndividuel eng = new EngagementIndividuel();
				eng.setCategorie(categorie);
				// Only the first actor of each DTO is used; if its id is unknown the entry is
				// still created, without an actor.
				Optional<Acteur> optActeur = this.acteurRepository.findById(dto.getActeurs().get(0).getId());
				if (optActeur.isPresent()) {
					Acteur acteur = optActeur.get();
					eng.setActeur(acteur);
				}
				if (dto.getClub() != null) {
					Club club = new Club();
					// The club is a new object carrying only the id, not one loaded from the
					// repository.
					club.setId(dto.getClub().getId());
					eng.setClub(club);
				}
				eng.setEvtCle(categorie.getEvenement().getId());
				// idFFG_NONF falls back to idFFG when the DTO has none; the team and ensemble
				// builders apply the same rule.
				if (dto.getIdFFG_NONF() != null) {
					eng.setIdFFG_NONF(dto.getIdFFG_NONF());
				} else {
					eng.setIdFFG_NONF(dto.getIdFFG());
				}
				eng.setOrdrePassageDisplay(dto.getOrdrePassageDisplay());
				// Passages are created before the entry joins the category, so the saved entry
				// already owns its participant and passages.
				this.createPassagesIndiv(categorie, eng, maxOrdre, mapAppFeuilles);
				eng.setIsNewEngagement(Boolean.TRUE);
				eng.setIdPalmaresSource(dto.getIdPalmaresSource());
				engagements.add(eng);
			}
		}
		this.categorieRepository.save(categorie);
	}

	/**
	 * Replaces every team entry of the category with one per DTO. Members become individual
	 * entries linked to the team; they are not added to the category's individual set here.
	 */
	private void engagerEquipe(Categorie categorie, List<EntitePalmaresDto> listDto, Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		Set<EngagementEquipe> engagements = categorie.getEquipes();
		if (engagements != null && !engagements.isEmpty()) {
			List<EngagementEquipe> equipes = new ArrayList<>(engagements);
			for (EngagementEquipe e : equipes) {
				categorie.getEquipes().remove(e);
			}
		}
		AtomicInteger maxOrdre = new AtomicInteger(0);
		for (EntitePalmaresDto dto : listDto) {
			EngagementEquipe eng = new EngagementEquipe();
			eng.setCategorie(categorie);
			if (dto.getClub() != null && dto.getClub().getId() != null) {
				Optional<Club> optClub = this.clubRepository.findById(dto.getClub().getId());
				if (optClub.isPresent()) {
					eng.setClub(optClub.get());
				}
			}
			Set<Acteur> acteurs = new HashSet<>();
			Set<EngagementIndividuel> indivs = new HashSet<>();
			if (!CollectionUtils.isEmpty(dto.getIndividuels())) {
				for (EntitePalmaresDto indiv : dto.getIndividuels()) {
					// A member whose actor id is not found is skipped entirely, so a team can end
					// up with fewer members than its DTO lists.
					if (indiv.getActeurs() != null) {
						Optional<Acteur> optActeur = this.acteurRepository.findById(indiv.getActeurs().get(0).getId());
						EngagementIndividuel engIndiv = new EngagementIndividuel();
						if (optActeur.isPresent()) {
							engIndiv.setActeur(optActeur.get());
							engIndiv.setCategorie(categorie);
							// The actor's own club is the default; a club on the member DTO
							// overrides it with an id-only Club object.
							engIndiv.setClub(optActeur.get().getClub());
							if (indiv.getClub() != null) {
								Club club = new Club();
								club.setId(indiv.getClub().getId());
								engIndiv.setClub(club);
							}
							engIndiv.setEquipe(eng);
							engIndiv.setEvtCle(categorie.getEvenement().getId());
							indivs.add(engIndiv);
							if (optActeur.isPresent()) {
								acteurs.add(optActeur.get());
							}
						}
					}
				}			}
			// Members must be set before createPassagesEqu runs, because that method creates
			// passages only for the individuals already attached to the team.
			eng.setIndivs(indivs);
			eng.setLibelle(dto.getLibelle());
			eng.setNbChange(0);
			if (dto.getIdFFG_NONF() != null) {
				eng.setIdFFG_NONF(dto.getIdFFG_NONF());
			} else {
				eng.setIdFFG_NONF(dto.getIdFFG());
			}
			eng.setOrdrePassageDisplay(dto.getOrdrePassageDisplay());
			this.createPassagesEqu(categorie, eng, maxOrdre, mapAppFeuilles);
			eng.setIsNewEngagement(Boolean.TRUE);
			eng.setIdPalmaresSource(dto.getIdPalmaresSource());
			engagements.add(eng);
		}
		this.categorieRepository.save(categorie);
	}

	/**
	 * Replaces every ensemble entry with one per DTO. Actors without an id or not found are
	 * dropped, and the ensemble's passages carry no actor.
	 */
	private void engagerEnsemble(Categorie categorie, List<EntitePalmaresDto> listDto, Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		Set<EngagementEnsemble> engagements = categorie.getEnsembles();
		if (engagements != null && !engagements.isEmpty()) {
			List<EngagementEnsemble> ensembles = new ArrayList<>(engagements);
			for (EngagementEnsemble e : ensembles) {
				categorie.getEnsembles().remove(e);
			}
		}
		AtomicInteger maxOrdre = new AtomicInteger(0);
		for (EntitePalmaresDto dto : listDto) {
			EngagementEnsemble eng = new EngagementEnsemble();
			eng.setCategorie(categorie);
			if (dto.getClub() != null && dto.getClub().getId() != null) {
				Optional<Club> optClub = this.clubRepository.findById(dto.getClub().getId());
				if (optClub.isPresent()) {
					eng.setClub(optClub.get());
				}
			}
			Set<Acteur> acteurs = new HashSet<>();
			if (dto.getActeurs() != null && !dto.getActeurs().isEmpty()) {
				for (ActeurLocalDto acteurDto : dto.getActeurs()) {
					if (acteurDto.getId() != null) {
						Optional<Acteur> optActeur = this.acteurRepository.findById(acteurDto.getId());
						if (optActeur.isPresent()) {
							Acteur acteur = optActeur.get();
							acteurs.add(acteur);
						}
					}
				}
			}
			eng.setActeurs(acteurs);
			eng.setLibelle(dto.getLibelle());
			eng.setNbChange(0);
			if (dto.getIdFFG_NONF() != null) {
				eng.setIdFFG_NONF(dto.getIdFFG_NONF());
			} else {
				eng.setIdFFG_NONF(dto.getIdFFG());
			}
			eng.setOrdrePassageDisplay(dto.getOrdrePassageDisplay());
			this.createPassagesEns(categorie, eng, maxOrdre, mapAppFeuilles);
			eng.setIsNewEngagement(Boolean.TRUE);
			eng.setIdPalmaresSource(dto.getIdPalmaresSource());
			engagements.add(eng);
		}
		this.categorieRepository.save(categorie);
	}

	/**
	 * Reconciles a stored actor set with a DTO list and returns true if anything was removed or
	 * added. It mutates both collections: matched DTOs are removed, so whatever remains in dto
	 * afterwards counts as a new actor.
	 */
	@SuppressWarnings("squid:S3776")
	private boolean mergeActors(
			Set<Acteur> acteurs,
			List<ActeurLocalDto> dto,
			AtomicInteger maxDossard,
			AtomicInteger maxOrdre,
			Categorie categorie,
			EngagementEquipe equ,
			Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		boolean diff = false;
		if (acteurs != null) {
			if (!acteurs.isEmpty()) {
				List<Acteur> tmp = new ArrayList<>(acteurs);
				for (Acteur a : tmp) {
					// Actors are matched by id; an actor missing from the DTO list is dropped, and
					// all its individual entries in this competition are deleted.
					Optional<ActeurLocalDto> search = dto.stream().filter(d -> d.getId().equals(a.getId())).findAny();
					if (!search.isPresent()) {
						diff = true;
						acteurs.remove(a);
						List<EngagementIndividuel> engagements = this.engagementIndividuelRepository.findAllByActeurAndCompet(a.getId(), categorie.getIdCompet());
						if (!CollectionUtils.isEmpty(engagements)) {
							engagements.stream().forEach(e -> this.engagementIndividuelRepository.delete(e));
						}
					} else {
						dto.remove(search.get());
					}
				}
			}
			if (dto != null && !dto.isEmpty()) {
				// Any DTO left after matching is a new actor, so the result is true even if none
				// of them resolves to a stored actor.
				diff = true;
				for (ActeurLocalDto acteurDto : dto) {
					if (acteurDto.getId() != null) {
						Optional<Acteur> act = this.acteurRepository.findById(acteurDto.getId());
						if (act.isPresent()) {
							Acteur acteur = act.get();
							Optional<Dossard> optDossard = this.dossardRepository.findByEvenementAndActeur(categorie.getEvenement(), acteur);
							if (!optDossard.isPresent()) {
								Dossard dossard = new Dossard();
								dossard.setActeur(acteur);
								dossard.setEvenement(categorie.getEvenement());
								// Bibs come from a shared counter, so new actors get consecutive
								// numbers: with maxDossard at 120, two new actors get 121 and 122.
								// An actor who already has a bib for the event keeps it.
								dossard.setNumero(maxDossard.incrementAndGet());
								acteur.addDossard(dossard);
							}
							EngagementIndividuel eng = new EngagementIndividuel();
							eng.setActeur(acteur);
							eng.setClub(acteur.getClub());
							eng.setCategorie(categorie);
							eng.setEvtCle(categorie.getEvenement().getId());
							if (equ != null) {
								eng.setEquipe(equ);
								if (CollectionUtils.isEmpty(equ.getIndivs())) {
									equ.setIndivs(new HashSet<>());
								}
								equ.getIndivs().add(eng);
							}
							// Individual passages are skipped for ENS categories, where the
							// ensemble carries the passages.
							if (!categorie.getType().equals(TypeEngage.ENS)) {
								this.createPassagesIndiv(categorie, eng, maxOrdre, mapAppFeuilles);
							}
							categorie.getIndividuels().add(eng);
							acteurs.add(act.get());
						}
					}
				}
			}
		}
		return diff;
	}

	/**
	 * Updates existing team entries and creates new ones, each holding ensembles. Always returns
	 * true. The caller's listDto is mutated: matched entries are removed.
	 */
	public boolean engageEA(List<EntiteDto> listDto, Long idCategory, Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		if (idCategory != null) {
			Optional<Categorie> opt = this.categorieRepository.findById(idCategory);
			if (opt.isPresent()) {
				Categorie categorie = opt.get();
				// Bib numbers for actors without one continue after the event's highest existing
				// bib.
				AtomicInteger maxDossard = new AtomicInteger(this.dossardRepository.findMaxDossart(categorie.getEvenement()).intValue());
				AtomicInteger maxOrdre = new AtomicInteger(0);
				Integer nb = this.passageRepository.findMaxOrder(categorie.getIdCompet());
				// New passage orders start at the next multiple of ten above the competition's
				// highest: 37 gives 40, and 40 gives 50 because an exact multiple still advances
				// by ten.
				if (nb != null) {
					// arrondi à la dizaine supérieure
					maxOrdre.set(nb + ((nb % 10) > 0 ? (10 - (nb % 10)) : 10));
				}
				Set<EngagementEquipe> engagements = categorie.getEquipes();
				if (engagements != null && !engagements.isEmpty()) {
					List<EngagementEquipe> equipes = new ArrayList<>(engagements);
					for (EngagementEquipe e : equipes) {
						// Stored teams are matched to DTOs by id; teams absent from the list are
						// removed from the category.
						Optional<EntiteDto> searchEntity = listDto.stream().filter(eng -> e.getId().equals(eng.getId())).findAny();
						if (!searchEntity.isPresent()) {
							categorie.getEquipes().remove(e);
						} else {
							EntiteDto dto = searchEntity.get();
							e.setLibelle(dto.getLibelle());
							e.setHc(dto.isHc());
							boolean changed = false;
							if (changed) {
								e.setNbChange(e.getNbChange() + 1);
							}
							// Removing the matched DTO leaves only unmatched DTOs for the creation
							// loop below.
							listDto.remove(dto);
						}
					}
				}
				// Each remaining DTO becomes a new team with one ensemble per sub-entity. The
				// ensembles are also added to this category's ensemble set.
				for (EntiteDto dto : listDto) {
					EngagementEquipe eng = new EngagementEquipe();
					eng.setCategorie(categorie);
					eng.setHc(dto.isHc());
					if (dto.getClub() != null && dto.getClub().getId() != null) {
						Optional<Club> optClub = this.clubRepository.findById(dto.getClub().getId());
						if (optClub.isPresent()) {
							eng.setClub(optClub.get());
						}
					}
					Set<EngagementEnsemble> ensembles = new HashSet<>();
					if (dto.getEntites() != null && !dto.getEntites().isEmpty()) {
						for (EntiteDto entDto : dto.getEntites()) {
							EngagementEnsemble ensemble = new EngagementEnsemble();
							ensemble.setLibelle(entDto.getLibelle());
							ensemble.setCategorie(categorie);
							if (entDto.getCategorie() != null) {
								Optional<Categorie> optSousCategorie = this.categorieRepository.findById(entDto.getCategorie().getId());
								if (optSousCategorie.isPresent()) {
									ensemble.setSousCategorie(optSousCategorie.get());
								}
							}
							ensemble.setClub(eng.getClub());
							ensemble.setEquipe(eng);
							ensemble.setNbChange(0);
							Set<Acteur> acteurs = new HashSet<>();
							if (entDto.getActeurs() != null && !entDto.getActeurs().isEmpty()) {
								for (ActeurLocalDto acteurDto : entDto.getActeurs()) {
									if (acteurDto.getId() != null) {
										Optional<Acteur> optActeur = this.acteurRepository.findById(acteurDto.getId());
										if (optActeur.isPresent()) {
											Acteur acteur = optActeur.get();
											Optional<Dossard> optDossard = this.dossardRepository.findByEvenementAndActeur(categorie.getEvenement(), acteur);
											if (!optDossard.isPresent()) {
												Dossard dossard = new Dossard();
												dossard.setActeur(acteur);
												dossard.setEvenement(categorie.getEvenement());
												dossard.setNumero(maxDossard.incrementAndGet());
												acteur.addDossard(dossard);
											}
											acteurs.add(acteur);
											// The sub-category's type decides the engagement. IND
											// creates an individual engagement with passages per
											// actor in the sub-category. ENS creates passages for
											// the whole ensemble. Without a sub-category neither
											// is created.
											if (ensemble.getSousCategorie() != null && ensemble.getSousCategorie().getType().equals(TypeEngage.IND)) {
												EngagementIndividuel engIndiv = new EngagementIndividuel();
												engIndiv.setActeur(acteur);
												engIndiv.setCategorie(ensemble.getSousCategorie());
												engIndiv.setClub(acteur.getClub());
												engIndiv.setEvtCle(categorie.getEvenement().getId());
												this.createPassagesIndiv(ensemble.getSousCategorie(), engIndiv, maxOrdre, mapAppFeuilles);
												ensemble.getSousCategorie().getIndividuels().add(engIndiv);
											}
										}
									}
								}
							}
							// Runs after the actor loop but does not depend on it, since ensemble
							// passages carry no actor.
							if (ensemble.getSousCategorie() != null && ensemble.getSousCategorie().getType().equals(TypeEngage.ENS)) {
								this.createPassagesEns(ensemble.getSousCategorie(), ensemble, maxOrdre, mapAppFeuilles);
							}
							ensemble.setActeurs(acteurs);
							ensembles.add(ensemble);
						}
					}
					categorie.getEnsembles().addAll(ensembles);
					eng.setLibelle(dto.getLibelle());
					eng.setNbChange(0);
					// No members are attached to the team in this method, so createPassagesEqu
					// gives it a participant and creates member passages only if the new team
					// already holds individuals.
					this.createPassagesEqu(categorie, eng, maxOrdre, mapAppFeuilles);
					engagements.add(eng);
				}
				this.categorieRepository.save(categorie);
			}
		}
		return true;
	}

	/**
	 * Builds the participant for one individual entry, fills its passages, then links it back to
	 * the entry.
	 */
	private void createPassagesIndiv(Categorie categorie, EngagementIndividuel eng, AtomicInteger maxOrdre, Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		Participant participant = new Participant();
		participant.setCleCategorie(categorie.getIdCompet());
		participant.setEngagementIndiv(eng);
		participant.setEvenement(categorie.getEvenement());
		this.createPassagesIndivEnsemble(categorie, participant, maxOrdre, mapAppFeuilles);
		eng.setParticipant(participant);
	}

	/**
	 * Same as the individual case, but the participant points to the ensemble entry, so its
	 * passages get no actor.
	 */
	private void createPassagesEns(Categorie categorie, EngagementEnsemble eng, AtomicInteger maxOrdre, Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		Participant participant = new Participant();
		participant.setCleCategorie(categorie.getIdCompet());
		participant.setEngagementEns(eng);
		participant.setEvenement(categorie.getEvenement());
		this.createPassagesIndivEnsemble(categorie, participant, maxOrdre, mapAppFeuilles);
		eng.setParticipant(participant);
	}

	/**
	 * The team participant itself gets no passages. Each member receives its own participant and
	 * passages in iteration order, all sharing the run-order counter.
	 */
	private void createPassagesEqu(Categorie categorie, EngagementEquipe eng, AtomicInteger maxOrdre, Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		Participant participantEqu = new Participant();
		participantEqu.setCleCategorie(categorie.getIdCompet());
		participantEqu.setEngagementEqu(eng);
		participantEqu.setEvenement(categorie.getEvenement());
		if (!CollectionUtils.isEmpty(eng.getIndivs())) {
			eng.getIndivs().stream().forEach(ind -> {
				Participant participant = new Participant();
				participant.setEngagementIndiv(ind);
				participant.setEvenement(categorie.getEvenement());
				participant.setCleCategorie(categorie.getIdCompet());
				ind.setParticipant(participant);
				this.createPassagesIndivEnsemble(categorie, participant, maxOrdre, mapAppFeuilles);
			});
		}
		eng.setParticipant(participantEqu);
	}

	/**
	 * Creates the participant's passages and advances the shared counter to the next multiple of
	 * ten, so each participant occupies its own block of ten. Example: starting at 0 with three
	 * passages gives orders 0, 1 and 2, then the counter goes from 3 to 10. With exactly ten
	 * passages (0 to 9) the counter goes from 10 to 20. A category with no apparatus settings
	 * still moves the counter up by ten.
	 */
	private void createPassagesIndivEnsemble(Categorie categorie, Participant participant, AtomicInteger maxOrdre, Map<Long, FeuilleDeMatch> mapAppFeuilles) {
		List<Passage> passages = new ArrayList<>();
		// parametreAppareils takes priority; parametrageAppareil is used only when the first is
		// empty, and then each apparatus gets exactly one passage.
		if (!CollectionUtils.isEmpty(categorie.getParametreAppareils())) {
			categorie.getParametreAppareils().stream().forEach(param -> {
				// An apparatus with nbPassage of 3 yields passages with index 1, 2 and 3, each
				// with its own consecutive order.
				for (int i = 1; i <= param.getNbPassage(); i++) {
					Passage passage = new Passage();
					if (participant.getEngagementIndiv() != null) {
						passage.setActeur(participant.getEngagementIndiv().getActeur());
					} 
					// A setting without an apparatus still yields a passage, with no apparatus
					// fields and no sheet.
					if (param.getAppareil() != null) {
						passage.setCodeAppareil(param.getAppareil().getAbbreviation());
						passage.setIdAppareil(param.getAppareil().getId());
						passage.setLibelleApp(param.getAppareil().getLibelle());
						if (mapAppFeuilles.containsKey(param.getAppareil().getId())) {
							passage.setFeuilleDeMatch(mapAppFeuilles.get(param.getAppareil().getId()));
						} else {
							FeuilleDeMatch feuille = new FeuilleDeMatch();
							feuille.setCategorie(categorie);
							feuille.setDiscipline(categorie.getDiscipline());
							feuille.setEvenement(categorie.getEvenement());
							// A new sheet takes the next number for the discipline and event: with
							// a highest number of 4 it becomes 5; with none, or with zero, it
							// becomes 1.
							Integer max = this.feuillesRepository.findMaxNumeroForDisciplineAndEvenement(categorie.getDiscipline(), categorie.getEvenement());
							if (max != null && max > 0) {
								feuille.setNumero(max + 1);
							} else {
								feuille.setNumero(1);
							}
							SubDivisionAppareil subApp = new SubDivisionAppareil();
							subApp.setAppareil(param.getAppareil());
							subApp.setOrdre(0);
							subApp.setIdCategorie(categorie.getIdCompet());
							subApp.setEvenement(categorie.getEvenement());
							// Each new sheet gets a new apparatus subdivision with ordre 0, saved
							// first so the sheet can reference the stored subdivision.
							subApp = this.subDivisionAppareilRepository.save(subApp);
							feuille.setAppareil(subApp);
							feuille = this.feuillesRepository.save(feuille);
							// Recording the new sheet in the shared map makes later passages on
							// the same apparatus, for this participant or any later one in the
							// call, reuse it instead of creating another.
							mapAppFeuilles.put(param.getAppareil().getId(), feuille);
							passage.setFeuilleDeMatch(feuille);
						}
					}
					passage.setIndex(i);
					passage.setOrdre(maxOrdre.getAndIncrement());
					passage.setParticipant(participant);
					passages.add(passage);
				}
			});
		} else if (!CollectionUtils.isEmpty(categorie.getParametrageAppareil())) {
			categorie.getParametrageAppareil().stream().forEach(param -> {
				Passage passage = new Passage();
				if (participant.getEngagementIndiv() != null) {
					passage.setActeur(participant.getEngagementIndiv().getActeur());
				} 
				if (param.getAppareil() != null) {
					passage.setCodeAppareil(param.getAppareil().getAbbreviation());
					passage.setIdAppareil(param.getAppareil().getId());
					passage.setLibelleApp(param.getAppareil().getLibelle());
					if (mapAppFeuilles.containsKey(param.getAppareil().getId())) {
						passage.setFeuilleDeMatch(mapAppFeuilles.get(param.getAppareil().getId()));
					} else {
						FeuilleDeMatch feuille = new FeuilleDeMatch();
						feuille.setCategorie(categorie);
						feuille.setDiscipline(categorie.getDiscipline());
						feuille.setEvenement(categorie.getEvenement());
						Integer max = this.feuillesRepository.findMaxNumeroForDisciplineAndEvenement(categorie.getDiscipline(), categorie.getEvenement());
						if (max != null && max > 0) {
							feuille.setNumero(max + 1);
						} else {
							feuille.setNumero(1);
						}
						SubDivisionAppareil subApp = new SubDivisionAppareil();
						subApp.setAppareil(param.getAppareil());
						subApp.setOrdre(0);
						subApp.setIdCategorie(categorie.getIdCompet());
						subApp.setEvenement(categorie.getEvenement());
						subApp = this.subDivisionAppareilRepository.save(subApp);
						feuille.setAppareil(subApp);
						feuille = this.feuillesRepository.save(feuille);
						mapAppFeuilles.put(param.getAppareil().getId(), feuille);
						passage.setFeuilleDeMatch(feuille);
					}
				}
				// With parametrageAppareil, every passage has index 1 because each apparatus gets
				// exactly one passage.
				passage.setIndex(1);
				passage.setOrdre(maxOrdre.getAndIncrement());
				passage.setParticipant(participant);
				passages.add(passage);
			});
		}
		// arrondi à la dizaine supérieure pour séparer les participants
		maxOrdre.set(maxOrdre.intValue() + ((maxOrdre.intValue() % 10) > 0 ? (10 - (maxOrdre.intValue() % 10)) : 10));
		participant.setPassages(passages);
	}

}
