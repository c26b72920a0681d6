/*
 * Manages gymnastics competition categories: it reads and configures them, recalculates apparatus
 * scores, lists entrants with their first match sheet and medical-certificate status, and runs
 * head-to-head matches and their point scoring. Configuration saves each category and then replays
 * every stored passage score through the judge scoring service, so the new apparatus settings take
 * effect. Entrant listing maps the category type to DTOs, attaches the lowest-numbered match sheet
 * where each entrant appears, and can flag expired certificates. Match handling creates the duel
 * list on first access, merges client edits, recomputes duel points from the category's ModeDuel,
 * and sums them into the match score.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.scoregym.business.notation.JugeArbitreBusiness;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.CategorieLigthDto;
import fr.zensato.scoregym.dto.local.CategorieLocalDto;
import fr.zensato.scoregym.dto.local.DuelDto;
import fr.zensato.scoregym.dto.local.EntiteDto;
import fr.zensato.scoregym.dto.local.EntiteDuelDto;
import fr.zensato.scoregym.dto.local.ExecuteMethodeDto;
import fr.zensato.scoregym.dto.local.MatchDto;
import fr.zensato.scoregym.dto.local.NoteDto;
import fr.zensato.scoregym.dto.local.NotePassageDto;
import fr.zensato.scoregym.dto.local.ParametreAppareilDto;
import fr.zensato.scoregym.dto.local.ordo.FeuilleDeMatchDto;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.Duel;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.Juge;
import fr.zensato.scoregym.model.Match;
import fr.zensato.scoregym.model.ModeDuel;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ParametreCorps;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NoteCorps;
import fr.zensato.scoregym.model.note.NoteElement;
import fr.zensato.scoregym.model.note.NoteJuge;
import fr.zensato.scoregym.model.note.NotePassage;
import fr.zensato.scoregym.model.note.NoteTotaleElement;
import fr.zensato.scoregym.repository.ActeurRepository;
import fr.zensato.scoregym.repository.DuelRepository;
import fr.zensato.scoregym.repository.EngagementEnsembleRepository;
import fr.zensato.scoregym.repository.EngagementEquipeRepository;
import fr.zensato.scoregym.repository.EngagementIndividuelRepository;
import fr.zensato.scoregym.repository.MatchRepository;
import fr.zensato.scoregym.repository.ParametreAppareilRepository;
import fr.zensato.scoregym.repository.note.NoteJugeRepository;
import fr.zensato.scoregym.validator.validators.ParametreAppareilValidator;
import fr.zensato.scoregym.validator.validators.ParametreCorpsValidator;

import jakarta.transaction.Transactional;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Every public method runs in one transaction that rolls back on any Exception, checked ones
 * included, so a failure partway through a multi-category update undoes the earlier saves.
 */
@Service
@Transactional(rollbackOn = Exception.class)
public class CategorieBusiness extends AbstractBusiness {

   @Autowired
   ParametreAppareilValidator appareilValidator;

   @Autowired
   ParametreCorpsValidator corpsValidator;

   @Autowired
   NoteJugeRepository noteJugeRepository;

   @Autowired
   ParametreAppareilRepository parametreAppareilRepository;

   /**
    * Receives the rebuilt passage scores in reCalcule; createNote is what actually recomputes and
    * stores them.
    */
   @Autowired
   JugeArbitreBusiness jugeArbitreBusiness;

   @Autowired
   EngagementEnsembleRepository engagementEnsembleRepository;

   @Autowired
   EngagementIndividuelRepository engagementIndividuelRepository;
   
   @Autowired
   EngagementEquipeRepository engagementEquipeRepository;

   @Autowired
   MatchRepository matchRepository;

   @Autowired
   DuelRepository duelRepository;
   
   @Autowired
   ActeurRepository acteurRepository;
   
   /**
    * Gives the official ranking that getCategoryWithRank copies onto the category DTO.
    */
   @Autowired
   PalmaresTemplateBusiness palmaresTemplateBusiness;
   
   /**
    * Gives the first match sheets of an event; fillFeuille searches them for each entrant.
    */
   @Autowired
   FeuilleMatchBusiness feuilleMatchBusiness;

   /**
    * Reads every category with no event filter.
    */
   public List<Categorie> findAllLocal() {
      return categorieRepository.findAll();
   }
   
   /**
    * Ajout des rangs et place officiels dans le dto categorie
    * @param id
    * @return
    */
   public CategorieLocalDto getCategoryWithRank(Long id) throws BusinessException {
	   // An unknown id is turned into a BusinessException rather than an empty result.
	   Optional<Categorie> cat = categorieRepository.findById(id);
	   if (!cat.isPresent()) {
		   throw exceptionFactory.createBusinessException("error");
	   }
	   
	   CategorieLocalDto result = new CategorieLocalDto(cat.get());
	   // Ranks are computed on the entity, so the DTO built above gets them only through the id
	   // matching below.
	   CategoriePalmaresDto palDto = palmaresTemplateBusiness.setRankEngages(cat.get());
	   // Each ranked entry is found by a linear search on id, and an entrant missing from the
	   // ranking keeps no rank. Individuals and ensembles carry the rank on their note; teams
	   // carry it on their total note.
	   if (!CollectionUtils.isEmpty(result.getIndividuels())) {
		   result.getIndividuels().stream().forEach(ind -> {
			   Optional<EntitePalmaresDto> optInd = palDto.getEngages().stream().filter(eng -> eng.getId().equals(ind.getId())).findAny();
			   if (optInd.isPresent()) {
				   ind.getNote().setRank(optInd.get().getDisplayedRank());
			   }
		   });
	   }
	   if (!CollectionUtils.isEmpty(result.getEquipes())) {
		   result.getEquipes().stream().forEach(equ -> {
			   Optional<EntitePalmaresDto> optEqu = palDto.getEngages().stream().filter(eng -> eng.getId().equals(equ.getId())).findAny();
			   if (optEqu.isPresent()) {
				   equ.getNoteTotale().setRank(optEqu.get().getDisplayedRank());
			   }
		   });
	   }
	   if (!CollectionUtils.isEmpty(result.getEnsembles())) {
		   result.getEnsembles().stream().forEach(ens -> {
			   Optional<EntitePalmaresDto> optEns = palDto.getEngages().stream().filter(eng -> eng.getId().equals(ens.getId())).findAny();
			   if (optEns.isPresent()) {
				   ens.getNote().setRank(optEns.get().getDisplayedRank());
			   }
		   });
	   }
	   return result;
   }

