/*
 * Records and removes judges' scores for a competition entry and keeps every derived score
 * consistent. createNote validates the input, resolves the category and scoring method, then
 * builds or updates a tree made of a NoteTotale holding NoteAppareil scores, each holding
 * NotePassage marks, with NotationBusiness doing the arithmetic. It then marks the passage as
 * passed and the category as in progress, rebuilds the body sub-totals, and carries the result
 * into team totals and multi-format entity totals. deletePassageMark walks the same tree the other
 * way: it removes the smallest level that becomes empty, clears team totals and hands the
 * remaining apparatus scores to CategorieBusiness for recalculation. The other public methods are
 * reads, or passage-list calls passed on to PassageBusiness.
 */
package fr.zensato.scoregym.business.notation;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.scoregym.business.AbstractBusiness;
import fr.zensato.scoregym.business.CategorieBusiness;
import fr.zensato.scoregym.dto.local.ExecuteMethodeDto;
import fr.zensato.scoregym.dto.local.InfoEquipeDto;
import fr.zensato.scoregym.dto.local.NoteTotaleDto;
import fr.zensato.scoregym.dto.local.OrganigrammeDto;
import fr.zensato.scoregym.dto.local.notation.CategorieNotationDto;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.scoregym.enumeration.StatutCategorie;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.EntiteMultiFormat;
import fr.zensato.scoregym.model.RegroupementAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.note.Note;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NoteCorps;
import fr.zensato.scoregym.model.note.NotePassage;
import fr.zensato.scoregym.model.note.NoteTotale;
import fr.zensato.scoregym.model.note.NotesSousTotalCorps;
import fr.zensato.scoregym.model.ordo.Organigramme;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.repository.EngagementEnsembleRepository;
import fr.zensato.scoregym.repository.EngagementEquipeRepository;
import fr.zensato.scoregym.repository.EngagementIndividuelRepository;
import fr.zensato.scoregym.repository.EntiteMultiFormatRepository;
import fr.zensato.scoregym.repository.note.NoteTotaleRespository;
import fr.zensato.scoregym.validator.validators.ExecuteMethodeValidator;

import jakarta.transaction.Transactional;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.comparator.Comparators;

/**
 * Spring service bean. noteRepository, notePassageRepository, noteAppareilRepository,
 * passageRepository, categorieRepository, equipeRepository, organigrammeRepository,
 * methodeNotationRepository and exceptionFactory are used here without being declared, so they are
 * inherited through AbstractBusiness.
 */
@Service
@Slf4j
public class JugeArbitreBusiness extends AbstractBusiness {

    /**
     * Computes passage marks, apparatus scores and totals from a scoring method, and runs the
     * recursive alert check. createNote relies on it for every numeric result it stores.
     */
    @Autowired
    private NotationBusiness notationBusiness;

    /**
     * Used only by deletePassageMark, to recompute the category from the apparatus scores left
     * after a deletion.
     */
    @Autowired
    private CategorieBusiness categorieBusiness;

    /**
     * Applied to the incoming ExecuteMethodeDto as the very first step of createNote, before any
     * lookup or write.
     */
    @Autowired
    private ExecuteMethodeValidator executeMethodeValidator;

    /**
     * Used only in deletePassageMark, to delete totals by id after they have been detached from
     * their engagement.
     */
    @Autowired
    private NoteTotaleRespository noteTotaleRepository;

    /**
     * Resolves the direct team and the multi-format team of an ensemble. It also reloads ensembles
     * so calculateTotauxForEquipeMulti can read their category coefficient.
     */
    @Autowired
    private EngagementEnsembleRepository engagementEnsembleRepository;

    /**
     * Resolves the direct team and the multi-format team of an individual. It also reloads
     * individuals so calculateTotauxForEquipeMulti can read their category coefficient.
     */
    @Autowired
    private EngagementIndividuelRepository engagementIndividuelRepository;

    /**
     * Finds direct and multi-format teams, and reloads teams for their coefficient and passage
     * counters.
     */
    @Autowired
    private EngagementEquipeRepository engagementEquipeRepository;

    /**
     * Looks up the multi-format entity whose total gathers regroupement apparatus scores at the
     * end of createNote.
     */
    @Autowired
    private EntiteMultiFormatRepository entiteMultiFormatRepository;

    /**
     * Receives the three passage-list reads and getCategoryPassages, which pass their arguments on
     * unchanged.
     */
    @Autowired
    private PassageBusiness passageBusiness;

    /**
     * Get ordo for event.
     *
     * @return OrganigrammeDto.
     */
    public OrganigrammeDto getOrganigramme(Long eventId) {
        Optional<Organigramme> orgaOpt = organigrammeRepository.findByEvenement(eventId);
        // A found organigramme is wrapped with the flag fixed to true. When the event has none, an
        // empty DTO is returned, so callers never receive null.
        if (orgaOpt.isPresent()) {
            return new OrganigrammeDto(orgaOpt.get(), true);
        }
        return new OrganigrammeDto();
    }


    /**
     * Get passages by category
     * @param eventIds
     * @param competId
     * @param categorieId
     * @return PassageLocalDto list.
     */
    public List<PassageLocalDto> getCategoryPassages(List<Long> eventIds, Long competId, Long categorieId) {
        // Pure delegation: no filtering or conversion happens in this class.
        return passageBusiness.getCategoryPassages(eventIds, competId, categorieId);
    }



    /**
     * DeletePassageMark.
     *
     * @param id.
     * @return boolean.
     */
    public boolean deletePassageMark(Long id) {
        // Every failure inside the block is logged and turned into false, including a broken link
        // in the chain mark → apparatus score → total → engagement. Callers learn only success or
        // failure from the boolean.
        try {
            Optional<NotePassage> optNotePassage = notePassageRepository.findById(id);
            // With an unknown id nothing is changed and false is returned.
            if (!optNotePassage.isPresent()) {
                return false;
            }

            NotePassage notePassage = optNotePassage.get();
            Passage passage = new Passage();
            List<NoteAppareil> notesAppareil = new ArrayList<>();
            // Without a linked passage, the method continues with an empty Passage instance.
            if (notePassage.getPassageId() != null) {
                passage = notePassage.getPassageId();
            }
            Categorie categorie = new Categorie();

            // The category is reached through the passage participant's engagement that matches
            // the total's type. For any other type it stays an empty Categorie, and the status
            // checks below act on that instance.
            switch (notePassage.getNoteAppareil().getNoteTotale().getType()) {
                case IND -> categorie = passage.getParticipant().getEngagementIndiv().getCategorie();
                case ENS -> categorie = passage.getParticipant().getEngagementEns().getCategorie();
                case EQU -> categorie = passage.getParticipant().getEngagementEqu().getCategorie();
                default -> {}
            }
            // The passage is flagged as not passed again, so it counts as still to be scored.
            passage.setIsPassed(false);
            // This is the first of three cases, chosen by how much of the tree the mark holds.
            // Here the total has a single apparatus score whose only mark is this one, so the
            // whole total goes. notesAppareil then stays empty, and no recalculation runs unless
            // the team branch below fills it.
            if (notePassage.getNoteAppareil().getNoteTotale().getNotesAppareil().size() == 1 && notePassage.getNoteAppareil().getNotesPassage().size() == 1) {
                switch (notePassage.getNoteAppareil().getNoteTotale().getType()) {
                    case IND -> {
                        // The engagement is detached before the delete, so it no longer points at
                        // the removed total.
                        notePassage.getNoteAppareil().getNoteTotale().getEngagementIndiv().setNoteTotale(null);
                        noteTotaleRepository.deleteById(notePassage.getNoteAppareil().getNoteTotale().getId());

                        // When no individual of the category still has a total, the category
                        // returns to EN_ATTENTE. For example, removing the only mark of the only
                        // scored gymnast sends the category back to waiting.
                        if (CollectionUtils.isEmpty(categorie.getIndividuels().stream().map(EngagementIndividuel::getNoteTotale).filter(n -> n != null).collect(Collectors.toList()))) {
                            categorie.setStatut(StatutCategorie.EN_ATTENTE);
                        }
                    }
                    // Ensemble totals are removed the same way, but the category status is left
                    // unchanged.
                    case ENS -> {
                        notePassage.getNoteAppareil().getNoteTotale().getEngagementEns().setNoteTotale(null);
                        noteTotaleRepository.deleteById(notePassage.getNoteAppareil().getNoteTotale().getId());
                    }
                    default -> {}
                }
            } else if (notePassage.getNoteAppareil().getNotesPassage().size() == 1) {
                notesAppareil = notePassage.getNoteAppareil().getNoteTotale().getNotesAppareil();
                notesAppareil.removeIf(x -> x.getId().equals(notePassage.getNoteAppareil().getId()));
                noteAppareilRepository.deleteById(notePassage.getNoteAppareil().getId());
            } else {
                notesAppareil.add(notePassage.getNoteAppareil());
                notePassageRepository.deleteById(id);
                notesAppareil.get(0).getNotesPassage().removeIf(x -> x.getId().equals(notePassage.getId()));
            }
            // An individual inside a team invalidates the team total, whichever case ran above.
            // The total is detached and deleted.
            if (notePassage.getEngagementIndiv() != null && notePassage.getEngagementIndiv().getEquipe() != null) {
                Long idNoteTotale = notePassage.getEngagementIndiv().getEquipe().getNoteTotale().getId();
                notePassage.getEngagementIndiv().getEquipe().setNoteTotale(null);
                noteTotaleRepository.deleteById(idNoteTotale);
                // After the first case nothing of this gymnast is left to recalculate from. The
                // apparatus scores of the first teammate that still has a total are used instead.
                if (CollectionUtils.isEmpty(notesAppareil)) {
                    Optional<NoteTotale> noteTotal = notePassage.getEngagementIndiv().getEquipe().getIndivs().stream()
                            .map(EngagementIndividuel::getNoteTotale).filter(n -> n != null).findFirst();
                    if (noteTotal.isPresent()) {
                        notesAppareil = noteTotal.get().getNotesAppareil();
                    }
                }
                // When no team of the category keeps a total, the category goes back to
                // EN_ATTENTE.
                if (CollectionUtils
                        .isEmpty(categorie.getEquipes().stream().map(EngagementEquipe::getNoteTotale).filter(n -> n != null).collect(Collectors.toList()))) {
                    categorie.setStatut(StatutCategorie.EN_ATTENTE);
                }
            }
            // Skipped when the list is empty, for example after a whole ensemble total was
            // deleted.
            if (!CollectionUtils.isEmpty(notesAppareil)) {
                // Recalculate category with reduced notes
                categorieBusiness.reCalcule(notesAppareil, categorie);
            }
            return true;
        } catch (Exception e) {
            log.error("Delete PassageMark: ", e);
            return false;
        }

    }

