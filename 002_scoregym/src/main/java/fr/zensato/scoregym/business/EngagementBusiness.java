/*
 * Enters a club's athletes into a competition category and keeps their entries in line with what
 * is submitted: it lists eligible athletes, then reconciles individual, team, group and
 * multi-format team entries. Each engage method loads the category and seeds a bib counter from
 * the event's highest bib. It seeds an order counter from the competition's highest passage order,
 * drops stored entries missing from the submission, updates matching ones, creates the rest and
 * saves the category. Every created entry gets a bib when the athlete has none for the event, plus
 * passages built by the createPassages methods. Those methods share the two AtomicInteger
 * counters, so numbers keep rising within one call. mergeActors reconciles athlete sets for teams
 * and groups, and the class-level @Transactional wraps each public call.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.EntiteDto;
import fr.zensato.scoregym.dto.local.ordo.FeuilleDeMatchDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.Discipline;
import fr.zensato.scoregym.model.Dossard;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.EntiteMultiFormat;
import fr.zensato.scoregym.model.ParametrageAppareil;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.model.ordo.Rotation;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;
import fr.zensato.scoregym.repository.EngagementEquipeRepository;
import fr.zensato.scoregym.repository.EngagementIndividuelRepository;
import fr.zensato.scoregym.repository.EntiteMultiFormatRepository;
import fr.zensato.scoregym.repository.ordo.RotationRepository;
import fr.zensato.scoregym.repository.ordo.SubDivisionAppareilRepository;

import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Metier pour la gestion de l'engagement des athletes dans les categories.
 *
 */
@Service
@Transactional
public class EngagementBusiness extends AbstractBusiness{

	/**
	 * Used by mergeActors and updateEntiteMF to delete individual entries of removed athletes, and
	 * to save a new individual entry before it is linked to its athlete and category.
	 */
	@Autowired
	private EngagementIndividuelRepository engagementIndividuelRepository;
	
	/**
	 * Used by engageEquipeMF to save an empty multi-format team before its entities are built and
	 * attached to it.
	 */
	@Autowired
	private EngagementEquipeRepository engagementEquipeRepository;
	
	/**
	 * Used by engageEntiteMF to save each new multi-format entity before its sub-entry and
	 * subcategory are set.
	 */
	@Autowired
	private EntiteMultiFormatRepository entiteMultiFormatRepository;
	
	/**
	 * Supplies the rotations that createPassagesEqu attaches to freshly created score sheets when
	 * no existing team can serve as a model.
	 */
	@Autowired
	private RotationRepository rotationRepository;
	
	/**
	 * Saves the apparatus subdivision created for each fresh score sheet that is tied to the
	 * category's first rotation.
	 */
	@Autowired
	private SubDivisionAppareilRepository subdAppRepository;
	
	
	/**
	 * Methode fournissant la liste des acteurs d'un club remplissant les 
	 * conditions d'age pour une categorie.
	 * 
	 * @param clubId
	 * @param categoryId
	 * @return
	 */
	public List<ActeurLocalDto> getClubActeurs(Long clubId, Long categoryId) {
		// Stays empty and is returned as is when categoryId or clubId is null or the category does
		// not exist.
		List<ActeurLocalDto> result = new ArrayList<ActeurLocalDto>();
		
		if(categoryId != null){
			Optional<Categorie> opt = categorieRepository.findById(categoryId);
			if(opt.isPresent()){
				Categorie categorie = opt.get();
				Date finEvt = categorie.getEvenement().getFin();
				Date limitCertifMed = null;
				// The year bounds come from the season of the event end: with season value S,
				// ageMini 10 and ageMax 12 give yearMax S-10 and yearMin S-12, and both are passed
				// to the athlete queries.
				Integer saison = Constantes.getSaison(finEvt);
				Integer yearMax = saison - categorie.getAgeMini();
				Integer yearMin = saison - categorie.getAgeMax();
				
				// When a medical check is required, a certificate dated earlier than one year
				// before the event end is treated as expired.
				if(categorie.isCtrlMed()){
					Calendar cal = Calendar.getInstance();
					cal.setTime(finEvt);
					cal.add(Calendar.YEAR, -1);
					limitCertifMed = cal.getTime();
				}
				
				//recuperation des disciplines
				List<Discipline> disciplines = new ArrayList<Discipline>();
				// Team/group categories collect the disciplines of their subcategories; every
				// other type uses the category's own discipline alone.
				if(categorie.getType().equals(TypeEngage.EQU_ENS)){
					if(!CollectionUtils.isEmpty(categorie.getSousCategories())){
						categorie.getSousCategories().stream()
							.forEach(ss -> {
								// Subcategories without a discipline are skipped, and noneMatch
								// keeps one entry per discipline id when several subcategories
								// share it.
								if(ss.getDiscipline() != null && disciplines.stream().noneMatch(d -> 
									d.getId().equals(ss.getDiscipline().getId()))){
									disciplines.add(ss.getDiscipline());
								}
							});
					}
				}else{
					disciplines.add(categorie.getDiscipline());
				}
				
				if(clubId!=null){
					List<Acteur> acteurs = new ArrayList<Acteur>();
						
					//Recherche des acteurs filtrage sur le sexe si la cat est M ou F
					if(categorie.getStructureMultiFormat().size()>0){
						//recherche de tous les atletes sans filtre sexe pour les mixtes
						acteurs = acteurRepository.findAllByAgeAndClubAndDisc(yearMin, yearMax, clubId);
					}else if(categorie.getSexe().equals("F") || categorie.getSexe().equals("M")){
						// Multi-format categories and categories whose sex is neither F nor M
						// fetch athletes of both sexes; only F or M categories filter on sex.
						acteurs = acteurRepository.findAllByAgeAndClubAndDiscAndSexe(yearMin,
								yearMax, clubId, categorie.getSexe());
					}else{
						acteurs = acteurRepository.findAllByAgeAndClubAndDisc(yearMin, yearMax, clubId);
					}
						
					// Secondary-club athletes are looked up only when the main query found at
					// least one athlete, so an empty main result ends with an empty list.
					if (acteurs != null && !acteurs.isEmpty()) {
						// Keeps an athlete when one of its disciplines has the same id as one of
						// the category disciplines gathered above.
						acteurs = acteurs.stream()
								.filter(a -> a.getDisciplines().stream()
										.anyMatch(ad -> disciplines.stream()
												.anyMatch(d -> d.getId().equals(ad.getId()))))
										.collect(Collectors.toList());
	
						// Athletes attached to the club as a secondary club are kept when one of
						// their secondary disciplines matches, then appended to the main list.
						List<Acteur> acteursSecondaires = acteurRepository.findAllByAgeAndClubSec(yearMin, yearMax, clubId);
	
						if (!CollectionUtils.isEmpty(acteursSecondaires)) {
							acteursSecondaires = acteursSecondaires.stream()
									.filter(a -> a.getDisciplinesSecondaires().stream()
											.anyMatch(ad -> disciplines.stream()
													.anyMatch(d -> d.getId().equals(ad.getId()))))
									.collect(Collectors.toList());
							
							if(!CollectionUtils.isEmpty(acteursSecondaires)){
								acteurs.addAll(acteursSecondaires);
							} 
						}
						
						for (Acteur a : acteurs) {
							ActeurLocalDto dto = new ActeurLocalDto(a);
							
							// The DTO is marked invalid when the certificate is missing or older
							// than the limit; otherwise the flag keeps whatever value the
							// ActeurLocalDto constructor set.
							if(categorie.isCtrlMed()){
								if(a.getDateCertificatMedical() == null || 
										a.getDateCertificatMedical().before(limitCertifMed)){
									dto.setCtrlMedValid(false);
								}
							}
							
							result.add(dto);
						}
					}
				}
			}
		}
			
	
		// Holds one DTO per kept athlete, main-club athletes first, then secondary-club ones.
		return result;
	}
	