   /**
    * Same lookup as getCategoryWithRank, but it returns the entity. A missing id throws instead of
    * returning null.
    */
   public Categorie findById(Long id) throws BusinessException {
      Optional<Categorie> cat = categorieRepository.findById(id);
      if (!cat.isPresent()) {
         throw exceptionFactory.createBusinessException("error");
      }

      return cat.get();
   }

   /**
    * The event id arrives as text and is parsed with Long.valueOf, so a non-numeric value throws
    * NumberFormatException.
    */
   public List<Categorie> findAllByEvent(String eventId) {
      List<Categorie> cats = new ArrayList<>();
      cats = categorieRepository.findByEvenement(Long.valueOf(eventId));
      return cats;
   }
   
   /**
    * The delay is in minutes. With a delay of 30 the cutoff is the current time minus 30 minutes,
    * and the repository query gets that instant to choose which categories count as active.
    */
   public List<String> findActivesCategoriesIds(Integer delay) {
      List<String> categoriesId = new ArrayList<>();
      // Date courante moins le délai (en minutes)
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date());
      calendar.add(Calendar.MINUTE, -delay);
      categoriesId = categorieRepository.findActivesCategoriesIds(calendar.getTime());

      return categoriesId;
   }

   /**
    * Finds the categories that stand for the same FFG category across merged events. Without a
    * merge, only the category named by the DTO id is returned. If the event is unknown, the list
    * is empty.
    */
   public List<Categorie> getCategorieDoublon(CategorieLocalDto dto) {
      List<Categorie> categories = new ArrayList<>();

      Optional<Evenement> evenementOpt = evenementRepository.findById(dto.getIdEvenement());
      if (evenementOpt.isPresent()) {
         List<Long> eventIds = new ArrayList<>();
         Evenement evenement = evenementOpt.get();
         // For a merged event, the search covers this event plus every merged event whose id is
         // not the merge's main key. It then matches on the DTO's FFG id, not on the category id.
         if (evenement.getFusion() != null) {
            eventIds.add(evenement.getId());
            List<Evenement> events = evenement.getFusion().getEvenements().stream().filter(evt -> !evt.getId().equals(evenement.getFusion().getEvtPrincipalCle())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(events)) {
               eventIds.addAll(events.stream().map(Evenement::getId).collect(Collectors.toList()));
            }
            categories = categorieRepository.findByEvenementAndIdFFG(eventIds, dto.getIdFFG());
         } else {
            // Without a merge, no FFG lookup is done; the list holds at most the DTO's own
            // category.
            Optional<Categorie> categorieOpt = categorieRepository.findById(dto.getId());
            if (categorieOpt.isPresent()) {
               categories.add(categorieOpt.get());
            }
         }
      }
      return categories;
   }

   /**
    * Met à jour les catégories d'un évènement à partir d'une liste de catégories
    * 
    * @param categories
    * @throws GenericException
    */
   @Transactional(rollbackOn = Exception.class)
   public Categorie updateCategorieEvenementConfig(List<Categorie> categories, CategorieLocalDto dto) throws GenericException {
      // A blank Categorie is returned when no category in the list has the DTO's id. Callers must
      // not assume the result is persisted.
      Categorie categorieToReturn = new Categorie();
      for (Categorie categorie : categories) {
         // Configuration de la méthode de notation
         if (!(categorie.getIdMethodeNotation() == dto.getIdMethodeNotation())) {
            categorie.setIdMethodeNotation(dto.getIdMethodeNotation());
         }

         // Configuration des paramètres appareils à partir de la liste d'appareils
         // sélectionnés
         List<ParametreAppareil> listAppareils = new ArrayList<>();
         // Apparatus settings are rebuilt in the DTO's order, with ordre counting up from 0. Each
         // one is validated before conversion, and a validation exception rolls back the whole
         // update. An empty or null DTO list removes every setting from the category.
         if (!CollectionUtils.isEmpty(dto.getParametreAppareils())) {
            int ordre = 0;
            for (ParametreAppareilDto appareilDto : dto.getParametreAppareils()) {
               appareilValidator.validate(appareilDto);
               listAppareils.add(ParametreAppareilBusiness.ParametreAppareilFromDto(appareilDto, categorie, ordre++, corpsValidator));
            }
            // The existing collection is cleared and refilled in place, so the entity keeps the
            // same collection instance.
            categorie.getParametreAppareils().clear();
            categorie.getParametreAppareils().addAll(listAppareils);
         } else {
        	 categorie.getParametreAppareils().removeAll(categorie.getParametreAppareils());
         }

         // Configuration des impressions
         categorie.setImpression(dto.isImpression());

         // mise à jour du statut de la catégorie
         if (categorie.getStatut() != dto.getStatut()) {
            categorie.setStatut(dto.getStatut());
         }
         if(categorie.getDateValidationPalmares() != dto.getDateValidationPalmares()) {
        	 categorie.setDateValidationPalmares(dto.getDateValidationPalmares());
         }
         // The category is saved before the team-passage count and the score replay. Both of those
         // read the data back: the first through a repository query on the category id, the second
         // through the updated apparatus settings.
         categorieRepository.save(categorie);
         // Only team types (EQU, EQU_ENS) keep a per-team count of expected passages, and it
         // depends on the apparatus settings just applied.
         if (dto.getType() == TypeEngage.EQU_ENS || dto.getType() == TypeEngage.EQU) {
        	 calculateAndSaveTotalNbPassageEquipe(dto, categorie.getId());
         }
         // Recalculating after the settings change makes every stored passage score follow the new
         // judge counts and scoring method.
         reCalculNotes(categorie);
         categorie.setHasBeenConfigured(dto.getHasBeenConfigured());
         // Every category in the list is saved, but only the one matching the DTO id is returned.
         if (categorie.getId().equals(dto.getId())) {
            categorieToReturn = categorieRepository.save(categorie);
         } else {
            categorieRepository.save(categorie);
         }
      }
      return categorieToReturn;
   }

   /**
    * Réupère et retourne la liste des NoteAppareil d'une catégorie
    * 
    * @param categorie
    * @return
    */
   private List<NoteAppareil> getListNoteAppareilFromCategorie(Categorie categorie) {
	   // Collects the apparatus scores to replay. IND and ENS read their own scores. EQU adds the
	   // individual scores of team members to the team scores. Any other type, such as EQU_ENS,
	   // yields an empty list and so triggers no recalculation.
	   List<NoteAppareil> listAppareil = new ArrayList<>();
	      switch (categorie.getType()) {
	      case IND:
	    	  listAppareil = noteAppareilRepository.findAllByCategorieIndiv(categorie);
	    	  break;
	      case ENS:
	    	  listAppareil = noteAppareilRepository.findAllByCategorieEns(categorie);
	    	  break;
	      case EQU:
	    	  listAppareil = noteAppareilRepository.findAllByCategorieEqu(categorie);
	    	  listAppareil.addAll(noteAppareilRepository.findIndivForCategorieEqu(categorie));
	      default:
	    	  break;
	      }
	return listAppareil;
   }

   /**
    * Récupère les notes appareils d'une catégorie et les recalcule
    * @param categorie
    * @throws GenericException 
    */
   public void reCalculNotes(Categorie categorie) throws GenericException {

	   // Thin entry point: fetch the category's apparatus scores, then replay each passage through
	   // reCalcule.
	   List<NoteAppareil> notes = getListNoteAppareilFromCategorie(categorie);
	   reCalcule(notes,categorie);
   }

   /**
    * Recalcule et enregistre la note de chaque passage des notes appareils
 * @param listNoteAppareil
    * @param categorie
 * @throws GenericException
 */
    public void reCalcule(List<NoteAppareil> listNoteAppareil, Categorie categorie) throws GenericException {
	   
	   // Works on copies, so changes that createNote makes to the underlying collections cannot
	   // disturb the iteration. Passages are replayed in ascending passage number, because later
	   // passages can depend on earlier totals.
	   if (!CollectionUtils.isEmpty(listNoteAppareil)) {

	       List<NoteAppareil> notesAppareilsTemp = new ArrayList<>(listNoteAppareil);
		   for (NoteAppareil noteApp : notesAppareilsTemp) {
		       List<NotePassage> notesPassagesTemp =  new ArrayList<>(noteApp.getNotesPassage());
		       notesPassagesTemp.sort(Comparator.comparing(NotePassage::getPassage));
			   for (NotePassage notePass : notesPassagesTemp) {
				   
				   
				   // The entrant DTO carries the engagement id that matches the total score's
				   // type. An individual is flagged as a team member when its engagement has a
				   // team, and an ensemble carries its performers.
				   EntiteDto entiteDto = new EntiteDto();
				   switch(noteApp.getNoteTotale().getType()) {
				   		case IND:
				   			entiteDto.setType(noteApp.getNoteTotale().getType());
				   			entiteDto.setId(noteApp.getNoteTotale().getEngagementIndiv().getId());
				   			if(noteApp.getNoteTotale().getEngagementIndiv().getEquipe() != null) {
				   				entiteDto.setTeam(true);
				   			}
				   			break;
				   		case ENS:
				   			entiteDto.setType(noteApp.getNoteTotale().getType());
				   			entiteDto.setId(noteApp.getNoteTotale().getEngagementEns().getId());
				   			if(!CollectionUtils.isEmpty(noteApp.getNoteTotale().getEngagementEns().getActeurs()) ) {
				   				entiteDto.setActeurs(noteApp.getNoteTotale().getEngagementEns().getActeurs().stream().map(ActeurLocalDto::new).collect(Collectors.toList()));
				   			}
				   			break;
				   		case EQU:
				   			entiteDto.setType(noteApp.getNoteTotale().getType());
				   			entiteDto.setId(noteApp.getNoteTotale().getEngagementEqu().getId());		
				   			break;
				   		default :
				   			break;
				   }
				   ExecuteMethodeDto executeMethodeDto = new ExecuteMethodeDto();
				   // Bonus and penalty on the overall total are passed along, so the recomputed
				   // total keeps them.
				   executeMethodeDto.setBonusNoteTotale(noteApp.getNoteTotale().getBonus());
				   executeMethodeDto.setPenaliteNoteTotale(noteApp.getNoteTotale().getPenalite());
				   
				   PassageLocalDto passageDto = new PassageLocalDto();
				   passageDto.setCodeAppareil(noteApp.getCodeAppareil());
				   passageDto.setIndex(notePass.getPassage());
				   Integer element = null;
				   // The element count comes from the last body in loop order that has any element
				   // totals, with the "pen" and "stab" entries left out. For example, indices 1,
				   // 2, 3, pen and stab give 3. With no element totals the count stays null.
				   for (NoteCorps noteCorps : notePass.getNotesCorps()) {
					   if (!CollectionUtils.isEmpty(noteCorps.getNotesTotalesElement())) {
						   List<NoteTotaleElement> noteTotaleList = noteCorps.getNotesTotalesElement().stream().filter(x -> !"pen".equals(x.getIndex()) && !"stab".equals(x.getIndex())).collect(Collectors.toList());
						   element = noteTotaleList.size();
					   }
				   }
				   entiteDto.setCategorie(new CategorieLigthDto(categorie));
				   entiteDto.setNote(new NotePassageDto(notePass));
				   passageDto.setNbElement(element);
				   passageDto.setEntite(entiteDto);
				   passageDto.setIdAppareil(noteApp.getIdAppareil());
				   if(notePass.getPassageId() != null) {
					   passageDto.setId(notePass.getPassageId().getId());
				   }
				   passageDto.setIsPending(notePass.getEstEnAttente());
				   executeMethodeDto.setPassage(passageDto);
				   executeMethodeDto.setPenalitePassage(notePass.getPenalite());
				   // The stored judge scores of this passage feed the replay. Placeholders may be
				   // added to this list below; they are new objects, not loaded ones.
				   List<NoteJuge> notesJuges = noteJugeRepository.findAllbyPassageId(notePass.getId());
				   
				   List<ParametreAppareil> params = new ArrayList<>();
				   // Only the first apparatus setting whose apparatus id matches the score's
				   // apparatus is used. The category must therefore still configure that
				   // apparatus, or get(0) has nothing to return.
				   for (ParametreAppareil paramApp : categorie.getParametreAppareils()) {
					   if(paramApp.getAppareil().getId().equals(noteApp.getIdAppareil())) {
						   params.add(paramApp);
					   }
				   }
				   
				   // Each judging body must end with a set of judge indices the scoring method can
				   // use. If there are fewer scores than the configured judges, each missing index
				   // from 1 to nbJuges gets a zero-valued placeholder. If there are more, all
				   // scores are renumbered 1..n. A body with no scores at all is left as is.
				   for (ParametreCorps paramCorps : params.get(0).getParametreCorps()) {
					   List<NoteJuge> notesJugesCorps = notesJuges.stream().filter(x -> x.getNoteCorps().getCorps().equals(paramCorps.getTypeCorps())).collect(Collectors.toList());
					   if(!CollectionUtils.isEmpty(notesJugesCorps)) {
						   // Example: with nbJuges = 3 and stored indices 1 and 3, one placeholder
						   // named Juge2 with index 2 and value 0 is added.
						   if(notesJugesCorps.size() < paramCorps.getNbJuges()) {
							   for(long i = 0; i < paramCorps.getNbJuges(); i++) {
								   final long x = (i + 1);
								   if(!notesJugesCorps.stream().anyMatch( n -> n.getIndiceInconnue().equals(x)) ) {
									   NoteJuge noteJuge = new NoteJuge();
									   noteJuge.setNoteCorps(notesJugesCorps.get(0).getNoteCorps());
									   noteJuge.setCorps(notesJugesCorps.get(0).getCorps());
									   noteJuge.setType(entiteDto.getType());
									   noteJuge.setIndiceInconnue(x);
									   noteJuge.setValeur(BigDecimal.valueOf(0.0));
									   Juge juge = new Juge();
									   juge.setNom("Juge" + x);
									   noteJuge.setJuge(juge);
									   notesJuges.add(noteJuge);
								   }
							   }
						   } else if(notesJugesCorps.size() > paramCorps.getNbJuges()) {
							   for (int i = 0; i < notesJugesCorps.size(); i++) {
								   notesJugesCorps.get(i).setIndiceInconnue( (long) ( i + 1));
							}
						   }
					   } 
				   }
				   
				   
				   // A judge score with element scores is sent as one NoteDto per element;
				   // otherwise the judge's own score is sent. Ids are set to null, so the DTOs do
				   // not carry the stored score ids into createNote.
				   List<NoteDto> notesDto = new ArrayList<>();
				   for (NoteJuge noteJuge : notesJuges) {
					   if(!CollectionUtils.isEmpty(noteJuge.getNotesElement())) {
						   for (NoteElement noteEle : noteJuge.getNotesElement()) {
							   NoteDto noteE = new NoteDto(noteEle);
							   noteE.setId(null);
						 	   noteE.setCategorie(new CategorieLocalDto(categorie));
							   notesDto.add(noteE);
					   	   }
					   } else {
						   NoteDto notejuge = new NoteDto(noteJuge);
						   notejuge.setId(null);
						   notejuge.setCategorie(new CategorieLocalDto(categorie));
						   notesDto.add(notejuge);
					   }
				   }
				   executeMethodeDto.setNotes(notesDto);
				   executeMethodeDto.setEventId(categorie.getEvenement().getId());
				   // createNote recomputes and records the passage score from these notes. The two
				   // null arguments are passed for every replayed passage.
				   jugeArbitreBusiness.createNote(executeMethodeDto, null, null);
			   }
		   }
	   }

	}