    /**
     * Get note Totale for entity.
     *
     * @param type of gymnast.
     * @param idEngage.
     * @return NoteTotaleDto.
     */
    public NoteTotaleDto getNoteTotale(TypeEngage type, Long idEngage) {
        // Three holders are filled for each type: the entry's own total, the id of the team it
        // belongs to directly, and its multi-format team.
        Optional<NoteTotale> noteOpt;
        Optional<Long> idEngEqu;
        Optional<EngagementEquipe> engEquMulti;
        // Only IND and ENS are looked up. Any other type yields a DTO built from an empty total.
        switch (type) {
            case IND -> {
                noteOpt = noteRepository.getNoteByEngagementIndivId(idEngage);
                idEngEqu = engagementIndividuelRepository.getEngEquByEngInd(idEngage);
                // The multi-format team is found through the direct team when there is one,
                // otherwise straight from the engagement.
                if (idEngEqu.isPresent()) {
                    engEquMulti = engagementEquipeRepository.getEquipeMultiformatByEquId(idEngEqu.get());
                } else {
                    engEquMulti = engagementIndividuelRepository.getEquipeMultiFormatByIndId(idEngage);
                }
            }
            case ENS -> {
                noteOpt = noteRepository.getNoteByEngagementEnsId(idEngage);
                idEngEqu = engagementEnsembleRepository.getEngEquByEngEns(idEngage);
                if (idEngEqu.isPresent()) {
                    engEquMulti = engagementEquipeRepository.getEquipeMultiformatByEquId(idEngEqu.get());
                } else {
                    engEquMulti = engagementEnsembleRepository.getEquipeMultiformatByEnsId(idEngage);
                }
            }
            default -> {
                noteOpt = Optional.empty();
                idEngEqu = Optional.empty();
                engEquMulti = Optional.empty();
            }
        }

        // A missing total is replaced by an empty NoteTotale, so a DTO is always returned.
        NoteTotale noteTotale = new NoteTotale();
        if (noteOpt.isPresent()) {
            noteTotale = noteOpt.get();
        }

        // A multi-format team takes precedence over the direct team as the source of bonus and
        // penalty.
        if (engEquMulti.isPresent()) {
            idEngEqu = Optional.of(engEquMulti.get().getId());
        }

        // When the chosen team has a total, its bonus and penalty replace those on the returned
        // total. Example: an individual whose team total carries a penalty of 0.300 is returned
        // with a penalty of 0.300, whatever its own record holds.
        if (idEngEqu.isPresent()) {
            Optional<NoteTotale> noteEquipeOpt = noteRepository.getNoteByEngagementEquId(idEngEqu.get());
            if (noteEquipeOpt.isPresent()) {
                noteTotale.setBonus(noteEquipeOpt.get().getBonus());
                noteTotale.setPenalite(noteEquipeOpt.get().getPenalite());
            }
        }

        return new NoteTotaleDto(noteTotale);
    }

