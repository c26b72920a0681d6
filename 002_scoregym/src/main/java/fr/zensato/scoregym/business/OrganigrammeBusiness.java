/*
 * Builds the read models of an event's competition schedule and keeps a category's extra passages
 * in step with its per-apparatus pass counts. The find methods load the event's Organigramme and
 * wrap it in one of several DTO shapes, returning an empty DTO when the event has none. The judge
 * shape is then completed by attaching categories to each grouping, using a single repository
 * query. The passage methods go from category parameters to createPassages, which copies stored
 * passages into indices 2 and up. All of them use the repository fields inherited from
 * AbstractBusiness.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.local.CategorieLocalDto;
import fr.zensato.scoregym.dto.local.OrganigrammeDto;
import fr.zensato.scoregym.dto.local.juge.OrganigrammeJugeDto;
import fr.zensato.scoregym.dto.local.juge.PlateauJugeDto;
import fr.zensato.scoregym.dto.local.juge.SequenceJugeDto;
import fr.zensato.scoregym.dto.local.juge.SubDivisionJugeDto;
import fr.zensato.scoregym.dto.local.notation.OrganigrammeNotationDto;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.scoregym.dto.local.ordo.RegroupementCategorieLocalDto;
import fr.zensato.scoregym.dto.local.ordo.RegroupementLocalDto;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ordo.Organigramme;
import fr.zensato.scoregym.model.ordo.Passage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OrganigrammeBusiness extends AbstractBusiness {

	/**
	 * Both branches return a new DTO, a default-constructed one when the event has no
	 * organigramme, so callers never receive null.
	 */
	public OrganigrammeDto findOrganigrammeByEvent(Long eventId, boolean withPlateau) {
		Optional<Organigramme> opt = organigrammeRepository.findByEvenement(eventId);
		if (opt.isPresent()) {
			return new OrganigrammeDto(opt.get(), withPlateau, true);
		}
		return new OrganigrammeDto();
	}

	public OrganigrammeJugeDto findOrganigrammeJugeByEvent(Long eventId, boolean withPlateau) {
		Optional<Organigramme> opt = organigrammeRepository.findByEvenement(eventId);
		if (opt.isPresent()) {
			OrganigrammeJugeDto organigramme = new OrganigrammeJugeDto(opt.get(), withPlateau);
			// Categories are attached only after the DTO tree is built, because the walk that
			// finds the groupings reads the plateaux, sequences and subdivisions the constructor
			// fills.
			rattacherCategoriesAuxRegroupements(organigramme);
			return organigramme;
		}
		return new OrganigrammeJugeDto();
	}

	/**
	 * Fills each grouping's categories from one query covering all subdivisions that have
	 * groupings, keyed first by subdivision idFFG and then by grouping order. Example: rows
	 * [5,1,100,200], [5,1,101,201] and [5,2,102,300] give subdivision 5 two categories for order 1
	 * and one for order 2. A grouping of order 3 there gets null, since Map.get finds no list.
	 * Subdivisions with no returned row keep their groupings unchanged.
	 */
	void rattacherCategoriesAuxRegroupements(OrganigrammeJugeDto organigramme) {
		List<SubDivisionJugeDto> subdivisions = subdivisionsAvecRegroupements(organigramme);
		List<Long> idsSubDivision = subdivisions.stream().map(SubDivisionJugeDto::getIdFFG).filter(Objects::nonNull).distinct().collect(Collectors.toList());
		// With no usable subdivision id the query is not run at all.
		if (idsSubDivision.isEmpty()) {
			return;
		}
		// ligne : [idFFG subdivision, ordre du regroupement, id categorie, id categorie competition]
		Map<Long, Map<Integer, List<RegroupementCategorieLocalDto>>> parSubDivision = new HashMap<>();
		for (Object[] ligne : passageRepository.findCategoriesParRegroupement(idsSubDivision)) {
			Integer ordre = (Integer) ligne[1];
			// A row without a grouping order cannot be matched to any grouping, so it is dropped.
			if (ordre == null) {
				continue;
			}
			parSubDivision.computeIfAbsent((Long) ligne[0], cle -> new HashMap<>())
					.computeIfAbsent(ordre, cle -> new ArrayList<>())
					.add(new RegroupementCategorieLocalDto((Long) ligne[2], (Long) ligne[3]));
		}
		for (SubDivisionJugeDto subdivision : subdivisions) {
			Map<Integer, List<RegroupementCategorieLocalDto>> parOrdre = parSubDivision.get(subdivision.getIdFFG());
			if (parOrdre == null) {
				continue;
			}
			for (RegroupementLocalDto regroupement : subdivision.getRegroupements()) {
				regroupement.setCategories(parOrdre.get(regroupement.getOrdre()));
			}
		}
	}

	/**
	 * Flattens plateaux, sequences and subdivisions in order, skipping null or empty levels. Only
	 * subdivisions with at least one grouping are kept, and the result is an empty list when there
	 * are no plateaux.
	 */
	private List<SubDivisionJugeDto> subdivisionsAvecRegroupements(OrganigrammeJugeDto organigramme) {
		List<SubDivisionJugeDto> subdivisions = new ArrayList<>();
		if (CollectionUtils.isEmpty(organigramme.getPlateaux())) {
			return subdivisions;
		}
		for (PlateauJugeDto plateau : organigramme.getPlateaux()) {
			if (CollectionUtils.isEmpty(plateau.getSequences())) {
				continue;
			}
			for (SequenceJugeDto sequence : plateau.getSequences()) {
				if (CollectionUtils.isEmpty(sequence.getSubdivisions())) {
					continue;
				}
				for (SubDivisionJugeDto subdivision : sequence.getSubdivisions()) {
					if (!CollectionUtils.isEmpty(subdivision.getRegroupements())) {
						subdivisions.add(subdivision);
					}
				}
			}
		}
		return subdivisions;
	}

	public OrganigrammeNotationDto findOrganigrammeliteByEvent(Long eventId) {
		Optional<Organigramme> opt = organigrammeRepository.findByEvenement(eventId);
		if (opt.isPresent()) {
			return new OrganigrammeNotationDto(opt.get());
		}
		return new OrganigrammeNotationDto();
	}

	/**
	 * Declared as Object, but both branches return a PassageLocalDto, an empty one when the id is
	 * unknown.
	 */
	public Object findPassageById(Long passageId) {
		Optional<Passage> opt = passageRepository.findById(passageId);
		if (opt.isPresent()) {
			return new PassageLocalDto(opt.get(), null);
		}
		return new PassageLocalDto();
	}

	/**
	 * For each apparatus parameter with an apparatus set, the first parameter of the same category
	 * with that apparatus id is found. When its pass count is above 1, createPassages adds indices
	 * 2 up to the iterated parameter's own count.
	 */
	public void createOtherPassages(List<Categorie> categories) {
		for (Categorie c : categories) {
			if (!CollectionUtils.isEmpty(c.getParametreAppareils())) {
				c.getParametreAppareils().stream().forEach(newApp -> {
					if (newApp.getAppareil() != null) {
						Optional<ParametreAppareil> paramAppOpt = c.getParametreAppareils().stream()
								.filter(app -> app.getAppareil() != null && newApp.getAppareil().getId() == app.getAppareil().getId()).findFirst();
						if (paramAppOpt.isPresent() && paramAppOpt.get().getNbPassage() > 1) {
							createPassages(newApp.getNbPassage(), c.getId(), newApp.getAppareil().getAbbreviation());
						}
					}
				});
			}
		}
	}

	/**
	 * Compares each apparatus parameter of the DTO with the parameter of the same apparatus on
	 * each stored category, and rebuilds the extra passages when the counts differ.
	 */
	public void updatePassages(List<Categorie> categories, CategorieLocalDto categorieDto) {
		for (Categorie categorie : categories) {
			if (!CollectionUtils.isEmpty(categorieDto.getParametreAppareils())) {
				categorieDto.getParametreAppareils().stream().forEach(newApp -> {
					if (newApp.getAppareil() != null && !CollectionUtils.isEmpty(categorie.getParametreAppareils())) {
						Optional<ParametreAppareil> paramAppOpt = categorie.getParametreAppareils().stream()
								.filter(app -> app.getAppareil() != null && newApp.getAppareil().getId() == app.getAppareil().getId()).findFirst();
						if (paramAppOpt.isPresent()) {
							// Passages with index above 1 are deleted before createPassages runs.
							// The copies are then rebuilt from the index-1 passages only, and its
							// existing-index check does not skip the new indices. Example: a count
							// going from 3 to 2 removes indices 2 and 3, then recreates index 2.
							if (paramAppOpt.get().getNbPassage() != newApp.getNbPassage()) {
								List<Passage> passages = findPassageByCategorieAndAppareil(categorie.getId(),
										newApp.getAppareil().getAbbreviation());
								if (!CollectionUtils.isEmpty(passages)) {
									passages.stream().forEach(pass -> {
										if (pass.getIndex() > 1) {
											passageRepository.delete(pass);
										}
									});
								}
								createPassages(newApp.getNbPassage(), categorie.getId(),
										newApp.getAppareil().getAbbreviation());
							}
						} else {
							// An apparatus new to this category needs extra passages only for a
							// count above 1; index-1 passages are never created here.
							if (newApp.getNbPassage() > 1) {
								createPassages(newApp.getNbPassage(), categorie.getId(),
										newApp.getAppareil().getAbbreviation());
							}
						}
					} else if (newApp.getAppareil() != null) {
						createPassages(newApp.getNbPassage(), categorie.getId(),
								newApp.getAppareil().getAbbreviation());
					}
				});
			}
		}
	}

	/**
	 * Uses each passage already stored for the category and apparatus as a template and creates
	 * copies with indices 2 to nbPassage, shifting the order by index minus one. Example: a
	 * passage of order 10 with nbPassage 3 gives index 2 at order 11 and index 3 at order 12.
	 * Nothing is created when no passage exists or when nbPassage is below 2.
	 */
	public void createPassages(Integer nbPassage, Long categorieId, String codeAppareil) {
		List<Passage> passages = findPassageByCategorieAndAppareil(categorieId, codeAppareil);
		if (!CollectionUtils.isEmpty(passages)) {
			passages.stream().forEach(pass -> {
				for (int i = 2; i <= nbPassage; i++) {
					Passage newPassage = new Passage();
					newPassage.setActeur(pass.getActeur());
					newPassage.setCodeAppareil(pass.getCodeAppareil());
					newPassage.setIndex(i);
					newPassage.setOrdre(pass.getOrdre() + i - 1);
					newPassage.setParticipant(pass.getParticipant());
					newPassage.setRotation(pass.getRotation());
					newPassage.setFeuilleDeMatch(pass.getFeuilleDeMatch());
					if (pass.getRegroupement() != null) {
						newPassage.setRegroupement(pass.getRegroupement());
					}
					// The apparatus is looked up by abbreviation for every copy; if it is not
					// found, the label and apparatus id stay unset.
					Optional<Appareil> appareil = getAppareilLibelle(pass.getCodeAppareil());
					if (appareil.isPresent()) {
						newPassage.setLibelleApp(appareil.get().getLibelle());
						newPassage.setIdAppareil(appareil.get().getId());
					}
					// A copy is saved only if no passage in the list read at the start already has
					// that index, so a repeated call does not duplicate indices that are already
					// stored.
					if (passages.stream().noneMatch(x -> x.getIndex().equals(newPassage.getIndex()))) {
						passageRepository.save(newPassage);
					}
				}
			});

		}
	}

	public List<PassageLocalDto> findWaitingPassagesByPlateau(Long idPlateau) {
		List<Long> passagesId = passageRepository.findAllWaitingPassagesByPlateau(idPlateau);
		return createPassagesDtoFromIds(passagesId);
	}

	public List<PassageLocalDto> findWaitingPassagesByCategorie(Long idCategorie) {
		List<Long> passagesId = passageRepository.findAllWaitingPassagesByCategorie(idCategorie);
		return createPassagesDtoFromIds(passagesId);
	}

	/**
	 * Only the id is set on each DTO; every other field keeps its default value.
	 */
	private List<PassageLocalDto> createPassagesDtoFromIds(List<Long> passagesId) {
		List<PassageLocalDto> passages = passagesId.stream().map(id -> {
			PassageLocalDto passage = new PassageLocalDto();
			passage.setId(id);
			return passage;
		}).collect(Collectors.toList());
		return passages;
	}

	/**
	 * A category with a non-null, non-zero competition id is searched by that id; otherwise it is
	 * searched by its idFFG, apparatus and event. An unknown category gives an empty list, so
	 * callers neither delete nor create anything.
	 */
	private List<Passage> findPassageByCategorieAndAppareil(Long categorieId, String codeAppareil) {
		Optional<Categorie> categorieOpt = categorieRepository.findById(categorieId);
		if (categorieOpt.isPresent()) {
			Long idCompet = categorieOpt.get().getIdCompet();
			if (idCompet != null && !idCompet.equals(0L)) {
				return passageRepository.findPassageByCategorieAndAppareil(idCompet, codeAppareil);
			} else {
				return passageRepository.findPassageByCategorieIdFFGAndAppareilAndEvenement(
						categorieOpt.get().getIdFFG(), codeAppareil, categorieOpt.get().getEvenement());
			}
		}
		return new ArrayList<>();
	}

	private Optional<Appareil> getAppareilLibelle(String codeAppareil) {
		return appareilRepository.findByAbbreviation(codeAppareil);
	}

	/**
	 * Returns an empty list, not null, when the event has no final passages.
	 */
	public List<PassageLocalDto> findPassagesFinalesByEvent(long eventId) {
		List<PassageLocalDto> result = new ArrayList<>();
		List<Passage> passages = passageRepository.findPassagesFinalesByEvent(eventId);
		if (!CollectionUtils.isEmpty(passages)) {
			result = passages.stream()
					.map(PassageLocalDto::new)
					.collect(Collectors.toList());
		}
		return result;
	}

	
}