/**
 * Returns an empty list for a null or unknown id, and for a type with no case here. The event's
 * first match sheets are fetched once and shared by all entrants.
 */
public List<EntiteDto> getCategoryEngages(Long id) {
	   List<EntiteDto> engages = new ArrayList<EntiteDto>();
	   if( id != null) {
		   Optional<Categorie> opt = categorieRepository.findById(id);
		   if (opt.isPresent()) {
			   Categorie categorie = opt.get();
			   List<FeuilleDeMatchDto> feuilles = feuilleMatchBusiness.getPremieresFeuillesDeMatch(categorie.getEvenement().getId());
			   switch(categorie.getType()) {
			   case IND:
				   engages = categorie.getIndividuels().stream().map(c -> new EntiteDto(c, null)).collect(Collectors.toList());
				   fillFeuille(engages, feuilles);
				   break;
			   case ENS:
				   engages = categorie.getEnsembles().stream().map(c -> new EntiteDto(c, null)).collect(Collectors.toList());
				   fillFeuille(engages, feuilles);
				   break;
			   case EQU:
				   // Teams map through the single-argument EntiteDto constructor, which fills the
				   // performers that fillFeuille walks for EQU.
				   engages = categorie.getEquipes().stream().map(EntiteDto::new).collect(Collectors.toList());
				   fillFeuille(engages, feuilles);
				   break;
			   case EQU_ENS:
				   TypeEngage typeMF = TypeEngage.EQU_ENS;
				   engages = categorie.getEquipes().stream().map(EntiteDto::new).collect(Collectors.toList());
				   // Marking the type EQU_ENS sends fillFeuille into each team's nested entities
				   // instead of its performers.
				   engages.forEach(eng -> eng.setType(TypeEngage.EQU_ENS));
				   fillFeuille(engages, feuilles);
				   break;   
			   default:
				   break;   
			   }
			   // The certificate check runs only when the category asks for a medical check, and
			   // only after sheets are attached.
			   if(categorie.isCtrlMed()) {
				   initCtrlMedValid(categorie, engages);
			   }
		   }
	   }
	   return engages;
   }