    /**
     * CreateNote.
     *
     * @param dto ExecuteMethodeDto
     * @param cat categorie, looked up from the entity if null
     * @param methodeNotation methode de notation, looked up from the categorie if null
     * @return NoteTotaleDto.
     * @throws GenericException
     */
    @Transactional(rollbackOn = Exception.class)
    public NoteTotaleDto createNote(ExecuteMethodeDto dto, Categorie cat, MethodeNotation methodeNotation) throws GenericException {
        // noteTotal is the total being built or updated. isNewPassage turns false only when a mark
        // already exists for this passage index, which stops a re-scored passage from incrementing
        // the team passage counter again. The method rolls back on any exception, checked ones
        // included.
        NoteTotale noteTotal;
        boolean isNewPassage = true;
        executeMethodeValidator.validate(dto);

        // When the caller passes no category, it is resolved from the scored entity.
        if (cat == null) {
            cat = notationBusiness.findCategorieByEntite(dto.getPassage().getEntite());
        }
        // Later steps read the category from this DTO rather than from cat: the regroupement
        // filter, the team calculation and savePassageAndCategory.
        dto.setCategorie(new CategorieNotationDto(cat));
        if (methodeNotation == null) {
            // The method is matched by the category's method identifier within the category's
            // event. When none is found, a BusinessException with key error.methode.notfound is
            // thrown and the transaction rolls back.
            Optional<MethodeNotation> optionalMethode = methodeNotationRepository.findByIdFFGAndEvenement(cat.getIdMethodeNotation(), cat.getEvenement().getId());

            if (!optionalMethode.isPresent()) {
                throw this.exceptionFactory.createBusinessException("error.methode.notfound");

            }
            methodeNotation = optionalMethode.get();
        }

        Optional<NoteTotale> note;

        // Only IND and ENS entities can hold their own total here. Any other type fails with
        // error.engage.notfound before anything is written.
        switch (dto.getPassage().getEntite().getType()) {
            case IND -> note = noteRepository.getNoteByEngagementIndivId(dto.getPassage().getEntite().getId());
            case ENS -> note = noteRepository.getNoteByEngagementEnsId(dto.getPassage().getEntite().getId());
            default -> {
                throw this.exceptionFactory.createBusinessException("error.engage.notfound");
            }
        }

        // This is the update path: a total exists and already has apparatus scores. A stored total
        // with no apparatus score goes to the creation branch instead and is rebuilt from this
        // single passage.
        if (note.isPresent() && !CollectionUtils.isEmpty(note.get().getNotesAppareil())) {
            noteTotal = note.get();
            // Apparatus scores are matched by apparatus code, not by id.
            Optional<NoteAppareil> noteAppareilOpt = note.get().getNotesAppareil().stream()
                    .filter(noteApp1 -> noteApp1.getCodeAppareil().equals(dto.getPassage().getCodeAppareil())).findFirst();
            if (noteAppareilOpt.isPresent()) {
                NoteAppareil noteAppareil = noteAppareilOpt.get();

                if (!CollectionUtils.isEmpty(noteAppareil.getNotesPassage())) {
                    // Inside an apparatus score, a mark is identified by the passage index carried
                    // by the DTO.
                    Optional<NotePassage> notePassageOpt = noteAppareil.getNotesPassage().stream()
                            .filter(passMark -> passMark.getPassage().equals(dto.getPassage().getIndex())).findFirst();

                    if (notePassageOpt.isPresent()) {
                        // Re-scoring: the old mark is replaced. Any duel referencing it loses its
                        // local or visitor score and points, and the old mark leaves the list
                        // before the new one is added.
                        isNewPassage = false;

                        if (notePassageOpt.get().getDuelLocal() != null) {
                            notePassageOpt.get().getDuelLocal().setNoteLocal(null);
                            notePassageOpt.get().getDuelLocal().setPointsEntiteLocal(null);
                        }
                        if (notePassageOpt.get().getDuelVisiteur() != null) {
                            notePassageOpt.get().getDuelVisiteur().setNoteVisiteur(null);
                            notePassageOpt.get().getDuelVisiteur().setPointsEntiteVisiteur(null);
                        }
                        noteAppareil.getNotesPassage().removeIf(n -> n.getId().equals(notePassageOpt.get().getId()));

                    }

                    // The new mark is computed and linked before it joins the list, so the
                    // apparatus recomputation below includes it.
                    NotePassage notePassage = notationBusiness.calculateNotePassageFromMethodeModel(dto, methodeNotation, true);
                    notePassage.setNoteAppareil(noteAppareil);
                    noteAppareil.getNotesPassage().add(notePassage);

                }

                // The recomputation returns a new object. Only its value, scale and matching
                // sub-totals are copied, so the persisted apparatus score keeps its identity and
                // its marks.
                NoteAppareil result = notationBusiness.calculateNoteAppareilFromMethodeModel(dto, methodeNotation, noteAppareil.getNotesPassage());

                if (!CollectionUtils.isEmpty(noteAppareil.getNotesSousTotal())) {
                    for (NoteAppareil noteSousTotal : noteAppareil.getNotesSousTotal()) {
                        // Sub-totals are paired by corpId. An existing sub-total with no
                        // counterpart in the result keeps its previous value.
                        Optional<NoteAppareil> optNoteSous = result.getNotesSousTotal().stream().filter(x -> x.getCorpId().equals(noteSousTotal.getCorpId()))
                                .findFirst();
                        if (optNoteSous.isPresent()) {
                            noteSousTotal.setValeur(optNoteSous.get().getValeur());
                        }
                    }
                }
                noteAppareil.setValeur(result.getValeur());
                noteAppareil.setScale(result.getScale());
            } else {
                // This is the first mark on this apparatus for the entry. A new mark and a new
                // apparatus score are built and attached to the existing total.
                List<NotePassage> notesPassage = new ArrayList<>();
                NotePassage notePassage = notationBusiness.calculateNotePassageFromMethodeModel(dto, methodeNotation, true);
                notesPassage.add(notePassage);

                List<NoteAppareil> notesApp = new ArrayList<>();
                NoteAppareil noteApp = notationBusiness.calculateNoteAppareilFromMethodeModel(dto, methodeNotation, notesPassage);
                // The stored scale is taken from the computed value's BigDecimal scale.
                noteApp.setScale(noteApp.getValeur().scale());
                noteApp.setType(dto.getPassage().getEntite().getType());
                noteApp.setCodeAppareil(dto.getPassage().getCodeAppareil());

                noteApp.setAppareilId(dto.getPassage().getIdAppareil());
                notePassage.setNoteAppareil(noteApp);
                // A parent-category regroupement entry is attached only when both its category id
                // and its apparatus id match. Otherwise the score has no regroupement and is left
                // out of the multi-format regroupement totals.
                if (cat.getCategorieParent() != null && !CollectionUtils.isEmpty(cat.getCategorieParent().getConfigRegroupementAppareil())) {
                    Optional<RegroupementAppareil> optRegroupementAppareil = cat.getCategorieParent().getConfigRegroupementAppareil().stream()
                            .filter(x -> x.getCategorie().getId().equals(dto.getCategorie().getId())
                                    && x.getAppareil().getId().equals(noteApp.getAppareilId()))
                            .findFirst();
                    if (optRegroupementAppareil.isPresent()) {
                        noteApp.setRegroupementAppareil(optRegroupementAppareil.get());
                    }
                }

                // The passage's own regroupement id is stored separately from the parent
                // configuration entry.
                if (dto.getPassage().getRegroupement() != null) {
                    noteApp.setIdRegroupement(dto.getPassage().getRegroupement().getId());
                }
                notesApp.add(noteApp);
                noteApp.setNoteTotale(noteTotal);

                noteTotal.getNotesAppareil().add(noteApp);
            }

            // The total is recomputed from every apparatus score, including the new or updated
            // one. Value and scale are copied onto the existing entity.
            NoteTotale result = notationBusiness.calculateNoteTotaleFromMethodeModel(dto, methodeNotation, noteTotal.getNotesAppareil());
            noteTotal.setValeur(result.getValeur());
            noteTotal.setScale(result.getScale());

            // Penalty and bonus entered for the total apply only to non-team entities. Team
            // entities pass them on to the team total in createNoteEquipe. Example: a computed
            // 52.300 with penalty 0.300 and bonus 0.100 gives 52.100.
            if (dto.getPenaliteNoteTotale() != null && !dto.getPassage().getEntite().isTeam()) {
                noteTotal.setPenalite(dto.getPenaliteNoteTotale());
                noteTotal.setValeur(noteTotal.getValeur().subtract(dto.getPenaliteNoteTotale()));
            }
            if (dto.getBonusNoteTotale() != null && !dto.getPassage().getEntite().isTeam()) {
                noteTotal.setBonus(dto.getBonusNoteTotale());
                noteTotal.setValeur(noteTotal.getValeur().add(dto.getBonusNoteTotale()));
            }

        } else {
            // This is the creation branch: a new mark, apparatus score and total are built from
            // the method and linked to each other.
            List<NotePassage> notesPassage = new ArrayList<>();
            NotePassage notePassage = notationBusiness.calculateNotePassageFromMethodeModel(dto, methodeNotation, true);
            notesPassage.add(notePassage);
            List<NoteAppareil> notesApp = new ArrayList<>();
            NoteAppareil noteApp = notationBusiness.calculateNoteAppareilFromMethodeModel(dto, methodeNotation, notesPassage);
            noteApp.setType(dto.getPassage().getEntite().getType());
            noteApp.setAppareilId(dto.getPassage().getIdAppareil());
            noteApp.setCodeAppareil(dto.getPassage().getCodeAppareil());

            if (cat.getCategorieParent() != null && !CollectionUtils.isEmpty(cat.getCategorieParent().getConfigRegroupementAppareil())) {
                Optional<RegroupementAppareil> optRegroupementAppareil = cat.getCategorieParent().getConfigRegroupementAppareil().stream()
                        .filter(x -> x.getCategorie().getId().equals(dto.getCategorie().getId())
                                && x.getAppareil().getId().equals(noteApp.getAppareilId()))
                        .findFirst();
                if (optRegroupementAppareil.isPresent()) {
                    noteApp.setRegroupementAppareil(optRegroupementAppareil.get());
                }
            }

            if (dto.getPassage().getRegroupement() != null) {
                noteApp.setIdRegroupement(dto.getPassage().getRegroupement().getId());
            }
            notePassage.setNoteAppareil(noteApp);
            notesApp.add(noteApp);
            // The total comes straight from the method model, and its scale follows the value's
            // BigDecimal scale.
            noteTotal = notationBusiness.calculateNoteTotaleFromMethodeModel(dto, methodeNotation, notesApp);
            noteTotal.setScale(noteTotal.getValeur().scale());

            // The same non-team rule as the update path applies: subtract the penalty, then add
            // the bonus.
            if (dto.getPenaliteNoteTotale() != null && !dto.getPassage().getEntite().isTeam()) {
                noteTotal.setPenalite(dto.getPenaliteNoteTotale());
                noteTotal.setValeur(noteTotal.getValeur().subtract(dto.getPenaliteNoteTotale()));
            }
            if (dto.getBonusNoteTotale() != null && !dto.getPassage().getEntite().isTeam()) {
                noteTotal.setBonus(dto.getBonusNoteTotale());
                noteTotal.setValeur(noteTotal.getValeur().add(dto.getBonusNoteTotale()));
            }

            // The engagement is referenced through a new instance carrying only its id, so the
            // total is linked without loading the engagement.
            noteApp.setNoteTotale(noteTotal);
            switch (dto.getPassage().getEntite().getType()) {
                case IND -> {
                    EngagementIndividuel ind = new EngagementIndividuel();
                    ind.setId(dto.getPassage().getEntite().getId());
                    noteTotal.setEngagementIndiv(ind);
                    noteTotal.setType(TypeEngage.IND);
                }
                case ENS -> {
                    EngagementEnsemble ens = new EngagementEnsemble();
                    ens.setId(dto.getPassage().getEntite().getId());
                    noteTotal.setEngagementEns(ens);
                    noteTotal.setType(TypeEngage.ENS);
                }
                default -> {}
            }

            noteTotal.setNotesAppareil(notesApp);
        }

        // The passage and category are updated before the total is saved, inside the same
        // transaction.
        savePassageAndCategory(dto);

        // A negative result is clamped to 0 with scale 0. Example: 0.500 with a penalty of 1.000
        // gives -0.500, which is stored as 0. The clamp runs after penalty and bonus and before
        // the alert check and the save.
        if (noteTotal.getValeur().compareTo(BigDecimal.ZERO) < 0) {
            noteTotal.setValeur(new BigDecimal(0));
            noteTotal.setScale(0);
        }

        // Check alert
        List<AlerteMessageBean> alertesBean = new ArrayList<>();
        // The alert check sees the final, clamped total together with the category's body and
        // total minima and maxima. Its findings collect in alertesBean.
        notationBusiness.checkAlerteRec(methodeNotation, noteTotal, alertesBean, cat.getMinimaCorps(), cat.getMaximaCorps(), cat.getMinimaTotal(), cat.getMaximaTotal(), new ArrayList<>());

        // Save note sous-totaux
        List<NotesSousTotalCorps> listNoteStc = new ArrayList<>();

        // Get Sous total by Corps or by corps calculé
        for (NoteAppareil noteAppareil : noteTotal.getNotesAppareil()) {
            // If methode calcule sous total by corps
            if (!CollectionUtils.isEmpty(noteAppareil.getNotesSousTotal())) {
                // Sub-totals from all apparatus scores are merged per body: same idCorps, and
                // either the collected entry has no calculated-body name or the names are equal.
                // Entries created in this branch carry no calculated-body name, so merging here is
                // by idCorps alone. Example: body sub-totals of 4.200 on floor and 3.900 on vault
                // give one entry of 8.100.
                for (NoteAppareil noteSousTotale : noteAppareil.getNotesSousTotal()) {

                    //Get corps by corps calculé
                    Optional<NotesSousTotalCorps> noteStc = listNoteStc.stream()
                            .filter(n -> n.getIdCorps().equals(noteSousTotale.getIdCorps()) &&
                                    (n.getCorpsCalculeName() != null
                                            && n.getCorpsCalculeName().equals(noteSousTotale.getCorpsCalculeName())
                                            || n.getCorpsCalculeName() == null))
                            .findFirst();
                    // When values are added, the first entry's scale is kept.
                    if (noteStc.isPresent()) {
                        BigDecimal newValeur = noteStc.get().getValeur().add(noteSousTotale.getValeur());
                        noteStc.get().setValeur(newValeur);
                        // Add new sous total
                    } else {
                        NotesSousTotalCorps newNoteStc = new NotesSousTotalCorps();
                        newNoteStc.setCorpId(noteSousTotale.getCorpId());
                        newNoteStc.setIdCorps(noteSousTotale.getIdCorps());
                        newNoteStc.setValeur(noteSousTotale.getValeur());
                        newNoteStc.setScale(noteSousTotale.getScale());
                        newNoteStc.setNoteTotale(noteTotal);
                        listNoteStc.add(newNoteStc);
                    }
                }
            } else {
                // If Methode calcule don't have sous total by corps
                for (NotePassage notePassage : noteAppareil.getNotesPassage()) {
                    // Without stored sub-totals, each body note of each mark is summed per body
                    // and calculated-body name. Example: two marks with body notes 2.5 and 2.7 for
                    // the same body give 5.2.
                    for (NoteCorps noteCorps : notePassage.getNotesCorps()) {
                        //Get corps by corps Id and Corps calculé
                        Optional<NotesSousTotalCorps> noteStc = listNoteStc.stream()
                                .filter(n -> n.getIdCorps().equals(noteCorps.getCorps().getId()) &&
                                        (n.getCorpsCalculeName() != null
                                                && n.getCorpsCalculeName().equals(noteCorps.getCorpsCalculeName())
                                                || n.getCorpsCalculeName() == null))
                                .findFirst();
                        if (noteStc.isPresent()) {
                            BigDecimal newValeur = noteStc.get().getValeur().add(noteCorps.getValeur());
                            noteStc.get().setValeur(newValeur);
                        } else {
                            NotesSousTotalCorps newNoteStc = new NotesSousTotalCorps();
                            newNoteStc.setCorpId(noteCorps.getCorpId());
                            newNoteStc.setIdCorps(noteCorps.getCorps().getId());
                            newNoteStc.setCorpsCalculeName(noteCorps.getCorpsCalculeName());
                            newNoteStc.setValeur(noteCorps.getValeur());
                            newNoteStc.setScale(noteCorps.getScale());
                            newNoteStc.setNoteTotale(noteTotal);
                            listNoteStc.add(newNoteStc);
                        }
                    }
                }
            }
        }
        // The collection is made non-null, then emptied and refilled in place. The total keeps the
        // same collection instance, and earlier sub-totals are replaced rather than accumulated.
        if (CollectionUtils.isEmpty(noteTotal.getNotesSousTotalCorps())) {
            noteTotal.setNotesSousTotalCorps(new ArrayList<>());
        }
        noteTotal.getNotesSousTotalCorps().clear();
        noteTotal.getNotesSousTotalCorps().addAll(listNoteStc);
        // The returned DTO is built from the total as saved at this point. The team and
        // multi-format updates that follow, including the reassignment of noteTotal, do not change
        // it.
        NoteTotaleDto noteToReturn =  new NoteTotaleDto(noteRepository.save(noteTotal));

        // Save note total for team, and team multi format if exist
        if (dto.getPassage().getEntite().isTeam()) {
            calculateAndSaveNoteEquipe(dto, isNewPassage, cat);
        }

        // This block runs only when the parent category builds its final result from apparatus
        // regroupements.
        if (cat.getCategorieParent() != null && (TypeCalculTotalEquipe.REGROUPEMENT_APPAREIL.equals(cat.getCategorieParent().getTypeMethodeFinal()))) {
            Optional<EntiteMultiFormat> optEntite = Optional.empty();

            // The type comes from the stored total. An individual is resolved through its team
            // when it has one, otherwise directly; an ensemble is resolved directly.
            switch (noteTotal.getType()) {
                case IND -> {
                    Optional<Long> idEngEqu = engagementIndividuelRepository.getEngEquByEngInd(dto.getPassage().getEntite().getId());
                    if (idEngEqu.isPresent()) {
                        optEntite =  entiteMultiFormatRepository.findByIdEngagementEquipe(idEngEqu.get());
                    } else {
                        optEntite = entiteMultiFormatRepository.findByIdEngagementIndiv(noteTotal.getEngagementIndiv().getId());
                    }
                }
                case ENS -> optEntite = entiteMultiFormatRepository.findByIdEngagementEnsemble(noteTotal.getEngagementEns().getId());
                default -> {}

            }

            if (optEntite.isPresent()) {
                NoteTotale noteTotalEntite;
                // A new entity total starts with an empty list. An existing one has its list
                // cleared, so it is rebuilt from the current scores.
                if (optEntite.get().getNoteTotale() == null) {
                    noteTotalEntite = new NoteTotale();
                    noteTotalEntite.setNotesAppareilEntite(new ArrayList<>());
                } else {
                    noteTotalEntite = optEntite.get().getNoteTotale();
                    noteTotalEntite.getNotesAppareilEntite().clear();
                }


                // When the entity belongs to a team, the scores are gathered from the team's total
                // instead of the entry's.
                if(optEntite.get().getEquipe() != null) {
                    noteTotal = optEntite.get().getEquipe().getNoteTotale();
                }

                // Only apparatus scores linked to a regroupement count, and each one is linked
                // back to the entity total. Example: regroupement scores of 13.400 and 12.800 give
                // 26.200.
                List<NoteAppareil> noteRegroupementAppareils = noteTotal.getNotesAppareil().stream()
                        .filter(x -> x.getRegroupementAppareil() != null).collect(Collectors.toList());
                noteRegroupementAppareils.stream().forEach(x -> x.setNoteTotaleEntite(noteTotalEntite));
                noteTotalEntite.getNotesAppareilEntite().addAll(noteRegroupementAppareils);

                Optional<BigDecimal> optResultTotaleEntite = noteRegroupementAppareils.stream().map(Note::getValeur).reduce(BigDecimal::add);
                // With no matching score, the entity total's value is left as it was.
                if (optResultTotaleEntite.isPresent()) {
                    noteTotalEntite.setValeur(optResultTotaleEntite.get());
                }
                noteTotalEntite.setEntite(optEntite.get());
                // The entity total's scale is always stored as 3.
                noteTotalEntite.setScale(3);
                optEntite.get().setNoteTotale(noteTotalEntite);
                noteRepository.save(noteTotalEntite);
            }
        }

        return noteToReturn;
    }