	/**
	 * Methode de persistance des engagements de la categorie pour le club passé en paramètre.
	 * 
	 * @param listDto
	 * @param idCategory
	 * @param idClub
	 * @return
	 */
	public Boolean engageInd(List<ActeurLocalDto> listDto, Long idCategory, Long idClub) {
		// Returns true whenever idCategory is non-null, even if the category is not found; false
		// is returned only for a null id.
		if(idCategory != null){
			Optional<Categorie> opt = categorieRepository.findById(idCategory);
			if(opt.isPresent()){
				Categorie categorie = opt.get();
				//determiner le max dossard
				AtomicInteger maxDossard = new AtomicInteger(
						dossardRepository.findMaxDossart(categorie.getEvenement()).intValue());
				
				// Starts at 0 when the competition has no passage; otherwise jumps to the next
				// multiple of ten strictly above the maximum, e.g. 37 gives 40 and 40 gives 50, so
				// new passages start a fresh block.
				AtomicInteger maxOrdre = new AtomicInteger(0);
				Integer nb = passageRepository.findMaxOrder(categorie.getIdCompet());
				if(nb != null){
					maxOrdre.set(nb + ((nb % 10)>0?(10-(nb % 10)):10));
				}
				
				// Nothing is created or saved when the category has no individual-entry set at
				// all; an empty set still accepts new entries.
				Set<EngagementIndividuel> engagements = categorie.getIndividuels();
				if(engagements != null){
					if(!engagements.isEmpty()){
						//traitement des engagements existants
						List<EngagementIndividuel> inds = new ArrayList<EngagementIndividuel>(engagements);
						// Iterates over a copy so that removing entries from the category's set
						// does not disturb the loop.
						for(EngagementIndividuel e : inds){
							// Only entries of the given club are touched; other clubs' entries in
							// the category stay as they are.
							if(e.getClub().getId().equals(idClub)){
								// An existing entry is matched to a submitted athlete by athlete
								// id; no match means the athlete was dropped and the entry leaves
								// the category.
								Optional<ActeurLocalDto> searchActor = listDto.stream()
										.filter(a -> a.getId().equals(e.getActeur().getId())).findAny();
								if(!searchActor.isPresent()) {
									//supprimer le passage et l'engagement
									categorie.getIndividuels().remove(e);
								}else{
									//mise a jour des caracteristiques
									ActeurLocalDto dto = searchActor.get();
									// Passages are realigned only when the submission names a
									// score sheet; without one the existing passages are left
									// alone.
									if(dto.getFeuille() != null){
										//controle de l'appartenance à la feuille
										List<Passage> passages = e.getParticipant().getPassages().stream()
												.sorted(Comparator.comparing(Passage::getOrdre))
												.collect(Collectors.toList());
										// Passages are ordered by order, then re-sorted by
										// score-sheet number, and only the first one is compared
										// with the requested sheet.
										Collections.sort(passages, (p1, p2) -> {
											if(p1.getFeuilleDeMatch() != null 
													&& p2.getFeuilleDeMatch() != null){
												return p1.getFeuilleDeMatch().getNumero().compareTo(
														p2.getFeuilleDeMatch().getNumero());
											}else{
												return p1.getFeuilleDeMatch() == null ? -1 :
													p2.getFeuilleDeMatch() == null ? -1 : 0;
											}
										});
										Optional<Passage> passage = passages.stream().findFirst();
										//en cas de changement de feuille de match supprimer les passages
										//Si feuille null ou ayant un id différent alors nettoyer les
										//passages puis ajouter les nouveaux passages.
										//Si pas de passages, ajouter les nouveaux passages
										if(passage.isPresent()){
											// A first passage without a sheet, or on a sheet whose
											// id differs from the requested one, causes all
											// passages to be cleared and rebuilt on the requested
											// sheet, consuming order numbers from maxOrdre.
											if((passage.get().getFeuilleDeMatch() == null) ||
													(passage.get().getFeuilleDeMatch() != null &&
													!passage.get().getFeuilleDeMatch().getId().equals(dto.getFeuille().getId()))){
												e.getParticipant().getPassages().clear();
												this.createPassagesIndiv(categorie, e, maxOrdre, dto.getFeuille());
											}
										}else{
											this.createPassagesIndiv(categorie, e, maxOrdre, dto.getFeuille());
										}
									}
									
									e.setHc(dto.isHc());
									// Removing the matched DTO from the caller's list leaves only
									// new athletes for the creation loop below.
									listDto.remove(dto);
								}
							}
						}
						
					}
					
					//creer les nouveaux engagements
					for(ActeurLocalDto dto : listDto){
						// Each remaining DTO becomes a new entry; an athlete id that is not found
						// still yields an entry, but without an athlete.
						EngagementIndividuel eng = new EngagementIndividuel();
						eng.setCategorie(categorie);
						
						Optional<Acteur> optActeur = acteurRepository.findById(dto.getId());
						if(optActeur.isPresent()){
							Acteur acteur = optActeur.get();
							Optional<Dossard> optDossard = dossardRepository.findByEvenementAndActeur(
									categorie.getEvenement(), acteur);
							// A bib is created only when the athlete has none for this event,
							// numbered from the shared counter, e.g. with a current maximum of 120
							// the next two new bibs are 121 and 122.
							if(!optDossard.isPresent()){
								Dossard dossard = new Dossard();
								dossard.setActeur(acteur);
								dossard.setEvenement(categorie.getEvenement());
								dossard.setNumero(maxDossard.incrementAndGet());
								acteur.addDossard(dossard);
							}
							eng.setActeur(acteur);
						}
						
						// The club is looked up again for each new entry; if it is not found the
						// entry has no club.
						Optional<Club> optClub = clubRepository.findById(idClub);
						if(optClub.isPresent()){
							eng.setClub(optClub.get());
						}
						
						eng.setHc(dto.isHc());
						eng.setEvtCle(categorie.getEvenement().getId());
						//generation des passages en fonction des parametres de la categorie.
						this.createPassagesIndiv(categorie, eng, maxOrdre, dto.getFeuille());
						eng.setIsNewEngagement(Boolean.TRUE);
						// New entries are added to the category's own set, which the following
						// save writes together with the updates and removals above.
						engagements.add(eng);
					}
					
					categorieRepository.save(categorie);
				}
				
			}
			
			
			return true;
		}
		return false;
	}

	/**
	 * Methode de creation d'équipe pour un club.
	 * 
	 * @param listDto
	 * @param idCategory
	 */
	public boolean engageTeam(List<EntiteDto> listDto, Long idCategory){
		// Always returns true; a null id or an unknown category simply does nothing.
		if(idCategory != null){
			// Passages of dropped teams are gathered here and deleted only after the category has
			// been saved.
			List<Passage> toClean = new ArrayList<Passage>();
			
			Optional<Categorie> opt = categorieRepository.findById(idCategory);
			if(opt.isPresent()){
				Categorie categorie = opt.get();

				//determiner le max dossard
				AtomicInteger maxDossard = new AtomicInteger(
						dossardRepository.findMaxDossart(categorie.getEvenement()).intValue());
				
				AtomicInteger maxOrdre = new AtomicInteger(0);
				Integer nb = passageRepository.findMaxOrder(categorie.getIdCompet());
				if(nb != null){
					maxOrdre.set(nb + ((nb % 10)>0?(10-(nb % 10)):10));
				}
				
				Set<EngagementEquipe> engagements = categorie.getEquipes();
				if(engagements != null && !engagements.isEmpty()){
					List<EngagementEquipe> equipes = new ArrayList<EngagementEquipe>(engagements);
					for(EngagementEquipe e : equipes){
						//On recherche l'equipe concernee
						Optional<EntiteDto> searchEntity = listDto.stream()
								.filter(eng -> e.getId().equals(eng.getId())).findAny();
						
						if(!searchEntity.isPresent()){
							//L'equipe n'est plus presente pour ce club
							// => supprimer les passages et l'equipe et les individuels
							List<Passage> passagesToDelete = passageRepository.findAllByEquipeIdAndCategorie(e.getId(), e.getCategorie().getId());
							if(!CollectionUtils.isEmpty(passagesToDelete)){
								toClean.addAll(passagesToDelete);
							}
							// The dropped team's individual entries are also removed from the
							// category's individual set.
							categorie.getIndividuels().removeAll(e.getIndivs());
							categorie.getEquipes().remove(e);
						}else{
							//mise a jour de l'equipe : HC et libelle
							EntiteDto dto = searchEntity.get();
							e.setHc(dto.isHc());
							e.setLibelle(dto.getLibelle());
							
							//mise a jour des athletes
							if(e.getIndivs() != null){
								// Current members of the team, taken from its individual entries,
								// to be compared with the submitted athletes.
								Set<Acteur> acteurs = e.getIndivs().stream().map(EngagementIndividuel::getActeur)
										.collect(Collectors.toSet());
								
								boolean diff = false;
								if(dto.getFeuille() != null){
									// The team's sheet is copied onto every submitted athlete so
									// that mergeActors moves each member's passages to it.
									dto.getActeurs().forEach(a -> a.setFeuille(dto.getFeuille()));
								}
								// mergeActors removes matched athletes from dto.getActeurs() and
								// creates entries for the remaining ones.
								diff = mergeActors(acteurs, dto.getActeurs(), maxDossard, maxOrdre, categorie, e);
								
								if(diff) {
									// nbChange counts the updates in which membership or a
									// member's sheet changed.
									e.setNbChange(e.getNbChange() + 1);
								}
							}
							
							//Supprimer l'équipe de la liste traitée.
							listDto.remove(dto);
						}
					}
				}
				
				//creer les nouveaux engagements
				for(EntiteDto dto : listDto){
					// A new team is built from each DTO still left in the list after the update
					// loop.
					EngagementEquipe eng = new EngagementEquipe();
					eng.setCategorie(categorie);
					
					// The club is read from the DTO only when both the DTO club and its id are
					// set.
					if(dto.getClub() != null &&  dto.getClub().getId() != null){
						Optional<Club> optClub = clubRepository.findById(dto.getClub().getId());
						if(optClub.isPresent()){
							eng.setClub(optClub.get());
						}
					}
					
					if(dto.getClub() != null &&  dto.getClub().getId() != null){
						Optional<Club> optClub = clubRepository.findById(dto.getClub().getId());
						if(optClub.isPresent()){
							eng.setClub(optClub.get());
						}
					}
					
					//Athletes
					Set<Acteur> acteurs = new HashSet<>();
					Set<EngagementIndividuel> indivs = new HashSet<>();
					// Each athlete id that is found yields an individual entry linked to the team,
					// its club and the category; ids that are not found are skipped.
					if(dto.getActeurs() != null && !dto.getActeurs().isEmpty()){
						for(ActeurLocalDto acteurDto : dto.getActeurs()){
							EngagementIndividuel engIndiv;
							if(acteurDto.getId() != null){
								Optional<Acteur> optActeur = acteurRepository.findById(acteurDto.getId());
								engIndiv = new EngagementIndividuel();
								if(optActeur.isPresent()){
									engIndiv.setActeur(optActeur.get());
									engIndiv.setCategorie(categorie);
									engIndiv.setClub(eng.getClub());
									engIndiv.setEquipe(eng);
									engIndiv.setEvtCle(categorie.getEvenement().getId());
									indivs.add(engIndiv);
									
									//gestion du numero de dossard 
									if(optActeur.isPresent()){
										Acteur acteur = optActeur.get();
										Optional<Dossard> optDossard = dossardRepository.findByEvenementAndActeur(
												categorie.getEvenement(), acteur);
										// Bib assigned only when the athlete has none for this
										// event, using the same counter as every other entry in
										// this call.
										if(!optDossard.isPresent()){
											Dossard dossard = new Dossard();
											dossard.setActeur(acteur);
											dossard.setEvenement(categorie.getEvenement());
											dossard.setNumero(maxDossard.incrementAndGet());
											acteur.addDossard(dossard);
										}
										acteurs.add(optActeur.get());
									}
								}
							}
						}
					}
					eng.setIndivs(indivs);
					
					eng.setHc(dto.isHc());
					eng.setLibelle(dto.getLibelle());
					// New teams start with a change count of zero.
					eng.setNbChange(0);
					//generation des passages en fonction des parametres de la categorie.
					this.createPassagesEqu(categorie, eng, maxOrdre, true);
					eng.setIsNewEngagement(Boolean.TRUE);
					engagements.add(eng);
				}
				
				categorieRepository.save(categorie);
				// Deleting the collected passages after the save keeps the order: category changes
				// first, then the dropped teams' passages.
				if(!CollectionUtils.isEmpty(toClean)){
					passageRepository.deleteAll(toClean);
				}
			}
		}
		return true;
	}