/**
 * The limit is the event end date minus one year, so a certificate dated exactly on that limit
 * still counts. An actor is marked invalid only when the actor is found and the certificate is
 * missing or older than the limit. Nothing here ever sets the flag to true.
 */
private void initCtrlMedValid(Categorie categorie, List<EntiteDto> engages) {
	Date limitCertifMed = null;
	Calendar cal = Calendar.getInstance();
	cal.setTime(categorie.getEvenement().getFin());
	cal.add(Calendar.YEAR, -1);
	limitCertifMed = cal.getTime();
	for(EntiteDto engage : engages) {
		if(engage.getAthlete() != null) {
			// The athlete of a single entrant and each listed performer are checked separately, so
			// an ensemble can have some performers flagged and others not.
			Optional<Acteur> optActeur = acteurRepository.findById(engage.getAthlete().getId().longValue());
			if(optActeur.isPresent() && (optActeur.get().getDateCertificatMedical() == null || optActeur.get().getDateCertificatMedical().before(limitCertifMed) )) {
				engage.getAthlete().setCtrlMedValid(false);
			}
		} 
		if(!CollectionUtils.isEmpty(engage.getActeurs())) {
			for(ActeurLocalDto acteurDto : engage.getActeurs()) {
				Optional<Acteur> optActeur = acteurRepository.findById(acteurDto.getId().longValue());
				if(optActeur.isPresent() && (optActeur.get().getDateCertificatMedical() == null || optActeur.get().getDateCertificatMedical().before(limitCertifMed) )) {
					acteurDto.setCtrlMedValid(false);
				}
			}
		}
	}
}

   /**
    * Attaches the first match sheet to each entrant, by type. IND sets it on the athlete, ENS on
    * the entrant, EQU on each performer using the performer's own individual engagement id.
    * EQU_ENS recurses into the nested entities. An entrant with no matching sheet keeps what it
    * had.
    */
   private void fillFeuille(List<EntiteDto> engages, List<FeuilleDeMatchDto> feuilles) {
	   
	   engages.stream().forEach(e -> {
		   switch (e.getType()) {
		case IND : 
		   FeuilleDeMatchDto fdmInd = getFirstFeuilleInd(e.getId(), feuilles);
		   if(fdmInd != null) {
			   e.getAthlete().setFeuille(fdmInd);
		   }
		   break;
		case ENS : 
		   FeuilleDeMatchDto fdmEns = getFirstFeuilleEns(e.getId(), feuilles);
		   if(fdmEns != null) {
			   e.setFeuille(fdmEns);
		   }
		   break;
		case EQU:
			// The team itself ends up with the sheet of the last performer in list order that has
			// one, not necessarily the lowest-numbered sheet.
			e.getActeurs().forEach(act -> {
				FeuilleDeMatchDto fdmEqu = getFirstFeuilleInd(act.getEngagmentId(), feuilles);
				if(fdmEqu != null) {
					act.setFeuille(fdmEqu);
					e.setFeuille(fdmEqu);
				}
			});
		   break;
		case EQU_ENS:
			fillFeuille(e.getEntites(), feuilles);
			break;
		default : break;
		   }
	   });
	
}