    /**
     * Get infoEquipe for entity.
     *
     * @param type of gymnast.
     * @param idEngage.
     * @return InfoEquipeDto.
     */
    public Object getInfoEquipe(TypeEngage type, Long idEngage) {
        // The result is an InfoEquipeDto typed as Object. For types other than IND or ENS, or for
        // entries without a team, its counters stay at the DTO's initial values.
        InfoEquipeDto infoEquipe = new InfoEquipeDto();

        Optional<EngagementEquipe> equipeOpt = Optional.empty();
        if(type == TypeEngage.IND) {
            equipeOpt = engagementEquipeRepository.getEngEquByEngInd(idEngage);
        } else if(type == TypeEngage.ENS) {
            equipeOpt = engagementEquipeRepository.getEngEquByEngEns(idEngage);
        }
        if(equipeOpt.isPresent()) {
            infoEquipe.setNbPassageEquipePasses(equipeOpt.get().getNbPassageEquipePasses());
            infoEquipe.setNbTotalPassageEquipe(equipeOpt.get().getNbTotalPassageEquipe());
        }
        return infoEquipe;
    }

    /**
     * CalculateAndSaveNoteEquipe.
     *
     * @param infoDto
     * @param isNewPassage
     * @param cat
     */
    private void calculateAndSaveNoteEquipe(ExecuteMethodeDto infoDto, boolean isNewPassage, Categorie cat) {
        // Up to two teams can be affected by one passage: the direct team and the multi-format
        // team.
        Long engagementId = infoDto.getPassage().getEntite().getId();
        Optional<EngagementEquipe> optEqu = Optional.empty();
        Optional<EngagementEquipe> optEquMulti = Optional.empty();
        Optional<Long> idEngEqu = Optional.empty();
        // The direct team is looked up only for non-ensemble entities, through the individual
        // engagement.
        if (!infoDto.getPassage().getEntite().getType().equals(TypeEngage.ENS)) {
            idEngEqu = engagementIndividuelRepository.getEngEquByEngInd(engagementId);
        }

        // With a direct team, the multi-format team is reached through it. Otherwise it is found
        // from the engagement according to the category type.
        if (idEngEqu.isPresent()) {
            optEqu = equipeRepository.findById(idEngEqu.get());
            optEquMulti = engagementEquipeRepository.getEquipeMultiformatByEquId(idEngEqu.get());
        } else {
            // Save note total for team and Multi
            switch (infoDto.getCategorie().getType()) {
                case IND -> optEquMulti = engagementIndividuelRepository.getEquipeMultiFormatByIndId(engagementId);
                case ENS -> optEquMulti = engagementEnsembleRepository.getEquipeMultiformatByEnsId(engagementId);
                default -> {}
            }
        }
        // The direct team receives bonus and penalty only when there is no multi-format team,
        // while the multi-format team always receives them, so they land on one team only. A call
        // with an empty Optional does nothing.
        createNoteEquipe(infoDto, isNewPassage, optEqu, !optEquMulti.isPresent(), cat);
        createNoteEquipe(infoDto, isNewPassage, optEquMulti, true, cat);

    }