	/**
	 * Methode de fusion des acteurs suite a un changement d'équipe ou d'individuel.
	 * 
	 * <p>Cette methode compare la liste des acteurs detenus par l'entitée et ceux venant de
	 * l'interface et met a jour la liste. 
	 * Si nouveaux acteurs en ajout, on les engage et on cree leur dossard.
	 * Si des acteurs en moins, on les supprime de la liste
	 * Les mouvements d'athletes concernent les pass d'équipe et d'individuels.
	 * 
	 * @param acteurs
	 * @param dto
	 */
	public boolean mergeActors(Set<Acteur> acteurs, List<ActeurLocalDto> dto, 
			AtomicInteger maxDossard, AtomicInteger maxOrdre, Categorie categorie,
			EngagementEquipe equ){
		
		// Becomes true as soon as an athlete is removed, added, or has a member's passages moved
		// to another sheet.
		boolean diff = false;
		
		// A null set returns false untouched; an empty set skips the removal loop but still adds
		// the submitted athletes.
		if(acteurs != null){
			if(!acteurs.isEmpty()){
				//traitement des athletes
				List<Acteur> tmp = new ArrayList<>(acteurs);
				for(Acteur a : tmp){
					//S'il est dans la liste alors maj sinon suppression
					Optional<ActeurLocalDto> search = dto.stream()
						.filter(d -> d.getId().equals(a.getId())).findAny();
					
					if(!search.isPresent()){
						diff = true;
						//suppression de l'athlete
						acteurs.remove(a);
						
						//Supprimer les passages et l'engagement
						if(categorie != null && !CollectionUtils.isEmpty(categorie.getIndividuels())){
							List<EngagementIndividuel> indivs = new ArrayList<>(categorie.getIndividuels());
							for(EngagementIndividuel indiv : indivs){
								if(indiv.getActeur() != null && indiv.getActeur().getId().equals(a.getId())){
									engagementIndividuelRepository.delete(indiv);
									categorie.getIndividuels().remove(indiv);
									if(equ != null){
										equ.getIndivs().remove(indiv);
									}
								}
							}
						}
					}else{
						// A kept athlete's passages are only realigned for team members, and only
						// when its DTO names a sheet.
						ActeurLocalDto actDto = search.get();
						//MAJ du lien au passage s'il y a
						if(actDto.getFeuille() != null && equ != null){
							// The member's entry is found in the team by athlete id; if none
							// matches, nothing is realigned for that athlete.
							Optional<EngagementIndividuel> engOpt = equ.getIndivs().stream()
								.filter(i -> actDto.getId().equals(i.getActeur().getId())).findFirst();
							if(engOpt.isPresent()){
								EngagementIndividuel eng = engOpt.get();
								//controle de l'appartenance à la feuille
								List<Passage> passages = eng.getParticipant().getPassages().stream()
										.sorted(Comparator.comparing(Passage::getOrdre))
										.collect(Collectors.toList());
								// Same order as in engageInd: by order, then by sheet number, with
								// only the first passage compared to the requested sheet.
								Collections.sort(passages, (p1, p2) -> {
									if(p1.getFeuilleDeMatch() != null 
											&& p2.getFeuilleDeMatch() != null){
										return p1.getFeuilleDeMatch().getNumero().compareTo(
												p2.getFeuilleDeMatch().getNumero());
									}else{
										return p1.getFeuilleDeMatch() == null ? -1 :
											p2.getFeuilleDeMatch() == null ? -1 : 0;
									}
								});
								Optional<Passage> passage = passages.stream().findFirst();
								
								//en cas de changement de feuille de match supprimer les passages
								//Si feuille null ou ayant un id différent alors nettoyer les
								//passages puis ajouter les nouveaux passages.
								//Si pas de passages, ajouter les nouveaux passages
								if(passage.isPresent()){
									// A first passage without a sheet, or on another sheet id,
									// makes the member's passages be cleared and rebuilt on the
									// requested sheet.
									if((passage.get().getFeuilleDeMatch() == null) ||
											(passage.get().getFeuilleDeMatch() != null &&
											!passage.get().getFeuilleDeMatch().getId().equals(actDto.getFeuille().getId()))){
										diff = true;
										eng.getParticipant().getPassages().clear();
										this.createPassagesIndiv(categorie, eng, maxOrdre, actDto.getFeuille());
									}
								}else{
									diff = true;
									this.createPassagesIndiv(categorie, eng, maxOrdre, actDto.getFeuille());
								}
							}
						}
						
						// Matched DTOs are removed from the caller's list, so after the loop it
						// holds only athletes to add.
						dto.remove(actDto);
					}
				}
			}
			
			//Maj description equipe ainsi que des nouveaux identifiants de passage
			categorie = categorieRepository.save(categorie);
			
			// After the category save, whose returned instance is reused below, every DTO left in
			// the list is a new athlete and sets diff.
			if(dto != null && !dto.isEmpty()){
				diff = true;
				//Ajouter les nouveaux athletes
				for(ActeurLocalDto acteurDto : dto){
					if(acteurDto.getId() != null){
						Optional<Acteur> act = acteurRepository.findById(acteurDto.getId());
						
						if(act.isPresent()){
							// For group-type categories a new athlete is only added to the set; no
							// bib, individual entry or passage is created for it.
							if(!categorie.getType().equals(TypeEngage.ENS)){
								Acteur acteur = act.get();
								Optional<Dossard> optDossard = dossardRepository.findByEvenementAndActeur(
										categorie.getEvenement(), acteur);
								if(!optDossard.isPresent()){
									Dossard dossard = new Dossard();
									dossard.setActeur(acteur);
									dossard.setEvenement(categorie.getEvenement());
									dossard.setNumero(maxDossard.incrementAndGet());
									acteur.addDossard(dossard);
								}
								
								
								//creation engagement et participant
								EngagementIndividuel eng = new EngagementIndividuel();
								// The empty entry is saved first so that it has an identity before
								// being linked to the athlete, team and passages.
								eng = engagementIndividuelRepository.save(eng);
								eng.setActeur(acteur);
								// The new entry takes the athlete's own club, not the team's.
								eng.setClub(acteur.getClub());
								eng.setCategorie(categorie);
								eng.setEvtCle(categorie.getEvenement().getId());
								
								//récupération de la feuille si equipe
								FeuilleDeMatch fdm = null;
								// For a team, the new member borrows the sheet of the first
								// passage of one existing member, picked by set iteration order;
								// without one the athlete DTO's sheet is used.
								if(equ!=null){
									eng.setEquipe(equ);
									
									//Recuperation de la feuille de match a partir d'un passage d'individuel
									if(CollectionUtils.isEmpty(equ.getIndivs())){
										equ.setIndivs(new HashSet<EngagementIndividuel>());
									}
									if(!CollectionUtils.isEmpty(equ.getIndivs())){
										EngagementIndividuel ind = equ.getIndivs().iterator().next();
										if(ind.getParticipant() != null && 
												!CollectionUtils.isEmpty(ind.getParticipant().getPassages())){
											fdm = ind.getParticipant().getPassages().get(0).getFeuilleDeMatch();
										}
									}
									
									equ.getIndivs().add(eng);
								}
								
								FeuilleDeMatchDto fdmDto = null;
								if(fdm!=null){
									fdmDto = new FeuilleDeMatchDto(fdm);
								}else{
									fdmDto = acteurDto.getFeuille();
								}
								
								//gestion des passages
								this.createPassagesIndiv(categorie, eng, maxOrdre, fdmDto);
								categorie.getIndividuels().add(eng);
							}
							
							// The athlete joins the caller's set for every category type,
							// including groups.
							acteurs.add(act.get());
						}//fin si acteur existant
					}
				}
			}
		}
		
		// Callers use this to increase the entity's change count.
		return diff;
	}
	