/**
 * Sheets are sorted by ascending number, so the result is the lowest-numbered sheet with a passage
 * for this individual engagement. The result is null when none has one.
 */
private FeuilleDeMatchDto getFirstFeuilleInd(Long engId, List<FeuilleDeMatchDto> feuilles) {
	Optional<FeuilleDeMatchDto> optFeuille = feuilles.stream().sorted(Comparator.comparing(FeuilleDeMatchDto::getNumero)).filter(f -> hasPassageInd(engId, f.getPassages())).findFirst();
	if(optFeuille.isPresent()) {
		return optFeuille.get();
	}
	return null;
}

/**
 * Same search as getFirstFeuilleInd, but it matches on the ensemble engagement of each passage.
 */
private FeuilleDeMatchDto getFirstFeuilleEns(Long engId, List<FeuilleDeMatchDto> feuilles) {
	Optional<FeuilleDeMatchDto> optFeuille = feuilles.stream().sorted(Comparator.comparing(FeuilleDeMatchDto::getNumero)).filter(f -> hasPassageEns(engId, f.getPassages())).findFirst();
	if(optFeuille.isPresent()) {
		return optFeuille.get();
	}
	return null;
}

/**
 * Passages with no participant or no individual engagement are skipped. The loop stops at the
 * first match.
 */
private boolean hasPassageInd(Long engId, List<PassageLocalDto> list) {
	boolean result = false;
	for(PassageLocalDto p : list) {
		if(p.getParticipant() != null 
				&& p.getParticipant().getEngagementIndiv() != null 
				&& p.getParticipant().getEngagementIndiv().getId().equals(engId)) {
			result = true;
			break;
		}
	}
	return result;
}

/**
 * Mirrors hasPassageInd for ensemble engagements.
 */
private boolean hasPassageEns(Long engId, List<PassageLocalDto> list) {
	boolean result = false;
	for(PassageLocalDto p : list) {
		if(p.getParticipant() != null 
				&& p.getParticipant().getEngagementEns() != null 
				&& p.getParticipant().getEngagementEns().getId().equals(engId)) {
			result = true;
			break;
		}
	}
	return result;
}