    /**
     * CreateNoteEquipe.
     *
     * @param infoDto
     * @param isNewPassage
     * @param optEqu
     * @param saveBonusPenalite
     * @param cat
     */
    private void createNoteEquipe(ExecuteMethodeDto infoDto, boolean isNewPassage, Optional<EngagementEquipe> optEqu, Boolean saveBonusPenalite, Categorie cat) {

        // An empty Optional leaves everything unchanged.
        if (optEqu.isPresent()) {
            EngagementEquipe equipe = optEqu.get();
            // The counter grows only for a first scoring of the passage, with null counted as 0.
            // Example: null becomes 1 and 3 becomes 4, while a re-score leaves it unchanged.
            if (isNewPassage) {
                equipe.setNbPassageEquipePasses((equipe.getNbPassageEquipePasses() == null ? 0 : equipe.getNbPassageEquipePasses()) + 1);
            }
            // The result can be null when a multi-format calculation attaches no total to the
            // team.
            NoteTotale noteEquipe = calculateNoteTotaleAndAppareilsEquipe(equipe, infoDto, cat);

            // The penalty is subtracted before the bonus is added, and the stored scale follows
            // each resulting value. Example: 48.000 - 0.500 + 0.200 gives 47.700.
            if (infoDto.getPassage().getEntite().isTeam() && noteEquipe != null) {
                if (infoDto.getPenaliteNoteTotale() != null && saveBonusPenalite) {
                    BigDecimal value = noteEquipe.getValeur().subtract(infoDto.getPenaliteNoteTotale());
                    noteEquipe.setPenalite(infoDto.getPenaliteNoteTotale());
                    noteEquipe.setValeur(value);
                    noteEquipe.setScale(value.scale());
                }
                if (infoDto.getBonusNoteTotale() != null && saveBonusPenalite) {
                    BigDecimal value = noteEquipe.getValeur().add(infoDto.getBonusNoteTotale());
                    noteEquipe.setBonus(infoDto.getBonusNoteTotale());
                    noteEquipe.setValeur(value);
                    noteEquipe.setScale(value.scale());
                }
                // Multi-format team totals are always stored with scale 3.
                if (noteEquipe != null && TypeEngage.EQU_ENS.equals(noteEquipe.getType())) {
                    noteEquipe.setScale(3);
                }
            }
            // The team total is saved only when there is one.
            if (noteEquipe != null) {
                noteRepository.save(noteEquipe);
            }
        }
    }