	/**
	 * Methode de creation d'ensemble pour un club.
	 * 
	 * @param listDto
	 * @param idCategory
	 */
	public boolean engageGroup(List<EntiteDto> listDto, Long idCategory){
		// Always returns true; a null id or an unknown category simply does nothing.
		if(idCategory != null){
			Optional<Categorie> opt = categorieRepository.findById(idCategory);
			if(opt.isPresent()){
				Categorie categorie = opt.get();
				
				//determiner le max dossard
				AtomicInteger maxDossard = new AtomicInteger(
						dossardRepository.findMaxDossart(categorie.getEvenement()).intValue());
				
				AtomicInteger maxOrdre = new AtomicInteger(0);
				Integer nb = passageRepository.findMaxOrder(categorie.getIdCompet());
				if(nb != null){
					maxOrdre.set(nb + ((nb % 10)>0?(10-(nb % 10)):10));
				}
				
				Set<EngagementEnsemble> engagements = categorie.getEnsembles();
				if(engagements != null && !engagements.isEmpty()){
					List<EngagementEnsemble> ensembles = new ArrayList<EngagementEnsemble>(engagements);
					for(EngagementEnsemble e : ensembles){
						//On recherche l'ensemble concerne
						Optional<EntiteDto> searchEntity = listDto.stream()
								.filter(eng -> e.getId().equals(eng.getId())).findAny();
						
						// A dropped group is only removed from the category set; no passage is
						// deleted here.
						if(!searchEntity.isPresent()){
							//L'ensemble n'est plus present pour ce club
							categorie.getEnsembles().remove(e);
						}else{
							//mise a jour de l'ensemble : HC, libelle et athlètes
							EntiteDto dto = searchEntity.get();
							e.setHc(dto.isHc());
							e.setLibelle(dto.getLibelle());
							
							boolean diff = false;
							//mise a jour des athletes
							if(e.getActeurs() != null){
								// The group's own athlete set is passed, so additions and removals
								// apply to it directly; the null team means no member passages are
								// realigned.
								diff = mergeActors(e.getActeurs(), searchEntity.get().getActeurs(), 
										maxDossard, maxOrdre, categorie, null);
								if(diff) {
									e.setNbChange(e.getNbChange() + 1);
								}
							}
							
							//Maj des passages si la feuille change pour l'ensemble
							if(dto.getFeuille() != null){
								// When the submission names a sheet, the group's passages are
								// checked against it.
								List<Passage> passages = e.getParticipant().getPassages().stream()
					            		.sorted(Comparator.comparing(Passage::getOrdre))
					            		.collect(Collectors.toList());
								// Passages are sorted by order then by sheet number, with passages
								// lacking a sheet placed after those that have one.
								Collections.sort(passages, (p1, p2) -> {
									if(p1.getFeuilleDeMatch() != null
											&& p2.getFeuilleDeMatch() != null){
										return p1.getFeuilleDeMatch().getNumero().compareTo(
												p2.getFeuilleDeMatch().getNumero());
									}else{
										return p1.getFeuilleDeMatch() == null ? 1 :
											p2.getFeuilleDeMatch() == null ? -1 : 0;
									}
								});
			            		// A first passage without a sheet or on another sheet id triggers
			            		// a rebuild; no passage at all also leads to passages being
			            		// created.
			            		Optional<Passage> passage = passages.stream().findFirst();
			            		//en cas de changement de feuille de match supprimer les passages
			            		if(passage.isPresent()){
			            			if((passage.get().getFeuilleDeMatch() == null) 
			            					|| (passage.get().getFeuilleDeMatch() != null 
			            					&& !dto.getFeuille().getId().equals(passage.get().getFeuilleDeMatch().getId()))){
			            				//On met a jour la liste des passages
				            			e.getParticipant().getPassages().clear();
				            			// createPassagesEns creates a new participant for the
				            			// group, replacing the one whose list was just cleared.
				            			this.createPassagesEns(categorie, e, maxOrdre, dto.getFeuille());
			            			}
			            		}else{
			            			this.createPassagesEns(categorie, e, maxOrdre, dto.getFeuille());
			            		}
							
							}
							
							//Supprimer l'ensemble de la liste traitée.
							listDto.remove(dto);
						}
					}
				}
				
				//creer les nouveaux engagements
				for(EntiteDto dto : listDto){
					// A new group is built from each DTO still left in the list after the update
					// loop.
					EngagementEnsemble eng = new EngagementEnsemble();
					eng.setCategorie(categorie);
					if(dto.getClub() != null &&  dto.getClub().getId() != null){
						Optional<Club> optClub = clubRepository.findById(dto.getClub().getId());
						if(optClub.isPresent()){
							eng.setClub(optClub.get());
						}
					}
					
					//Athletes
					Set<Acteur> acteurs = new HashSet<>();
					// Only athletes that exist are added to the group, each receiving a bib if it
					// has none for the event.
					if(dto.getActeurs() != null && !dto.getActeurs().isEmpty()){
						for(ActeurLocalDto acteurDto : dto.getActeurs()){
							if(acteurDto.getId() != null){
								Optional<Acteur> optActeur = acteurRepository.findById(acteurDto.getId());
								if(optActeur.isPresent()){
									Acteur acteur = optActeur.get();
									Optional<Dossard> optDossard = dossardRepository.findByEvenementAndActeur(
											categorie.getEvenement(), acteur);
									if(!optDossard.isPresent()){
										Dossard dossard = new Dossard();
										dossard.setActeur(acteur);
										dossard.setEvenement(categorie.getEvenement());
										dossard.setNumero(maxDossard.incrementAndGet());
										acteur.addDossard(dossard);
									}
									acteurs.add(acteur);
								}
							}
						}
					}
					// Groups hold athletes directly, not individual entries.
					eng.setActeurs(acteurs);
					
					eng.setHc(dto.isHc());
					eng.setLibelle(dto.getLibelle());
					eng.setNbChange(0);
					//generation des passages en fonction des parametres de la categorie.
					this.createPassagesEns(categorie, eng, maxOrdre, dto.getFeuille());
					eng.setIsNewEngagement(Boolean.TRUE);
					engagements.add(eng);
				}
				
				categorieRepository.save(categorie);
			}
		}
		return true;
	}

	/**
	 * Enregistrement des engagements club sur les categories d'age.
	 * 
	 * @param listDto
	 * @param idCategory
	 * @throws TechnicException 
	 */
	public boolean engageEA(List<EntiteDto> listDto, Long idCategory) throws TechnicException{
		// Always returns true unless engageEntiteMF throws; a null id or an unknown category
		// simply does nothing.
		if(idCategory != null){
			Optional<Categorie> opt = categorieRepository.findById(idCategory);
			if(opt.isPresent()){
				Categorie categorie = opt.get();
				
				//determiner le max dossard
				AtomicInteger maxDossard = new AtomicInteger(
						dossardRepository.findMaxDossart(categorie.getEvenement()).intValue());
				
				AtomicInteger maxOrdre = new AtomicInteger(0);
				Integer nb = passageRepository.findMaxOrder(categorie.getIdCompet());
				if(nb != null){
					maxOrdre.set(nb + ((nb % 10)>0?(10-(nb % 10)):10));
				}
				
				// Multi-format teams are stored in the category's team set, each holding several
				// entities.
				Set<EngagementEquipe> engagements = categorie.getEquipes();
				if(engagements != null && !engagements.isEmpty()){
					List<EngagementEquipe> equipes = new ArrayList<EngagementEquipe>(engagements);
					for(EngagementEquipe e : equipes){
						Optional<EntiteDto> searchEntity = listDto.stream()
								.filter(eng -> e.getId().equals(eng.getId())).findAny();
						
						if(!searchEntity.isPresent()){
							// A dropped multi-format team is only removed from the category set.
							categorie.getEquipes().remove(e);
						}else{
							//maj des donnees de l'equipe
							EntiteDto dto = searchEntity.get();
							e.setLibelle(dto.getLibelle());
							e.setHc(dto.isHc());
							
							//maj des entites
							boolean changed = false;
							// Each stored entity is matched with a submitted entity through the id
							// of the individual, group or team it wraps; unmatched ones are
							// removed.
							List<EntiteMultiFormat> entitesMF = new ArrayList<>(e.getEntites());
							List<EntiteDto> toRemove = new ArrayList<>();
							for(EntiteMultiFormat ent : entitesMF){
								Optional<EntiteDto> searchEntityMF = getEntite(dto, ent);
								
								if(!searchEntityMF.isPresent()){
									e.getEntites().remove(ent);
								}else{
									// changed stays true once any entity update reports a change.
									boolean updated = updateEntiteMF(categorie, maxDossard, maxOrdre, dto, ent);
									changed = changed || updated;
									toRemove.add(searchEntityMF.get());
								}
							}
							
							// Matched DTO entities are removed, so the remaining ones are new
							// entities for this team.
							dto.getEntites().removeAll(toRemove);
							
							//creation des nouvelles entités
							for(EntiteDto entDto : dto.getEntites()){
								// Each remaining entity is created and attached to the existing
								// team.
								e.getEntites().add(engageEntiteMF(categorie, maxDossard, maxOrdre, e, entDto));
							}
							
							if(changed){
								e.setNbChange(e.getNbChange() + 1);
							}
							
							// Removing the matched DTO leaves only new teams for the creation
							// loop.
							listDto.remove(dto);
						}
					}
				}
				
				//creer les nouveaux engagements
				for(EntiteDto dto : listDto){
					// Creates a new multi-format team with all its entities for each remaining
					// DTO.
					engagements.add(engageEquipeMF(categorie, maxDossard, maxOrdre, dto));
				}
				
				categorieRepository.save(categorie);
			}
		}
		return true;
	}

	/**
	 * Looks for the submitted entity whose id equals the id of the entity's individual, group or
	 * team, checked in that order; empty when none of the three is set.
	 */
	private Optional<EntiteDto> getEntite(EntiteDto dto, EntiteMultiFormat ent) {
		Optional<EntiteDto> optEntDto = Optional.empty();
		if(ent.getIndiv() != null){
			optEntDto = dto.getEntites().stream()
				.filter(entite -> ent.getIndiv().getId().equals(entite.getId())).findAny();
		}else if(ent.getEnsemble() != null){
			optEntDto = dto.getEntites().stream()
					.filter(entite -> ent.getEnsemble().getId().equals(entite.getId())).findAny();
		}else if(ent.getEquipe() != null){
			optEntDto = dto.getEntites().stream()
					.filter(entite -> ent.getEquipe().getId().equals(entite.getId())).findAny();
		}
		return optEntDto;
	}