/**
 * Sets each team's expected passage total and resets its completed count to 0. The passages per
 * individual are the sum of nbPassage over the DTO's apparatus settings. Example: settings with 1
 * and 2 passages give 3; with 4 individuals and 1 ensemble the total is 4*3 + 4*1 = 16. Teams are
 * left untouched when the DTO has no apparatus settings, and no explicit save is made here.
 */
private void calculateAndSaveTotalNbPassageEquipe(CategorieLocalDto dto, Long idCategorie) {
	List<EngagementEquipe> equipes = engagementEquipeRepository.findAllByCategorie(idCategorie);
	if(!CollectionUtils.isEmpty(equipes)) {
		equipes.stream().forEach(equ -> 	{
			Integer nbTotalPassageEquipe = 0;
			Integer nbIndiv = engagementIndividuelRepository.getNbIndivEquipe(equ.getId());
			Integer nbEns = engagementEnsembleRepository.getNbEnsEquipe(equ.getId());
			if(!CollectionUtils.isEmpty(dto.getParametreAppareils())) {
				Integer nbPassageIndiv = 0;
				for(ParametreAppareilDto app : dto.getParametreAppareils()) {
					nbPassageIndiv += app.getNbPassage().intValue();
				}
				if(nbIndiv != null && nbIndiv.intValue() != 0) {
					nbTotalPassageEquipe = (nbIndiv.intValue() * nbPassageIndiv.intValue());
				}
				if(nbEns != null && nbEns.intValue() != 0) {
					nbTotalPassageEquipe += (nbIndiv.intValue() * nbEns.intValue());
				}
				equ.setNbPassageEquipePasses(0);
				equ.setNbTotalPassageEquipe(nbTotalPassageEquipe);
			}
		});
	}
	
	
}

/**
 * Flattens the individual engagements of every team in the category into one list, with no sheet
 * or certificate processing. A null or unknown id, or a category without teams, gives an empty
 * list.
 */
public List<EntiteDto> getCategoryEngagesTOP12(Long id) {
	List<EntiteDto> engages = new ArrayList<EntiteDto>();
	   if( id != null) {
		   Optional<Categorie> opt = categorieRepository.findById(id);
		   if (opt.isPresent()) {
			   Categorie categorie = opt.get();
			   if(!CollectionUtils.isEmpty(categorie.getEquipes())) {
				   for(EngagementEquipe equ : categorie.getEquipes()) {
					   if(!CollectionUtils.isEmpty(equ.getIndivs())) {
						   engages.addAll(equ.getIndivs().stream().map(c -> new EntiteDto(c, null)).collect(Collectors.toList()));
					   }
				   }
			   }
		   }
	   }
	return engages;
}

/**
 * Returns an empty EntiteDuelDto, not null, when the id is null or unknown.
 */
public EntiteDuelDto getCategoryEngageTOP12(Long entityId) {
	if( entityId != null) {
		Optional<EngagementIndividuel> opt = engagementIndividuelRepository.findById(entityId);
		if (opt.isPresent()) {
			return new EntiteDuelDto(opt.get(), null);
		}
	}
	return new EntiteDuelDto();
}

/**
 * Returns the category's match, creating and saving it on first call. New duels follow the
 * apparatus settings in order, one per passage. The index restarts at 1 for each apparatus, while
 * ordre runs across the whole match. Example: apparatus A with 2 passages and B with 1 give
 * A1/ordre 1, A2/ordre 2, B1/ordre 3. A null or unknown id gives an empty MatchDto.
 */
public MatchDto getMatchForCategory(Long id) {
	MatchDto result = new MatchDto();
	if(id != null) {
		Optional<Categorie> opt = categorieRepository.findById(id);
		if(opt.isPresent()) {
			Categorie categorie = opt.get();
			Optional<Match> optMatch = matchRepository.findByCategorie(categorie);
			if(optMatch.isPresent()) {
				result = new MatchDto(optMatch.get());
			} else {
				Match match = new Match();
				List<Duel> duels = new ArrayList<>();
				int ordre = 1;
				for(ParametreAppareil param : categorie.getParametreAppareils()) {
					for(int i = 1; i <= param.getNbPassage(); i++) {
						Duel duel = new Duel();
						duel.setAppareil(param.getAppareil());
						duel.setIndex(i);
						duel.setOrdre(ordre);
						duel.setMatch(match);
						duels.add(duel);
						ordre++;
					}
				}
				match.setCategorie(categorie);
				match.setDuels(duels);
				match.setScoreLocal(0);
				match.setScoreVisiteur(0);
				result = new MatchDto(matchRepository.save(match));
			}
		}
	}
	return result;
}

/**
 * Merges client edits into the stored match and recomputes its score. It returns null when the
 * DTO, the category id, the category or the match cannot be found.
 */