    /**
     * CalculateNoteTotaleAndAppareilsEquipe.
     *
     * @param equipe
     * @param infoDto
     * @param cat
     * @return NoteTotal.
     */
    private NoteTotale calculateNoteTotaleAndAppareilsEquipe(EngagementEquipe equipe, ExecuteMethodeDto infoDto, Categorie cat) {
        // The team's existing total is reused or a new one is started. A non-null apparatus list
        // is ensured so calculateNotesAppareil can add to it.
        NoteTotale noteTotale = new NoteTotale();
        if (equipe.getNoteTotale() != null) {
            noteTotale = equipe.getNoteTotale();
        }
        noteTotale.setEngagementEqu(equipe);
        if (noteTotale.getNotesAppareil() == null) {
            noteTotale.setNotesAppareil(new ArrayList<>());
        }
        // Per-apparatus team scores are built only for EQU categories.
        if (TypeEngage.EQU.equals(infoDto.getCategorie().getType())) {
            calculateNotesAppareil(infoDto.getCategorie(), equipe, noteTotale);
        }
        calculateNoteTotale(infoDto, equipe, noteTotale, cat);
        // The team's attached total is returned, not the local variable. For multi-format teams it
        // stays null until a multi-format calculation attaches one.
        return equipe.getNoteTotale();
    }

    /**
     * CalculateNoteTotale.
     *
     * @param infoDto
     * @param equipe
     * @param noteTotale
     * @param cat
     */
    private void calculateNoteTotale(ExecuteMethodeDto infoDto, EngagementEquipe equipe, NoteTotale noteTotale, Categorie cat) {
        // A team without multi-format entities gets a plain team total of type EQU.
        if (CollectionUtils.isEmpty(equipe.getEntites())) {
            noteTotale.setType(TypeEngage.EQU);
            if (TypeCalculTotalEquipe.ENSEMBLE.equals(infoDto.getCategorie().getTypeMethodeFinal())) {
                // If type methode is global notes by appareil for all gymnasts of team
                // must be regroupped for calculate note total
                List<NoteAppareil> noteAppareilIndivs = noteAppareilRepository.findAllNoteAppareilIndivEquipe(equipe.getId());
                // ENSEMBLE mode ignores the team apparatus scores and adds individual apparatus
                // scores across all apparatus. The count is capped at nbNoteCompte, or all are
                // taken when the cap is null. Example: with a cap of 3 and five scores, three are
                // counted.
                if (!CollectionUtils.isEmpty(noteAppareilIndivs)) {
                    noteTotale.setValeur(calculateNoteByAddition(noteAppareilIndivs, infoDto.getCategorie().getNbNoteCompte()));
                }
            } else {
                // Else add note appareils by appareil
                noteTotale.setValeur(calculateNoteByAddition(noteTotale.getNotesAppareil(), null));
            }

            // In other modes every team apparatus score built by calculateNotesAppareil is added.
            // The stored scale follows the resulting value.
            noteTotale.setScale(noteTotale.getValeur().scale());
            equipe.setNoteTotale(noteTotale);
        } else {
            // Multi-format team: calculate according to the type methode final of the parent categorie
            switch (infoDto.getCategorie().getCategorieParent().getTypeMethodeFinal()) {
                // In these two modes the multi-format team total is a coefficient-weighted sum of
                // the member totals.
                case TOTAUX, SOUS_CATEGORIE -> {
                    calculateTotauxForEquipeMulti(infoDto.getCategorie(), equipe);
                }
                // The total is recalculated only when the passage's apparatus is configured for
                // this very category, checked against cat's id. Any other passage leaves the
                // multi-format total as it is.
                case REGROUPEMENT_APPAREIL -> {
                    // if the appareil of the passage is configured in a regroupement for this categorie
                  if(cat.getCategorieParent().getConfigRegroupementAppareil().stream().anyMatch(x -> x.getAppareil().getId().equals(infoDto.getPassage().getIdAppareil()) &&
                          x.getCategorie().getId().equals(cat.getId()))) {
                      // Calculate regroupement appareil, regroupe the best notes by note appareil by order of regroupement.
                        calculateRegroupementAppareilForEquipeMulti(infoDto, equipe);
                  }
                }
                // Other final calculation types leave the multi-format team total unchanged.
                default -> {
                }
            }
        }
    }


    /**
     * CalculateRegroupementAppareilForEquipeMulti.
     *
     * @param infoDto
     * @param equipe
     */
    private void calculateRegroupementAppareilForEquipeMulti(ExecuteMethodeDto infoDto, EngagementEquipe equipe) {
        // A new total starts as type EQU_ENS with scale 3.
        NoteTotale noteTotale;
        if (equipe.getNoteTotale() == null) {
            noteTotale = new NoteTotale();
            noteTotale.setType(TypeEngage.EQU_ENS);
            noteTotale.setScale(3);
        } else {
            noteTotale = equipe.getNoteTotale();
        }

        // These are the apparatus scores of all entries of the multi-format engagement. Nothing is
        // recalculated when none of them is linked to a regroupement.
        List<NoteAppareil> noteAppareils = noteRepository.getNotesAppareilsFromEngagementMultiFormat(equipe.getId());
        if (!CollectionUtils.isEmpty(noteAppareils.stream().map(NoteAppareil::getRegroupementAppareil).filter(x -> x != null).collect(Collectors.toList()))) {

            // nbRegroupement becomes the highest regroupement order found. Example: orders 1, 2, 2
            // and 3 give three passes.
            Integer nbRegroupement = 0;
            for (NoteAppareil noteAppareil : noteAppareils) {
                if (noteAppareil.getRegroupementAppareil() != null
                        && nbRegroupement < noteAppareil.getRegroupementAppareil().getOrdre()) {
                    nbRegroupement = noteAppareil.getRegroupementAppareil().getOrdre();
                }
            }

            // Only regroupement-linked scores are kept, in descending natural order, so taking
            // from the front picks the first ones in that order.
            List<NoteAppareil> notesTriees = noteAppareils.stream().filter(x -> x.getRegroupementAppareil() != null).sorted(Comparators.comparable().reversed())
                    .collect(Collectors.toList());
            // Each order from 1 to the highest is processed. The per-order work needs the parent's
            // nbNoteCompte; when it is null nothing is computed, and the total below sums whatever
            // team apparatus scores already exist.
            for (int i = 1; i <= nbRegroupement; i++) {
                int ordre = i;
                // Get order of regroupement
                if (infoDto.getCategorie().getCategorieParent().getNbNoteCompte() != null) {

                    // if nombre note compte
                    List<NoteAppareil> notesMax = new ArrayList<>();
                    // Up to nbNoteCompte scores of this order are counted, or fewer if fewer
                    // exist. Example: with nbNoteCompte 2 and three scores at this order, the
                    // first two of the sorted list are summed.
                    List<NoteAppareil> notesOrdre = notesTriees.stream().filter(x -> x.getRegroupementAppareil().getOrdre().equals(ordre)).collect(Collectors.toList());
                    for (int j = 0; j < infoDto.getCategorie().getCategorieParent().getNbNoteCompte(); j++) {
                        // Add notes to reach nbNotes compte, bounded by the list size.
                        if (j < notesOrdre.size()) {
                            notesMax.add(notesOrdre.get(j));
                        }
                    }
                    // Get sum notes compte for regroupement appareil.
                    Optional<BigDecimal> optResult = notesMax.stream().filter(x -> x.getRegroupementAppareil().getOrdre().equals(ordre)).map(Note::getValeur)
                            .reduce(BigDecimal::add);

                    // An order with no score produces no result and is skipped.
                    if (optResult.isPresent()) {
                        // if element list notes totale is present update note of appareil
                        if (!CollectionUtils.isEmpty(noteTotale.getNotesAppareil())
                                && noteTotale.getNotesAppareil().stream().anyMatch(x -> x.getOrdreRegroupement().equals(ordre))) {
                            // An existing team apparatus score for this order only gets its value
                            // replaced; its sub-total list is kept.
                            noteTotale.getNotesAppareil().stream().filter(x -> x.getOrdreRegroupement().equals(ordre)).findAny().get()
                                    .setValeur(optResult.get());
                            // else add new note appareil
                        } else {
                            // A new score records its order, type EQU_ENS and scale 3, and the
                            // counted scores become its sub-totals.
                            NoteAppareil noteAppareil = new NoteAppareil();
                            noteAppareil.setOrdreRegroupement(i);
                            noteAppareil.setType(TypeEngage.EQU_ENS);
                            noteAppareil.setValeur(optResult.get());
                            noteAppareil.setScale(3);
                            noteAppareil.setNotesSousTotal(notesOrdre.stream().limit(infoDto.getCategorie().getCategorieParent().getNbNoteCompte()).collect(Collectors.toList()));
                            if (CollectionUtils.isEmpty(noteTotale.getNotesAppareil())) {
                                noteTotale.setNotesAppareil(new ArrayList<>());
                            }
                            noteAppareil.setNoteTotale(noteTotale);
                            noteTotale.getNotesAppareil().add(noteAppareil);
                        }
                    }
                }
            }
            // Get note total
            Optional<BigDecimal> optResultTotale = noteTotale.getNotesAppareil().stream().map(Note::getValeur).reduce(BigDecimal::add);
            // The total is the sum of every team apparatus score. It is attached to the team and
            // saved here, and createNoteEquipe saves it again.
            if (optResultTotale.isPresent()) {
                noteTotale.setValeur(optResultTotale.get());
                noteTotale.setEngagementEqu(equipe);
                equipe.setNoteTotale(noteTotale);
                noteRepository.save(noteTotale);
            }

        }

    }