	/**
	 * Returns true when the wrapped athlete, team members or group passages changed; updates the
	 * subcategory without counting it as a change.
	 */
	private boolean updateEntiteMF(Categorie categorie, AtomicInteger maxDossard, AtomicInteger maxOrdre,
			EntiteDto dto, EntiteMultiFormat ent) {

		boolean changed = false;
		
		Optional<EntiteDto> optEntDto = Optional.empty();
		Set<Acteur> acteursEntites = new HashSet<>();
		// Gathers the entity's current athletes: the single athlete of an individual, the group's
		// own set, or a new set built from the team's members.
		if(ent.getIndiv() != null){
			optEntDto = dto.getEntites().stream()
				.filter(entite -> ent.getIndiv().getId().equals(entite.getId())).findAny();
			acteursEntites.add(ent.getIndiv().getActeur());
		}else if(ent.getEnsemble() != null){
			optEntDto = dto.getEntites().stream()
					.filter(entite -> ent.getEnsemble().getId().equals(entite.getId())).findAny();
			acteursEntites = ent.getEnsemble().getActeurs();
		}else if(ent.getEquipe() != null){
			optEntDto = dto.getEntites().stream()
					.filter(entite -> ent.getEquipe().getId().equals(entite.getId())).findAny();
			if(!CollectionUtils.isEmpty(ent.getEquipe().getIndivs())){
				acteursEntites.addAll(ent.getEquipe().getIndivs().stream().map(EngagementIndividuel::getActeur)
					.collect(Collectors.toList()));
			}
		}
		
		// Without a matching submitted entity nothing is updated and false is returned.
		if(optEntDto.isPresent()){
			EntiteDto entDto = optEntDto.get();
			
			//maj de la sous-catégorie
			if(ent.getCategorie() != null && entDto.getCategorie() != null 
					&& !ent.getCategorie().getId().equals(entDto.getCategorie().getId())){
				Optional<Categorie> optSousCategorie = categorieRepository.findById(entDto.getCategorie().getId());
				if(optSousCategorie.isPresent()){
					ent.setCategorie(optSousCategorie.get());
				}
			}
			
			// Athlete changes are handled only when the entity exposes a non-null athlete
			// collection.
			if(ent.getActeurs() != null){
				boolean diff = false;
				// For an individual, any non-empty submitted athlete list replaces the entry: the
				// old one is deleted and a new one is built from the first athlete, even if it is
				// the same.
				if(ent.getIndiv() != null){
					//controle si la liste d'athlètes DTO est remplie alors 1 athète était engagé
					if(!CollectionUtils.isEmpty(entDto.getActeurs())){
						diff = true;
						//maj athlete => supprimer l'ancien individuel
						engagementIndividuelRepository.delete(ent.getIndiv());
						
						if(entDto.getActeurs().get(0).getId() != null){
							Optional<Acteur> act = acteurRepository.findById(entDto.getActeurs().get(0).getId());
							
							if(act.isPresent()){
								Acteur acteur = act.get();
								Optional<Dossard> optDossard = dossardRepository.findByEvenementAndActeur(
										ent.getCategorie().getEvenement(), acteur);
								if(!optDossard.isPresent()){
									Dossard dossard = new Dossard();
									dossard.setActeur(acteur);
									dossard.setEvenement(ent.getCategorie().getEvenement());
									dossard.setNumero(maxDossard.incrementAndGet());
									acteur.addDossard(dossard);
								}
								
								//creation engagement et participant
								EngagementIndividuel eng = new EngagementIndividuel();
								// Saved once for an identity, then saved again below once passages
								// are built and before it is set on the entity.
								eng = engagementIndividuelRepository.save(eng);
								eng.setActeur(acteur);
								eng.setClub(acteur.getClub());
								eng.setCategorie(ent.getCategorie());
								eng.setEvtCle(ent.getCategorie().getEvenement().getId());
								
								//gestion des passages
								FeuilleDeMatchDto fdmDto = entDto.getActeurs().get(0).getFeuille();
								this.createPassagesIndiv(ent.getCategorie(), eng, maxOrdre, fdmDto);
								eng = engagementIndividuelRepository.save(eng);
								ent.setIndiv(eng);
							}
						}
					}
				}else{
					// For teams and groups the entity's sheet is copied onto every submitted
					// athlete so mergeActors can realign members.
					if(entDto.getFeuille()!=null){
						entDto.getActeurs().forEach(a -> a.setFeuille(entDto.getFeuille()));
					}
					
					//fusion l'athlète/l'équipe
					diff = mergeActors(acteursEntites, entDto.getActeurs(), 
							maxDossard, maxOrdre, ent.getCategorie(), ent.getEquipe());
					
					// A group's passages are rebuilt when its first passage, sorted as in
					// engageGroup, has no sheet or another sheet id, or when it has none.
					if(entDto.getFeuille() != null && ent.getEnsemble() != null){
						List<Passage> passages = ent.getEnsemble().getParticipant().getPassages().stream()
			            		.sorted(Comparator.comparing(Passage::getOrdre))
			            		.collect(Collectors.toList());
						Collections.sort(passages, (p1, p2) -> {
							if(p1.getFeuilleDeMatch() != null
									&& p2.getFeuilleDeMatch() != null){
								return p1.getFeuilleDeMatch().getNumero().compareTo(
										p2.getFeuilleDeMatch().getNumero());
							}else{
								return p1.getFeuilleDeMatch() == null ? 1 :
									p2.getFeuilleDeMatch() == null ? -1 : 0;
							}
						});
						
	            		Optional<Passage> passage = passages.stream().findFirst();
	            		//en cas de changement de feuille de match supprimer les passages
	            		if(passage.isPresent()){
	            			if((passage.get().getFeuilleDeMatch() == null) 
	            					|| (passage.get().getFeuilleDeMatch() != null 
	            					&& !entDto.getFeuille().getId().equals(passage.get().getFeuilleDeMatch().getId()))){
	            				diff = true;
		            			ent.getEnsemble().getParticipant().getPassages().clear();
		            			this.createPassagesEns(ent.getCategorie(), ent.getEnsemble(), maxOrdre, entDto.getFeuille());
	            			}
	            		}else{
	            			diff = true;
	            			this.createPassagesEns(ent.getCategorie(), ent.getEnsemble(), maxOrdre, entDto.getFeuille());
	            		}
					}
				}
				
				if(diff){
					changed = true;
				}
			}
			
			
		}
		
		return changed;
	}

	/**
	 * The empty team is saved first for an identity; the caller adds the returned team to the
	 * category set.
	 */
	private EngagementEquipe engageEquipeMF(Categorie categorie, AtomicInteger maxDossard, AtomicInteger maxOrdre,
			EntiteDto dto) throws TechnicException{
		
		EngagementEquipe eng = new EngagementEquipe();
		eng = engagementEquipeRepository.save(eng);
		eng.setCategorie(categorie);
		eng.setHc(dto.isHc());
		
		if(dto.getClub() != null &&  dto.getClub().getId() != null){
			Optional<Club> optClub = clubRepository.findById(dto.getClub().getId());
			if(optClub.isPresent()){
				eng.setClub(optClub.get());
			}
		}
		
		// Each submitted entity becomes a new entity linked to this team as its parent.
		Set<EntiteMultiFormat> entites = new HashSet<>();
		if(dto.getEntites() != null && !dto.getEntites().isEmpty()){
			for(EntiteDto entiteDto : dto.getEntites()){
				//Creer l'entité et l'engagement associé
				entites.add(engageEntiteMF(categorie, maxDossard, maxOrdre, eng, entiteDto));
			}

		}
		
		eng.setEntites(entites);	
		eng.setLibelle(dto.getLibelle());
		eng.setNbChange(0);
		
		return eng;
	}

	/**
	 * The entity is saved before its subcategory is looked up; a missing subcategory raises
	 * TechnicException.
	 */
	private EntiteMultiFormat engageEntiteMF(Categorie categorie, AtomicInteger maxDossard, AtomicInteger maxOrdre,
			EngagementEquipe eng, EntiteDto entiteDto) throws TechnicException{
		//Creer l'entité et l'engagement associé
		EntiteMultiFormat entite = new EntiteMultiFormat();
		entite = entiteMultiFormatRepository.save(entite);
		
		//recuperation de la sous-categorie
		Optional<Categorie> optCatEntite = categorieRepository.findById(entiteDto.getCategorie().getId());
		if(!optCatEntite.isPresent())
			throw new TechnicException("Catégorie manquante");
		
		Categorie catEntite = optCatEntite.get();
		
		if(entiteDto.getClub() != null &&  entiteDto.getClub().getId() != null){
			Optional<Club> optClub = clubRepository.findById(entiteDto.getClub().getId());
			if(optClub.isPresent()){
				entite.setClub(optClub.get());
			}
		}
		
		// The DTO label and order fill both the plain and the multi-format fields.
		entite.setLibelle(entiteDto.getLibelle());
		entite.setLibelleMulti(entiteDto.getLibelle());
		entite.setOrdre(entiteDto.getOrdre());
		entite.setOrdreMulti(entiteDto.getOrdre());
		entite.setCategorie(catEntite);
		
		entite.setEquipeParent(eng);
		
		//Engagement par type
		switch(entiteDto.getType()){
			case ENS :
				EngagementEnsemble ens = new EngagementEnsemble();
				ens.setCategorie(catEntite);
				
				if(entiteDto.getClub() != null &&  entiteDto.getClub().getId() != null){
					Optional<Club> optClub = clubRepository.findById(entiteDto.getClub().getId());
					if(optClub.isPresent()){
						ens.setClub(optClub.get());
					}
				}
				
				// Only athletes that exist join the group, each receiving a bib if it has none for
				// the subcategory's event.
				Set<Acteur> acteurs = new HashSet<>();
				if(entiteDto.getActeurs() != null && !entiteDto.getActeurs().isEmpty()){
					for(ActeurLocalDto acteurDto : entiteDto.getActeurs()){
						if(acteurDto.getId() != null){
							Optional<Acteur> optActeur = acteurRepository.findById(acteurDto.getId());
							if(optActeur.isPresent()){
								Acteur acteur = optActeur.get();
								Optional<Dossard> optDossard = dossardRepository.findByEvenementAndActeur(
										catEntite.getEvenement(), acteur);
								if(!optDossard.isPresent()){
									Dossard dossard = new Dossard();
									dossard.setActeur(acteur);
									dossard.setEvenement(catEntite.getEvenement());
									dossard.setNumero(maxDossard.incrementAndGet());
									acteur.addDossard(dossard);
								}
								acteurs.add(acteur);
							}
						}
					}
				}
				ens.setActeurs(acteurs);
				
				// Sub-entries are always created as not out of competition, whatever the DTO says.
				ens.setHc(false);
				// Defaults to "Ensemble 1"; when the repository returns a label for this event and
				// club, the next one is derived, e.g. "Ensemble 3" gives "Ensemble 4".
				String maxLibelleEns = "Ensemble 1";
				
				List<String> libelles = ensembleRepository.findMaxNumeroEnsembleForEvenementAndClub(categorie.getEvenement(), ens.getClub());
				if(!CollectionUtils.isEmpty(libelles) && libelles.get(0) != null){
					//incrementer le libelle
					maxLibelleEns = generateNextName(libelles.get(0));
				}
				ens.setLibelle(maxLibelleEns);
				ens.setNbChange(0);
				//génération des passages
				this.createPassagesEns(catEntite, ens, maxOrdre, entiteDto.getFeuille());
				ens.setIsNewEngagement(Boolean.TRUE);
				entite.setEnsemble(ens);
				ens.setEntiteMultiFormat(entite);
				break;
			case EQU :
				EngagementEquipe equ = new EngagementEquipe();
				equ.setCategorie(catEntite);
				
				if(entiteDto.getClub() != null &&  entiteDto.getClub().getId() != null){
					Optional<Club> optClub = clubRepository.findById(entiteDto.getClub().getId());
					if(optClub.isPresent()){
						equ.setClub(optClub.get());
					}
				}
				
				//Creation des individuels 
				Set<EngagementIndividuel> indivs = new HashSet<>();
				if(entiteDto.getActeurs() != null && !entiteDto.getActeurs().isEmpty()){
					for(ActeurLocalDto acteurDto : entiteDto.getActeurs()){
						EngagementIndividuel engIndiv;
						if(acteurDto.getId() != null){
							Optional<Acteur> optActeur = acteurRepository.findById(acteurDto.getId());
							engIndiv = new EngagementIndividuel();
							if(optActeur.isPresent()){
								// When the team already has a club, each found athlete's club
								// replaces it, so the last athlete's club remains; a team without
								// a club keeps none.
								if(equ.getClub()!=null){
									equ.setClub(optActeur.get().getClub());
								}
								engIndiv.setActeur(optActeur.get());
								engIndiv.setCategorie(catEntite);
								engIndiv.setClub(optActeur.get().getClub());
								engIndiv.setEquipe(equ);
								engIndiv.setEvtCle(catEntite.getEvenement().getId());
								indivs.add(engIndiv);
								
								//gestion du numero de dossard 
								if(optActeur.isPresent()){
									Acteur acteur = optActeur.get();
									// The bib check here uses the parent category's event, whereas
									// the group and individual cases use the subcategory's event.
									Optional<Dossard> optDossard = dossardRepository.findByEvenementAndActeur(
											categorie.getEvenement(), acteur);
									if(!optDossard.isPresent()){
										Dossard dossard = new Dossard();
										dossard.setActeur(acteur);
										dossard.setEvenement(categorie.getEvenement());
										dossard.setNumero(maxDossard.incrementAndGet());
										acteur.addDossard(dossard);
									}
								}
							}
						}
					}
				}
				equ.setIndivs(indivs);
				equ.setHc(false);
				// Defaults to "Equipe 1", otherwise the label after the highest one found for this
				// event and club.
				String maxLibelleEqu = "Equipe 1";
				
				List<String> libellesEqu = equipeRepository.findMaxNumeroEquipeForEvenementAndClub(categorie.getEvenement(), equ.getClub());
				if(!CollectionUtils.isEmpty(libellesEqu) && libellesEqu.get(0) != null){
					//incrementer le libelle
					maxLibelleEqu = generateNextName(libellesEqu.get(0));
				}
				equ.setLibelle(maxLibelleEqu);
				equ.setNbChange(0);
				//génération des passages
				this.createPassagesEqu(catEntite, equ, maxOrdre, true);
				equ.setIsNewEngagement(Boolean.TRUE);
				entite.setEquipe(equ);
				equ.setEntiteMultiFormat(entite);
				break;
				
			case IND:
				// The individual entry is filled and saved only when the first submitted athlete
				// exists; otherwise the entity holds an empty entry.
				EngagementIndividuel ind = new EngagementIndividuel();
				
				if(!CollectionUtils.isEmpty(entiteDto.getActeurs()) && entiteDto.getActeurs().get(0).getId() != null){
					Optional<Acteur> act = acteurRepository.findById(entiteDto.getActeurs().get(0).getId());
					if(act.isPresent()){
						Acteur acteur = act.get();
						Optional<Dossard> optDossard = dossardRepository.findByEvenementAndActeur(
								catEntite.getEvenement(), acteur);
						if(!optDossard.isPresent()){
							Dossard dossard = new Dossard();
							dossard.setActeur(acteur);
							dossard.setEvenement(catEntite.getEvenement());
							dossard.setNumero(maxDossard.incrementAndGet());
							acteur.addDossard(dossard);
						}
						
						ind.setActeur(acteur);
						ind.setClub(acteur.getClub());
						ind.setCategorie(catEntite);
						ind.setEvtCle(catEntite.getEvenement().getId());
						
						// Passages are built on the sheet given with the first athlete.
						FeuilleDeMatchDto fdmDto = entiteDto.getActeurs().get(0).getFeuille();
						this.createPassagesIndiv(catEntite, ind, maxOrdre, fdmDto);
						
						ind = engagementIndividuelRepository.save(ind);
					}
				}
				entite.setIndiv(ind);
				ind.setEntiteMultiFormat(entite);
				
				break;
		}
		
		// Saving the subcategory persists the sub-entry attached to it above.
		categorieRepository.save(catEntite);
			
		return entite;
	}