public MatchDto saveMatchForCategory(Long id, MatchDto matchDto) {
	if(matchDto != null) {
		Categorie categorie = null;
		if(id != null) {
			Optional<Categorie> optCat = categorieRepository.findById(id);
			if(optCat.isPresent()) {
				categorie = optCat.get();
				Optional<Match> optMatch = matchRepository.findById(matchDto.getId());
				if(optMatch.isPresent()) {
					Match match = optMatch.get();
					// Each club is replaced only when the DTO names one that exists. The first-leg
					// scores are overwritten only when sent, so omitting them keeps the stored
					// values.
					if(matchDto.getClubLocal() != null) {
						Optional<Club> optClub = clubRepository.findById(matchDto.getClubLocal().getId());
						if(optClub.isPresent()) {
							match.setClubLocal(optClub.get());
						}
					}
					if(matchDto.getClubVisiteur() != null) {
						Optional<Club> optClub = clubRepository.findById(matchDto.getClubVisiteur().getId());
						if(optClub.isPresent()) {
							match.setClubVisiteur(optClub.get());
						}
					}
					if(matchDto.getClubOuvrant() != null) {
						Optional<Club> optClub = clubRepository.findById(matchDto.getClubOuvrant().getId());
						if(optClub.isPresent()) {
							match.setClubOuvrant(optClub.get());
						}
					}
					if(matchDto.getScoreLocalAller() != null) {
						match.setScoreLocalAller(matchDto.getScoreLocalAller());
					}
					if(matchDto.getScoreVisiteurAller() != null) {
						match.setScoreVisiteurAller(matchDto.getScoreVisiteurAller());
					}
					// Stored duels are updated from the DTO entries with the same id. Stored duels
					// that are missing from the DTO are kept unchanged.
					for(Duel duel : match.getDuels()) {
						Optional<DuelDto> optDuel = matchDto.getDuels().stream().filter(d -> d.getId() != null && d.getId().equals(duel.getId())).findAny();
						if(optDuel.isPresent()) {
							DuelDto dto = optDuel.get();
							updateDuelFromDto(duel, dto);
						}
					}
					
					// Each DTO duel without an id adds one blank supplementary duel at the end of
					// the order. Only the number of such entries is used; their contents are not
					// copied.
					List<DuelDto> newDuels = matchDto.getDuels().stream().filter(d -> d.getId() == null).collect(Collectors.toList());
					if(!CollectionUtils.isEmpty(newDuels)) {
						for(int i = 0; i < newDuels.size(); i++) {
							Duel d = new Duel();
							d.setMatch(match);
							d.setIsSupp(true);
							d.setOrdre(match.getDuels().size() + 1);
							match.getDuels().add(d);
						}
					}
					
					// Points are recomputed after the merge, so new notes and penalties count. The
					// category's scoring-update date is refreshed on every successful save.
					calculatePoints(match, categorie);
					categorie.setDateMajNotation(new Date());
					return new MatchDto(matchRepository.save(match));
				}
			}
		}
	}
	return null;
}

/**
 * Only duels with both notes are rescored; other duels keep the point totals they already had.
 * Nothing is computed when the category has no ModeDuel. The match score is the sum of all duel
 * totals plus the first-leg scores when both are set.
 */
private void calculatePoints(Match match, Categorie categorie) {
	if(categorie != null && categorie.getModeDuel() != null) {
		ModeDuel mode = categorie.getModeDuel();
		for(Duel duel : match.getDuels()) {
			if(duel.getNoteLocal() != null && duel.getNoteVisiteur() != null) {
				resetPoints(duel);
				Integer pointsLocal = 0;
				Integer pointsVisiteur = 0;
				boolean defaiteLocal = duel.isPenaliteLocal();
				boolean defaiteVis = duel.isPenaliteVisiteur();
				// Example without penalties, with noteSup 12 (+1), victory 3, defeat 1, ecartNote
				// 2 (+1): local 13.5 and visitor 11.0 give local 1 + 3 + 1 = 5 and visitor 1. The
				// gap of 2.5 reaches the ecartNote threshold.
				if(!defaiteLocal && !defaiteVis) {
					//Bonus note
					if(mode.getNoteSup() != null && duel.getNoteLocal().getValeur().compareTo(BigDecimal.valueOf(mode.getNoteSup()))>= 0) {
						pointsLocal += mode.getNbPointsNoteSup();
					}
					if(mode.getNoteSup() != null && duel.getNoteVisiteur().getValeur().compareTo(BigDecimal.valueOf(mode.getNoteSup()))>= 0) {
						pointsVisiteur += mode.getNbPointsNoteSup();
					}
					BigDecimal ecart = duel.getNoteLocal().getValeur().subtract(duel.getNoteVisiteur().getValeur());
					int compare = ecart.compareTo(BigDecimal.ZERO);
					//Egalité
					if(compare == 0) {
						pointsLocal += mode.getNbPointsNul();
						pointsVisiteur += mode.getNbPointsNul();
						duel.setPointsNulEntiteLocal(mode.getNbPointsNul());
						duel.setPointsNulEntiteVisiteur(mode.getNbPointsNul());
					} 
					//Victoire ecart Note
					else if(compare > 0) {
						pointsLocal += (mode.getNbPointsVictoire());
						pointsVisiteur += (mode.getNbPointsDefaite());
						if(mode.getEcartNote() != null && ecart.compareTo(BigDecimal.valueOf(mode.getEcartNote()))>= 0) {
							pointsLocal += (mode.getNbPointsEcartNoteBonus());
						}
						duel.setPointsVictoireEntiteLocal(mode.getNbPointsVictoire());
						duel.setPointsDefaiteEntiteVisiteur(mode.getNbPointsDefaite());
					}
					//Défaite ecart Note
					else if(compare < 0) {
						pointsLocal += (mode.getNbPointsDefaite());
						pointsVisiteur += (mode.getNbPointsVictoire());
						// The gap is negated so that the same positive threshold applies when the
						// visitor wins.
						if(mode.getEcartNote() != null && ecart.multiply(BigDecimal.valueOf(-1)).compareTo(BigDecimal.valueOf(mode.getEcartNote()))>= 0) {
							pointsVisiteur += (mode.getNbPointsEcartNoteBonus());
						}
						duel.setPointsDefaiteEntiteLocal(mode.getNbPointsDefaite());
						duel.setPointsVictoireEntiteVisiteur(mode.getNbPointsVictoire());
					}
				} else {
					// With a penalty, totals are assigned rather than added, so the note bonus for
					// a penalised side is never counted. Both sides penalised get the penalty
					// value only.
					if(defaiteVis && defaiteLocal) {
						pointsLocal = mode.getPenalite();
						duel.setPointsPenaliteLocal(mode.getPenalite());
						pointsVisiteur = mode.getPenalite();
						duel.setPointsPenaliteVisiteur(mode.getPenalite());
					} else {
						if(defaiteVis) {
							pointsLocal = mode.getNbPointsVictoire();
							duel.setPointsVictoireEntiteLocal(mode.getNbPointsVictoire());
							pointsVisiteur = mode.getPenalite();
							duel.setPointsPenaliteVisiteur(mode.getPenalite());
							//Bonus note
							if(mode.getNoteSup() != null && duel.getNoteLocal().getValeur().compareTo(BigDecimal.valueOf(mode.getNoteSup()))>= 0) {
								pointsLocal += mode.getNbPointsNoteSup();
							}
						} else {
							pointsLocal = mode.getPenalite();
							duel.setPointsPenaliteLocal(mode.getPenalite());
							pointsVisiteur = mode.getNbPointsVictoire();
							duel.setPointsVictoireEntiteVisiteur(mode.getNbPointsVictoire());
							//Bonus note
							if(mode.getNoteSup() != null && duel.getNoteVisiteur().getValeur().compareTo(BigDecimal.valueOf(mode.getNoteSup()))>= 0) {
								pointsVisiteur += mode.getNbPointsNoteSup();
							}
						}
						//Calcul écart point
						BigDecimal ecart = BigDecimal.valueOf(pointsLocal).subtract(BigDecimal.valueOf(pointsVisiteur));
						int compare = ecart.compareTo(BigDecimal.ZERO);
						if(compare > 0) {
							if(mode.getEcartNote() != null && ecart.compareTo(BigDecimal.valueOf(mode.getEcartNote()))>= 0) {
								pointsLocal += (mode.getNbPointsEcartNoteBonus());
							}
						} else if(compare < 0) {
							if(mode.getEcartNote() != null && ecart.multiply(BigDecimal.valueOf(-1)).compareTo(BigDecimal.valueOf(mode.getEcartNote()))>= 0) {
								pointsVisiteur += (mode.getNbPointsEcartNoteBonus());
							}
						}
					}
				}
				duel.setPointsEntiteLocal(pointsLocal);
				duel.setPointsEntiteVisiteur(pointsVisiteur);
			}
		}
		Integer sommeLocal = 0;
		Integer sommeVisiteur = 0;
		for(Duel duel : match.getDuels()) {
			if(duel.getPointsEntiteLocal() != null) {
				sommeLocal += duel.getPointsEntiteLocal();
			}
			if(duel.getPointsEntiteVisiteur() != null) {
				sommeVisiteur += duel.getPointsEntiteVisiteur();
			}
		}
		// First-leg scores are added only as a pair; if either is null, neither counts.
		if(match.getScoreLocalAller() != null && match.getScoreVisiteurAller() != null) {
			sommeLocal += match.getScoreLocalAller();
			sommeVisiteur += match.getScoreVisiteurAller();
		}
		
		match.setScoreLocal(sommeLocal);
		match.setScoreVisiteur(sommeVisiteur);
	}
}