    /**
     * CalculateTotauxForEquipeMulti.
     *
     * @param categorie
     * @param equipe
     */
    private void calculateTotauxForEquipeMulti(CategorieNotationDto categorie, EngagementEquipe equipe) {
        // The team's existing total is reused, or a new one is started.
        NoteTotale noteTotale;
        if (equipe.getNoteTotale() == null) {
            noteTotale = new NoteTotale();
        } else {
            noteTotale = equipe.getNoteTotale();
        }

        // Each total of the multi-format engagement is weighted by the coefficient of its
        // engagement's category. The engagement is checked as ensemble, then team, then
        // individual, and the coefficient is 1 when none is linked or found.
        List<NoteTotale> noteTotales = noteRepository.getNotesTotalesFromEngagementMultiFormat(equipe.getId());
        Optional<BigDecimal> result = noteTotales.stream().map(note -> {
            BigDecimal coeff = BigDecimal.ONE;
            if (note.getEngagementEns() != null) {
                Optional<EngagementEnsemble> optEns = engagementEnsembleRepository.findById(note.getEngagementEns().getId());
                if (optEns.isPresent()) {
                    coeff = optEns.get().getCategorie().getCoefficient();
                }
            } else if (note.getEngagementEqu() != null) {
                Optional<EngagementEquipe> optEqu = engagementEquipeRepository.findById(note.getEngagementEqu().getId());
                if (optEqu.isPresent()) {
                    coeff = optEqu.get().getCategorie().getCoefficient();
                }
            } else if (note.getEngagementIndiv() != null) {
                Optional<EngagementIndividuel> optInd = engagementIndividuelRepository.findById(note.getEngagementIndiv().getId());
                if (optInd.isPresent()) {
                    coeff = optInd.get().getCategorie().getCoefficient();
                }
            }
            // Example: 50.000 at coefficient 1 plus 40.000 at coefficient 0.5 gives 70.000.
            return note.getValeur().multiply(coeff);
        }).reduce(BigDecimal::add);

        // The total is written only when at least one member total exists, as type EQU_ENS with
        // scale 3.
        if (result.isPresent()) {
            noteTotale.setValeur(result.get());
            noteTotale.setScale(3);
            noteTotale.setType(TypeEngage.EQU_ENS);
            noteTotale.setEngagementEqu(equipe);
            equipe.setNoteTotale(noteTotale);
            noteRepository.save(noteTotale);
        }

    }

    /**
     * CalculateNotesAppareil.
     *
     * @param categorie
     * @param equipe
     * @param noteTotale
     */
    private void calculateNotesAppareil(CategorieNotationDto categorie, EngagementEquipe equipe, NoteTotale noteTotale) {
        // The team's existing apparatus scores are collected so they can be reused by apparatus
        // id.
        List<NoteAppareil> noteAppareilEquipe = new ArrayList<>();
        if (equipe.getNoteTotale() != null && !CollectionUtils.isEmpty(equipe.getNoteTotale().getNotesAppareil())) {
            noteAppareilEquipe = equipe.getNoteTotale().getNotesAppareil();
        }
        if (TypeEngage.EQU.equals(categorie.getType())) {
            List<NoteAppareil> noteAppareilIndivs = noteAppareilRepository.findAllNoteAppareilIndivEquipe(equipe.getId());
            List<NoteAppareil> notesMax = new ArrayList<>();
            // notesMax holds the first nbNoteCompte scores across all apparatus in descending
            // natural order, bounded by the list size, or every score when the cap is null. Only
            // the ENSEMBLE mode consults it.
            if (categorie.getNbNoteCompte() != null) {
                List<NoteAppareil> notesTriees = noteAppareilIndivs.stream().sorted(Comparators.comparable().reversed()).collect(Collectors.toList());
                for (int i = 0; i < categorie.getNbNoteCompte(); i++) {
                    // Add notes to reach nbNotes compte, bounded by the list size.
                    if (i < notesTriees.size()) {
                        notesMax.add(notesTriees.get(i));
                    }
                }
            } else {
                notesMax = noteAppareilIndivs;
            }

            Map<Long, List<NoteAppareil>> mapApp = new HashMap<>();
            // Regrouper les notes par appareil
            // Conditions de lignes, si c'est par appareil, toutes les notes sont addition à la note total.
            for (NoteAppareil noteApp : noteAppareilIndivs) {

                // Grouping rules depend on the mode. APPAREIL keeps every score, and ENSEMBLE
                // keeps only scores found in notesMax by equals. AUCUN opens a group with the
                // first score of an apparatus and ignores later ones of the same apparatus. Any
                // other mode builds no group.
                if (mapApp.containsKey(noteApp.getIdAppareil())) {
                    // si type appareil est par appareil
                    if (TypeCalculTotalEquipe.APPAREIL.equals(categorie.getTypeMethodeFinal())) {
                        mapApp.get(noteApp.getIdAppareil()).add(noteApp);
                        // si type est ensemble et la note appartient aux notes compte seulement
                    } else if (TypeCalculTotalEquipe.ENSEMBLE.equals(categorie.getTypeMethodeFinal()) && notesMax.contains(noteApp)) {
                        mapApp.get(noteApp.getIdAppareil()).add(noteApp);
                    }
                } else {
                    // Si map ne contient pas encore l'appareil ajouter une liste de notes avec cet entrée.
                    if (TypeCalculTotalEquipe.APPAREIL.equals(categorie.getTypeMethodeFinal())
                            || TypeCalculTotalEquipe.AUCUN.equals(categorie.getTypeMethodeFinal())) {
                        List<NoteAppareil> notes = new ArrayList<>();
                        notes.add(noteApp);
                        mapApp.put(noteApp.getIdAppareil(), notes);
                    } else if (TypeCalculTotalEquipe.ENSEMBLE.equals(categorie.getTypeMethodeFinal())
                            && notesMax.contains(noteApp)) { // si methode est ensemble et la note appartient aux notes compte seulement
                        List<NoteAppareil> notes = new ArrayList<>();
                        notes.add(noteApp);
                        mapApp.put(noteApp.getIdAppareil(), notes);
                    }
                }

            }

            // Each group yields one team apparatus score. An existing one with the same apparatus
            // id is reused; otherwise a new one is added to the total's list. Iteration follows
            // HashMap order, not apparatus order.
            for (Map.Entry<Long, List<NoteAppareil>> notesApp : mapApp.entrySet()) {
                NoteAppareil noteAppEquipe = new NoteAppareil();
                Optional<NoteAppareil> noteAppOpt = noteAppareilEquipe.stream().filter(app -> app.getIdAppareil().equals(notesApp.getKey())).findFirst();
                if (noteAppOpt.isPresent()) {
                    noteAppEquipe = noteAppOpt.get();
                } else {
                    noteTotale.getNotesAppareil().add(noteAppEquipe);
                }
                noteAppEquipe.setIdAppareil(notesApp.getValue().get(0).getIdAppareil());
                noteAppEquipe.setCodeAppareil(notesApp.getValue().get(0).getCodeAppareil());
                noteAppEquipe.setNoteTotale(noteTotale);

                // The regroupement is copied from the group's first score. This happens only for
                // teams with a multi-format entity, and only when some score in the group has a
                // regroupement.
                if (equipe.getEntiteMultiFormat() != null && notesApp.getValue().stream().anyMatch(x -> x.getRegroupementAppareil() != null)) {
                    noteAppEquipe.setRegroupementAppareil(notesApp.getValue().get(0).getRegroupementAppareil());
                }
                noteAppEquipe.setType(TypeEngage.EQU);
                // Here the nbNoteCompte cap applies within each apparatus, whereas notesMax
                // applied it across apparatus.
                noteAppEquipe.setValeur(calculateNoteByAddition(notesApp.getValue(), categorie.getNbNoteCompte()));
                noteAppEquipe.setScale(noteAppEquipe.getValeur().scale());

            }
        }
    }