	/**
	 * Methode utilisée uniquement lors de l'engagement, controle au préalable de l'existence de la feuille.
	 * 
	 * @param categorie
	 * @param eng
	 * @param maxOrdre 
	 * @param feuilleDeMatchDto 
	 */
	public void createPassagesIndiv(Categorie categorie, EngagementIndividuel eng, 
			AtomicInteger maxOrdre, FeuilleDeMatchDto feuilleDeMatchDto) {
		
		//recherche de la feuille par id ou si null par numero ou si pas la creer
		FeuilleDeMatch feuille = null;
		// The sheet is resolved by id when given, or by number within the category, creating it
		// when absent; an id that is not found leaves no sheet.
		boolean newFeuille = false;
		if(feuilleDeMatchDto != null){
			if(feuilleDeMatchDto.getId() != null){
				//recherche de l'objet existant
				Optional<FeuilleDeMatch> optFeuille = feuillesRepository.findById(feuilleDeMatchDto.getId());
				if(optFeuille.isPresent()){
					feuille = optFeuille.get();
				}
			}else{
				// newFeuille becomes true for any DTO without an id, even when an existing sheet
				// is found by number, which makes createPassagesIndivEnsemble generate passages
				// rather than copy a layout.
				newFeuille = true;
				//Recherche par numero pour eviter les problemes de doublons
				Optional<FeuilleDeMatch> optFeuille = feuillesRepository.findByNumeroAndCategorie(
						feuilleDeMatchDto.getNumero(), categorie);
				if(optFeuille.isPresent()){
					//OK mettre a jour cette feuille
					feuille = optFeuille.get();
				}else{
					//Creer une nouvelle feuille
					FeuilleDeMatch f = new FeuilleDeMatch();
					f.setCategorie(categorie);
					f.setEvenement(categorie.getEvenement());
					f.setDiscipline(categorie.getDiscipline());
					f.setNumero(feuilleDeMatchDto.getNumero());
					feuille = feuillesRepository.save(f);
				}
			}
			
		}
		
		//recuperation ou creation du participant
		Participant participant = null;
		// An existing participant is reused, so new passages are appended to its current list;
		// callers clear that list first when moving sheets.
		if(eng.getParticipant() != null){
			participant = eng.getParticipant();
		}else{
			participant = new Participant();
			participant.setCleCategorie(categorie.getIdCompet());
			participant.setEngagementIndiv(eng);
			participant.setEvenement(categorie.getEvenement());
		}
		
		// Passages are built before the participant is set on the entry.
		this.createPassagesIndivEnsemble(categorie, participant, maxOrdre, feuille, newFeuille);
		
		eng.setParticipant(participant);
	}
	
	/**
	 * Methode utilisée uniquement lors de l'engagement, controle au préalable de l'existence de la feuille
	 * 
	 * @param categorie
	 * @param eng
	 * @param feuilleDeMatchDto 
	 */
	public void createPassagesEns(Categorie categorie, EngagementEnsemble eng, AtomicInteger maxOrdre, 
			FeuilleDeMatchDto feuilleDeMatchDto) {
		
		//Creation des passages
		//recherche de la feuille par id ou si null la creer
		FeuilleDeMatch feuille = null;
		// Unlike createPassagesIndiv, a DTO without an id always creates a new sheet, with no
		// lookup by number.
		boolean newFeuille = false;
		if(feuilleDeMatchDto != null){
			if(feuilleDeMatchDto.getId() != null){
				//recherche de l'objet existant
				Optional<FeuilleDeMatch> optFeuille = feuillesRepository.findById(feuilleDeMatchDto.getId());
				if(optFeuille.isPresent()){
					feuille = optFeuille.get();
				}
			}else{
				newFeuille = true;
				FeuilleDeMatch f = new FeuilleDeMatch();
				f.setCategorie(categorie);
				f.setEvenement(categorie.getEvenement());
				f.setDiscipline(categorie.getDiscipline());
				f.setNumero(feuilleDeMatchDto.getNumero());
				feuille = feuillesRepository.save(f);
			}
			
		}

		//creation du participant
		Participant participant = new Participant();
		participant.setCleCategorie(categorie.getIdCompet());
		participant.setEngagementEns(eng);
		participant.setEvenement(categorie.getEvenement());
		
		this.createPassagesIndivEnsemble(categorie, participant, maxOrdre, feuille, newFeuille);
	
		eng.setParticipant(participant);
	}