/**
 * Clears every stored point breakdown before rescoring, so values from an earlier outcome cannot
 * remain.
 */
private void resetPoints(Duel duel) {
	duel.setBonusEcartEntiteLocal(null);
	duel.setBonusEcartEntiteVisiteur(null);
	duel.setBonusNoteEntiteLocal(null);
	duel.setBonusNoteEntiteVisiteur(null);
	duel.setPointsDefaiteEntiteLocal(null);
	duel.setPointsDefaiteEntiteVisiteur(null);
	duel.setPointsEntiteLocal(null);
	duel.setPointsEntiteVisiteur(null);
	duel.setPointsNulEntiteLocal(null);
	duel.setPointsNulEntiteVisiteur(null);
	duel.setPointsPenaliteLocal(null);
	duel.setPointsPenaliteVisiteur(null);
	duel.setPointsVictoireEntiteLocal(null);
	duel.setPointsVictoireEntiteVisiteur(null);
}

/**
 * References are replaced only when the DTO gives one and it exists; otherwise the stored one
 * stays. Index and both penalty flags are always overwritten from the DTO.
 */
private void updateDuelFromDto(Duel duel, DuelDto dto) {
	if(dto.getEngLocal() != null) {
		Optional<EngagementIndividuel> optIndiv = engagementIndividuelRepository.findById(dto.getEngLocal().getId());
		if(optIndiv.isPresent()) {
			duel.setEngLocal(optIndiv.get());
		}
	}
	if(dto.getEngVisiteur() != null) {
		Optional<EngagementIndividuel> optIndiv = engagementIndividuelRepository.findById(dto.getEngVisiteur().getId());
		if(optIndiv.isPresent()) {
			duel.setEngVisiteur(optIndiv.get());
		}
	}
	if(dto.getNoteLocal() != null) {
		Optional<NotePassage> optNote = notePassageRepository.findById(dto.getNoteLocal().getId());
		if(optNote.isPresent()) {
			duel.setNoteLocal(optNote.get());
		}
	}
	if(dto.getNoteVisiteur() != null) {
		Optional<NotePassage> optNote = notePassageRepository.findById(dto.getNoteVisiteur().getId());
		if(optNote.isPresent()) {
			duel.setNoteVisiteur(optNote.get());
		}
	}
	if(dto.getAppareil() != null) {
		Optional<Appareil> optApp = appareilRepository.findById(dto.getAppareil().getId());
		if(optApp.isPresent()) {
			duel.setAppareil(optApp.get());
		}
	}
	duel.setIndex(dto.getIndex());
	duel.setPenaliteLocal(dto.isPenaliteLocal());
	duel.setPenaliteVisiteur(dto.isPenaliteVisiteur());
}

/**
 * Returns an empty DuelDto, not null, when the id is null or unknown.
 */
public DuelDto getDuel(Long id) {
	DuelDto result = new DuelDto();
	if(id != null ) {
		Optional<Duel> opt = duelRepository.findById(id);
		if(opt.isPresent()) {
			return new DuelDto(opt.get());
		}
	}
	return result;
}

}