    /**
     * Method to calculate note total or appareil by addition.
     *
     * @param noteAppareilIndivs
     * @param nombreNote
     *
     * @return sum of the counted notes, or null if there is none.
     */
    private BigDecimal calculateNoteByAddition(List<NoteAppareil> noteAppareilIndivs, Long nombreNote) {
        // Check notes compte
        List<NoteAppareil> notesMax = new ArrayList<>();
        // Sorting and truncation happen only when the list is longer than the cap. Example: a cap
        // of 3 with five scores keeps the first three of the sorted list; a null cap, or a list no
        // longer than the cap, keeps all of them.
        if (nombreNote != null && noteAppareilIndivs.size() > nombreNote) {
            List<NoteAppareil> notesTriees = noteAppareilIndivs.stream().sorted(Comparators.comparable().reversed())
                    .collect(Collectors.toList());
            for (int i = 0; i < nombreNote; i++) {
                notesMax.add(notesTriees.get(i));
            }
            // Sinon prendre toutes les notes
        } else {
            notesMax.addAll(noteAppareilIndivs);
        }
        Optional<BigDecimal> result = notesMax.stream().map(note -> note.getValeur()).reduce(BigDecimal::add);
        Optional<NoteAppareil> scaleOpt = notesMax.stream().max(Comparator.comparing(Note::getScale));

        // The result scale is the largest stored scale among the counted scores, and FLOOR drops
        // any extra digits. Example: values 9.125 and 8.5 with stored scales 2 and 1 sum to
        // 17.625, which becomes 17.62.
        Integer scale = scaleOpt.isPresent() ? scaleOpt.get().getScale() : notesMax.get(0).getScale();
        if (result.isPresent()) {
            return result.get().setScale(scale, RoundingMode.FLOOR);
        }
        return null;
    }

    /**
     * Update et save Passage and Category.
     *
     * @param dto
     */
    private void savePassageAndCategory(ExecuteMethodeDto dto) {
        // Save passage
        if (dto.getPassage().getId() != null) {
            // The passage is reloaded by id, marked as passed and given the element count from the
            // DTO. This is skipped when the DTO's passage has no id or is not found.
            Optional<Passage> passage = passageRepository.findById(dto.getPassage().getId());
            if (passage.isPresent()) {
                passage.get().setIsPassed(true);
                passage.get().setNbElement(dto.getPassage().getNbElement());
                passageRepository.save(passage.get());
            }

        }
        // save categorie pour calcul en cours
        if (dto.getCategorie() != null) {
            // The category is reloaded by the DTO's id rather than taken from createNote's cat
            // argument.
            Optional<Categorie> catOpt = categorieRepository.findById(dto.getCategorie().getId());
            if (catOpt.isPresent()) {
                Categorie cat = catOpt.get();

                // A validated category is reopened: its palmares validation date is cleared and
                // its ranks are reset, since the scores behind them have changed.
                if (StatutCategorie.VALIDE.equals(cat.getStatut())) {
                    cat.setDateValidationPalmares(null);
                    resetRank(cat);
                }

                // The category always ends up EN_COURS.
                if (cat.getStatut() != StatutCategorie.EN_COURS) {
                    cat.setStatut(StatutCategorie.EN_COURS);
                }
                // The parent category is reopened the same way when it is not already EN_COURS.
                if (cat.getCategorieParent() != null && !StatutCategorie.EN_COURS.equals(cat.getCategorieParent().getStatut())) {

                    if (StatutCategorie.VALIDE.equals(cat.getCategorieParent().getStatut())) {
                        cat.getCategorieParent().setDateValidationPalmares(null);
                        resetRank(cat.getCategorieParent());
                    }
                    cat.getCategorieParent().setStatut(StatutCategorie.EN_COURS);

                }
                // Category and parent get the same update timestamp.
                Date date = new Date();
                cat.setDateMajNotation(date);
                categorieRepository.save(cat);
                // The parent is saved explicitly only when its type is EQU_ENS.
                if (cat.getCategorieParent() != null && TypeEngage.EQU_ENS.equals(cat.getCategorieParent().getType())) {
                    cat.getCategorieParent().setDateMajNotation(date);
                    categorieRepository.save(cat.getCategorieParent());
                }

            }
        }
    }


    /**
     * Reset rank of entities.
     *
     * @param categorie
     */
    private void resetRank(Categorie categorie) {
        // Official and unofficial ranks are cleared on the total of each engagement of the
        // category's type. Engagements without a total are skipped.
        switch (categorie.getType()) {
            case IND -> {
                for (EngagementIndividuel eng : categorie.getIndividuels()) {
                    if (eng.getNoteTotale() != null) {
                        eng.getNoteTotale().setRangNonOfficiel(null);
                        eng.getNoteTotale().setRangOfficiel(null);
                    }
                }
            }
            case ENS -> {
                for (EngagementEnsemble eng : categorie.getEnsembles()) {
                    if (eng.getNoteTotale() != null) {
                        eng.getNoteTotale().setRangNonOfficiel(null);
                        eng.getNoteTotale().setRangOfficiel(null);
                    }
                }
            }
            case EQU -> {
                for (EngagementEquipe eng : categorie.getEquipes()) {
                    if (eng.getNoteTotale() != null) {
                        eng.getNoteTotale().setRangNonOfficiel(null);
                        eng.getNoteTotale().setRangOfficiel(null);
                    }
                }
            }
            // For EQU_ENS categories, both team totals and the totals of each team's multi-format
            // entities are cleared.
            case EQU_ENS -> {
                for (EngagementEquipe eng : categorie.getEquipes()) {
                    if (eng.getNoteTotale() != null) {
                        eng.getNoteTotale().setRangNonOfficiel(null);
                        eng.getNoteTotale().setRangOfficiel(null);
                    }
                    for (EntiteMultiFormat ent : eng.getEntites()) {
                        if (ent.getNoteTotale() != null) {
                            ent.getNoteTotale().setRangNonOfficiel(null);
                            ent.getNoteTotale().setRangOfficiel(null);
                        }
                    }
                }
            }
            // Other category types keep their ranks.
            default -> {

            }
        }

    }

    /**
     * Get sub-D passages.
     *
     * @param subDIds List of sub-D IDs
     * @return List of PassageLocalDto
     * @throws BusinessException if retrieval fails
     */
    public List<PassageLocalDto> getSubDPassages(List<Long> subDIds) throws BusinessException {
        // Passed on unchanged to PassageBusiness.
        return passageBusiness.getSubDPassages(subDIds);
    }

    /**
     * Get rotation passages.
     *
     * @param rotationId ID of the rotation
     * @return List of PassageLocalDto
     * @throws BusinessException if retrieval fails
     */
    public List<PassageLocalDto> getRotationPassages(Long rotationId) throws BusinessException {
        // Passed on unchanged to PassageBusiness.
        return passageBusiness.getRotationPassages(rotationId);
    }

    /**
     * Get feuille passages.
     *
     * @param feuilleId ID of the feuille passage
     * @return List of PassageLocalDto
     * @throws BusinessException if retrieval fails
     */
    public List<PassageLocalDto> getFeuillePassages(Long feuilleId) throws BusinessException {
        // Passed on unchanged to PassageBusiness.
        return passageBusiness.getFeuillePassages(feuilleId);
    }
}