	/**
	 * Methode utilisée uniquement lors de l'engagement par équipe, controle au préalable de l'existence 
	 * de la feuille car utilise uniquement les athlètes de l'équipe pour définir la/les fdm engagées.
	 * 
	 * @param categorie
	 * @param eng
	 * @param maxOrdre
	 */
	public void createPassagesEqu(Categorie categorie, EngagementEquipe eng, AtomicInteger maxOrdre, boolean isNew) {
		
		// The team's own participant gets no passages; passages go to each member's participant.
		Participant participantEqu = new Participant();
		participantEqu.setCleCategorie(categorie.getIdCompet());
		participantEqu.setEngagementEqu(eng);
		participantEqu.setEvenement(categorie.getEvenement());
		//gestion du numero max de la subdivision
		
		int ordreSubd = 0;
		
		//Creer les passages
		FeuilleDeMatch feuille = null;
		// For an existing team, every member gets a new participant with passages on the first
		// sheet found for the team, or without a sheet when none is found.
		if(!isNew){
			//Recuperation de la feuille de match à partir de l'équipe
			List<FeuilleDeMatch> feuilles = feuillesRepository.findByEngagementEquipe(eng);
			if(!CollectionUtils.isEmpty(feuilles)){
				//On prend la 1ere seule pour l'instant, il n'y en a qu'une seule en théorie
				feuille = feuilles.get(0);
			}
			
			if(!CollectionUtils.isEmpty(eng.getIndivs())){
				for(EngagementIndividuel ind : eng.getIndivs()){
					Participant participant = new Participant();
					participant.setEngagementIndiv(ind);
					participant.setEvenement(categorie.getEvenement());
					participant.setCleCategorie(categorie.getIdCompet());
					//Generation des participants individuels : la feuille de match a été controlée pour éviter une erreur fonctionnelle potentielle
					this.createPassagesIndivEnsemble(categorie, participant, maxOrdre, feuille, false);
					ind.setParticipant(participant);
					
				}
			}
			
		}else{
			//Regarder s'il existe des équipes engagées
			Integer max;
			
			// Sheet numbers continue after the highest number used in the parent competition when
			// there is a parent category, otherwise in this category; none gives 0.
			if(categorie.getCategorieParent() != null){
				max = feuillesRepository.findMaxNumeroForCategorie(categorie.getCategorieParent().getIdCompet());
			}else{
				max = feuillesRepository.findMaxNumeroForCategorie(categorie.getIdCompet());
			}
			if(max == null){
				max = 0;
			}
			//S'il y a des équipes engagées
			if(!CollectionUtils.isEmpty(eng.getIndivs()) && !CollectionUtils.isEmpty(eng.getCategorie().getEquipes())){
				Participant participantExemple = null;
				
				//on se base sur le 1er engagement de la catégorie parent
				if(categorie.getCategorieParent() != null){
					List<Participant> participantExempleList = participantRepository.findParticipantByCleCategorieAndCleTypeCategorie(
							categorie.getCategorieParent().getIdCompet(), categorie.getIdFFG());
					//par securite filtre sur la liste pour ne récupérer que le 1er participant dispo
					Optional<Participant> participantExempleOpt = participantExempleList.stream().filter(p1 -> !CollectionUtils.isEmpty(p1.getPassages())).findAny();
					if(participantExempleOpt.isPresent()){
						participantExemple = participantExempleOpt.get();
					}
				}else{
					Optional<EngagementEquipe> optEng = eng.getCategorie().getEquipes().stream()
							.filter(e -> e.getParticipant() != null && !CollectionUtils.isEmpty(e.getParticipant().getPassages())).findAny();
					if(optEng.isPresent()){
						participantExemple = optEng.get().getParticipant();
					}
				}
				
				if(participantExemple != null){
					//Il existe une equipe engagée, on repart sur les mêmes regroupement associés
					List<Passage> passagesExemples = participantExemple.getPassages();
					// Maps each model sheet number to a new sheet, so all members share one copy
					// per model sheet, e.g. model sheets 4 and 5 with maximum 9 become sheets 10
					// and 11.
					Map<Integer, FeuilleDeMatch> map = new HashMap<>();
					for(EngagementIndividuel ind : eng.getIndivs()){
						Participant participant = new Participant();
						participant.setEngagementIndiv(ind);
						participant.setEvenement(categorie.getEvenement());
						participant.setCleCategorie(categorie.getIdCompet());
					
						//Generation des passages dans les feuilles idoines
						List<Passage> passages = new ArrayList<Passage>();
						for(Passage p : passagesExemples){
							//Recherche ou creation de la fdm
							FeuilleDeMatch fdm = null;
							if(map.containsKey(p.getFeuilleDeMatch().getNumero())){
								//Recherche de la feuille de match dans le cache
								fdm = map.get(p.getFeuilleDeMatch().getNumero());
							}else{
								//Creation de la feuille
								fdm = new FeuilleDeMatch();
								fdm.setAppareil(p.getFeuilleDeMatch().getAppareil());
								fdm.setEvenement(categorie.getEvenement());
								fdm.setNumero(++max);
								fdm.setRegroupement(p.getFeuilleDeMatch().getRegroupement());
								fdm.setRotation(p.getFeuilleDeMatch().getRotation());
								
								map.put(p.getFeuilleDeMatch().getNumero(), fdm);
								fdm = feuillesRepository.save(fdm);
							}
							
							Passage passage = new Passage();
							passage.setFeuilleDeMatch(fdm);
							passage.setActeur(ind.getActeur());
							passage.setCodeAppareil(p.getCodeAppareil());
							passage.setIdAppareil(p.getIdAppareil());
							passage.setIndex(p.getIndex());
							passage.setLibelleApp(p.getLibelleApp());
							passage.setNbElement(p.getNbElement());
							// Each copied passage takes the next order number, keeping the model's
							// apparatus, index, grouping, rotation and subdivision.
							passage.setOrdre(maxOrdre.getAndIncrement());
							passage.setRegroupement(p.getRegroupement());
							passage.setRotation(p.getRotation());
							passage.setSubdAppareil(p.getSubdAppareil());
							
							passage.setParticipant(participant);
							passages.add(passage);
							
						}
						participant.setPassages(passages);
						ind.setParticipant(participant);
						// After each member the counter moves to the next multiple of ten strictly
						// above, e.g. 53 becomes 60.
						maxOrdre.set(maxOrdre.intValue() + ((maxOrdre.intValue() % 10)>0?(10-(maxOrdre.intValue() % 10)):10));
						
					}
				
				}else{
					//Génération de l'équipe avec éventuellement un appareil par feuille et des noms de feuille incrémentés
					//tout de meme recherche de la rotation associée
					List<Rotation> rotations;
					if(categorie.getCategorieParent() != null){
						rotations = rotationRepository.findRotationByCategory(categorie.getCategorieParent().getIdCompet());
					}else{
						rotations = rotationRepository.findRotationByCategory(categorie.getIdCompet());
					}
					
					// Without a model, one sheet per apparatus is shared by all members; with
					// rotations it is tied to the first rotation and a new numbered subdivision,
					// otherwise to the category and its discipline.
					Map<Long, FeuilleDeMatch> mapAppFeuille = new HashMap<>();
					for(EngagementIndividuel ind : eng.getIndivs()){
						Participant participant = new Participant();
						participant.setEngagementIndiv(ind);
						participant.setEvenement(categorie.getEvenement());
						participant.setCleCategorie(categorie.getIdCompet());
					
						List<Passage> passages = new ArrayList<Passage>();
						
						if(!CollectionUtils.isEmpty(categorie.getParametreAppareils())){
							for(ParametreAppareil param : categorie.getParametreAppareils()){
								//Recherche ou creation de la fdm
								if(mapAppFeuille.containsKey(param.getAppareil().getId())){
									//Recherche de la feuille de match dans le cache
									feuille = mapAppFeuille.get(param.getAppareil().getId());
								}else{
									//Creation de la feuille pour l'individuel + appareil et set de la rotation
									feuille = new FeuilleDeMatch();
									feuille.setNumero(++max);
									feuille.setEvenement(categorie.getEvenement());
									if(!CollectionUtils.isEmpty(rotations)){
										feuille.setRotation(rotations.get(0));
										//creer la sous division
										SubDivisionAppareil subdApp = new SubDivisionAppareil();
										subdApp.setEvenement(categorie.getEvenement());
										subdApp.setAppareil(param.getAppareil());
										subdApp.setOrdre(++ordreSubd);
										subdApp.setSubDivision(rotations.get(0).getSubDivision());
										feuille.setAppareil(subdAppRepository.save(subdApp));
										
									}else{
										feuille.setCategorie(categorie);
										feuille.setDiscipline(categorie.getDiscipline());
									}
									
									feuille = feuillesRepository.save(feuille);
									mapAppFeuille.put(param.getAppareil().getId(), feuille);
								}
								
								// Each apparatus gets nbPassage passages indexed from 1, with
								// consecutive order numbers.
								for(int i=1;i<=param.getNbPassage();i++){
									Passage passage = new Passage();
									if(participant.getEngagementIndiv() != null){
										passage.setActeur(participant.getEngagementIndiv().getActeur());
									}
									
									if(param.getAppareil() != null){
										passage.setCodeAppareil(param.getAppareil().getAbbreviation());
										passage.setIdAppareil(param.getAppareil().getId());
										passage.setLibelleApp(param.getAppareil().getLibelle());
									}
									passage.setIndex(i);
									passage.setOrdre(maxOrdre.getAndIncrement());
									
									passage.setParticipant(participant);
									if(feuille != null){
										passage.setFeuilleDeMatch(feuille);
										if(feuille.getRotation() != null){
											passage.setRotation(feuille.getRotation());
										}
										
										passage.setRegroupement(feuille.getRegroupement());
									}
										
									passages.add(passage);
								}
							}
						}
						
						participant.setPassages(passages);
						ind.setParticipant(participant);
					}
				}
				
				
			}else{
				//Degénération de l'équipe avec toutes les possibilités pour tous les athelêtes même s'il n'y en a qu'un
				List<Rotation> rotations;
				// Same per-apparatus generation when the team has no members or the category has
				// no teams yet; with no members no passage is created.
				if(categorie.getCategorieParent() != null){
					rotations = rotationRepository.findRotationByCategory(categorie.getCategorieParent().getIdCompet());
				}else{
					rotations = rotationRepository.findRotationByCategory(categorie.getIdCompet());
				}
				
				Map<Long, FeuilleDeMatch> mapAppFeuille = new HashMap<>();
				for(EngagementIndividuel ind : eng.getIndivs()){
					Participant participant = new Participant();
					participant.setEngagementIndiv(ind);
					participant.setEvenement(categorie.getEvenement());
					participant.setCleCategorie(categorie.getIdCompet());
				
					List<Passage> passages = new ArrayList<Passage>();
					
					if(!CollectionUtils.isEmpty(categorie.getParametreAppareils())){
						for(ParametreAppareil param : categorie.getParametreAppareils()){
							//Recherche ou creation de la fdm
							if(mapAppFeuille.containsKey(param.getAppareil().getId())){
								//Recherche de la feuille de match dans le cache
								feuille = mapAppFeuille.get(param.getAppareil().getId());
							}else{
								//Creation de la feuille pour l'individuel + appareil et set de la rotation
								feuille = new FeuilleDeMatch();
								feuille.setNumero(++max);
								feuille.setEvenement(categorie.getEvenement());
								if(!CollectionUtils.isEmpty(rotations)){
									feuille.setRotation(rotations.get(0));
									//creer la sous division
									SubDivisionAppareil subdApp = new SubDivisionAppareil();
									subdApp.setEvenement(categorie.getEvenement());
									subdApp.setAppareil(param.getAppareil());
									subdApp.setOrdre(++ordreSubd);
									subdApp.setSubDivision(rotations.get(0).getSubDivision());
									feuille.setAppareil(subdAppRepository.save(subdApp));
									
								}else{
									feuille.setCategorie(categorie);
									feuille.setDiscipline(categorie.getDiscipline());
								}
								
								feuille = feuillesRepository.save(feuille);
								mapAppFeuille.put(param.getAppareil().getId(), feuille);
								
							}
							
							for(int i=1;i<=param.getNbPassage();i++){
								Passage passage = new Passage();
								if(participant.getEngagementIndiv() != null){
									passage.setActeur(participant.getEngagementIndiv().getActeur());
								}
								
								if(param.getAppareil() != null){
									passage.setCodeAppareil(param.getAppareil().getAbbreviation());
									passage.setIdAppareil(param.getAppareil().getId());
									passage.setLibelleApp(param.getAppareil().getLibelle());
								}
								passage.setIndex(i);
								passage.setOrdre(maxOrdre.getAndIncrement());
								
								passage.setParticipant(participant);
								if(feuille != null){
									passage.setFeuilleDeMatch(feuille);
									if(feuille.getRotation() != null){
										passage.setRotation(feuille.getRotation());
									}
									
									passage.setRegroupement(feuille.getRegroupement());
								}
									
									
								passages.add(passage);
							}
						}
					}
		
					participant.setPassages(passages);
					ind.setParticipant(participant);
				}
			}
		}
		
		// The team participant is set last, after the members' participants.
		eng.setParticipant(participantEqu);
	
	}
	
	/**
	 * Methode de génération des différents passages pour composition de nouvelles fdm.
	 * 
	 * @param categorie
	 * @param participant
	 * @param maxOrdre
	 * @param feuille
	 * @param newFeuille
	 */
	public void createPassagesIndivEnsemble(Categorie categorie, Participant participant, AtomicInteger maxOrdre, 
			FeuilleDeMatch feuille,
			boolean newFeuille) {
		
		//gestion de l'ordre au mieux
		if(maxOrdre.get() == 0 && feuille != null && feuille.getPassages() != null){
			int max = 0;
			for(int i=0;i<feuille.getPassages().size();i++){
				Passage p = feuille.getPassages().get(i);
				max = max < p.getOrdre().intValue() ? p.getOrdre() : max;
			}
			maxOrdre.set(max > 0 ? (max + ((max % 10)>0?(10-(max % 10)):10)) : 0);
		}
					
		// New passages are appended to the participant's existing list, or to a new list when it
		// has none.
		List<Passage> passages = participant.getPassages();
		if(passages == null){
			passages = new ArrayList<Passage>();
		}
		
		// Keeps the sheet's passages that belong to another participant; a participant without an
		// id counts all passages that have a participant.
		List<Passage> subList = new ArrayList<>();
		if(feuille != null && !CollectionUtils.isEmpty(feuille.getPassages())){
			subList = feuille.getPassages().stream().filter(p1 -> p1.getParticipant() != null && !p1.getParticipant().getId().equals(participant.getId()))
			.collect(Collectors.toList());
		}
		
		// An existing sheet that already holds other participants' passages, and was not resolved
		// from a DTO without id, gets a copy of an example participant's layout.
		if(feuille != null && !newFeuille && !CollectionUtils.isEmpty(feuille.getPassages()) && !CollectionUtils.isEmpty(subList)){
			//Si on reprend une feuille existante, on regénère les passages au besoin à partir des indivs engagés à appareil hors sol, ...
			
			//Recuperation d'un engagement d'une catégorie similaire au projet pour copie
			List<Passage> passExemples = getPassagesFromParticipant(subList, categorie);
			
			if(!CollectionUtils.isEmpty(passExemples)){
				// The new participant also takes the example participant's organigramme.
				participant.setOrganigramme(passExemples.get(0).getParticipant().getOrganigramme());
				for(Passage p : passExemples){
					Passage passage = new Passage();
					if(participant.getEngagementIndiv() != null){
						passage.setActeur(participant.getEngagementIndiv().getActeur());
					}
					
					passage.setCodeAppareil(p.getCodeAppareil());
					passage.setFeuilleDeMatch(p.getFeuilleDeMatch());
					if(p.getFeuilleDeMatch() != null){
						passage.setRotation(p.getFeuilleDeMatch().getRotation());
					}
					passage.setRegroupement(p.getRegroupement());
					passage.setIdAppareil(p.getIdAppareil());
					passage.setLibelleApp(p.getLibelleApp());
					passage.setIndex(p.getIndex());
					int ordre = 0;
					if(p.getFeuilleDeMatch() != null && !CollectionUtils.isEmpty(p.getFeuilleDeMatch().getPassages())){
						// The copied passage is ordered after the last passage of the example's
						// sheet plus its index, e.g. last order 42 and index 2 give 44; without
						// passages the counter is used.
						int ordreOld = p.getFeuilleDeMatch().getPassages().get(p.getFeuilleDeMatch().getPassages().size() - 1).getOrdre();
						ordre = ordreOld + p.getIndex(); 
					}else{
						ordre =	maxOrdre.getAndIncrement();
					}
					
					passage.setOrdre(ordre);
					
					passage.setParticipant(participant);
					passages.add(passage);
				}
			}
		
			//gerer l'update des ordres arrondis en cas d'ajout de passages sur la même feuille de match
			maxOrdre.set(maxOrdre.intValue() + ((maxOrdre.intValue() % 10)>0?(10-(maxOrdre.intValue() % 10)):10));
			
			participant.setPassages(passages);
		}else{
			// Passages come from ParametreAppareil, else from ParametrageAppareil, else none;
			// afterwards the counter is rounded to the next ten, e.g. 34 becomes 40.
			if(!CollectionUtils.isEmpty(categorie.getParametreAppareils())){
				for(ParametreAppareil param : categorie.getParametreAppareils()){
					for(int i=1;i<=param.getNbPassage();i++){
						Passage passage = new Passage();
						if(participant.getEngagementIndiv() != null){
							passage.setActeur(participant.getEngagementIndiv().getActeur());
						}
						
						if(param.getAppareil() != null){
							passage.setCodeAppareil(param.getAppareil().getAbbreviation());
							passage.setIdAppareil(param.getAppareil().getId());
							passage.setLibelleApp(param.getAppareil().getLibelle());
						}
						passage.setIndex(i);
						passage.setOrdre(maxOrdre.getAndIncrement());
						
						passage.setParticipant(participant);
						// The sheet, its rotation and grouping are set only when a sheet was
						// resolved or flagged as new.
						if(newFeuille || feuille!=null){
							passage.setFeuilleDeMatch(feuille);
							if(feuille.getRotation() != null){
								passage.setRotation(feuille.getRotation());
							}
							
							passage.setRegroupement(feuille.getRegroupement());
						}
						
						
						passages.add(passage);
					}
				}
			}else if(!CollectionUtils.isEmpty(categorie.getParametrageAppareil())){
				// Uses getNb as the passage count per apparatus, indexed from 1, and sets no
				// grouping.
				for(ParametrageAppareil param : categorie.getParametrageAppareil()){
					for(int i=1;i<=param.getNb();i++){
						Passage passage = new Passage();
						if(participant.getEngagementIndiv() != null){
							passage.setActeur(participant.getEngagementIndiv().getActeur());
						}
						if(param.getAppareil() != null){
							passage.setCodeAppareil(param.getAppareil().getAbbreviation());
							passage.setIdAppareil(param.getAppareil().getId());
							passage.setLibelleApp(param.getAppareil().getLibelle());
						}
						passage.setIndex(i);
						passage.setOrdre(maxOrdre.getAndIncrement());
						
						passage.setParticipant(participant);
						if(newFeuille || feuille!=null){
							passage.setFeuilleDeMatch(feuille);
							if(feuille.getRotation() != null){
								passage.setRotation(feuille.getRotation());
							}
						}
						
						passages.add(passage);
					}
				}
			}
			
			//gerer l'update des ordres arrondis en cas d'ajout de passages sur la même feuille de match
			maxOrdre.set(maxOrdre.intValue() + ((maxOrdre.intValue() % 10)>0?(10-(maxOrdre.intValue() % 10)):10));
			
			participant.setPassages(passages);
		}
	}
	
	/**
	 * Methode de filtrage des engagements existants pour préremplissage de la grille des passages.
	 * 
	 * @param subList
	 * @param cat
	 * @return
	 */
	private List<Passage> getPassagesFromParticipant(List<Passage> subList, Categorie cat){
		// Picks the first passage whose participant's entry belongs to the category and returns
		// all of that participant's passages; otherwise the first passage's participant is used,
		// so subList must not be empty.
		List<Passage> passExemples = new ArrayList<>();
		for(Passage p : subList){
			if(isPassageInCategorie(p, cat.getId())){
				passExemples.add(p);
				break;
			}
		}
		if(!passExemples.isEmpty()){
			return passExemples.get(0).getParticipant().getPassages();
		}else{
			return subList.get(0).getParticipant().getPassages();
		}
		
	}
	
	/**
	 * Checks the category of the participant's individual, group or team entry, in that order;
	 * false when there is no participant or entry.
	 */
	private boolean isPassageInCategorie(Passage p, Long idCat){
		if(p.getParticipant() != null){
			if(p.getParticipant().getEngagementIndiv() != null){
				return p.getParticipant().getEngagementIndiv().getCategorie().getId().equals(idCat);
			}else if(p.getParticipant().getEngagementEns() != null){
				return p.getParticipant().getEngagementEns().getCategorie().getId().equals(idCat);
			}else if(p.getParticipant().getEngagementEqu() != null){
				return p.getParticipant().getEngagementEqu().getCategorie().getId().equals(idCat);
			}
		}
		
		return false;
	}
	
	/**
	 * Methode de génération du libelle suivant d'un ensemble à partir du dernier.
	 * 
	 * @param name
	 * @return
	 */
	private String generateNextName(String name){
		// Returns an empty string unless the name has exactly two space-separated parts with a
		// digit-only second part, e.g. "Equipe 9" gives "Equipe 10" while "Equipe A" gives "".
		String result = "";
		
		if(name != null){
			//decoupage des parties
			String[] parts = name.split(" ");
			if(parts != null && parts.length == 2 && NumberUtils.isDigits(parts[1])){
				Integer max = Integer.valueOf(parts[1]) + 1;	
				result = parts[0] + " " + max;
			}
		}
		
		return result;
	}
}
