/*
 * Sends validated category results of an event, and of the events of its fusion, to a remote
 * server with one POST per category. The caller's Token, Login and EvtId headers are forwarded.
 * synchronisationMontantePalmares picks categories whose palmares was validated more than an hour
 * ago and that were never sent or have changed since. It fills one shared SynchroMontanteDto with
 * the event's judge-responsible list, the engagements and the palmares built by the private
 * helpers, and stamps the category's last sync date when the answer is accepted. Refused
 * categories are gathered and reported in a single TechnicException at the end.
 */
package fr.zensato.scoregym.business.synchro.montante;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.AbstractServerBusiness;
import fr.zensato.scoregym.business.PalmaresTemplateBusiness;
import fr.zensato.scoregym.dto.distant.AssocResponsableJugeEvenementDto;
import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.synchro.montante.EngagementLightDto;
import fr.zensato.scoregym.dto.synchro.montante.MatchDto;
import fr.zensato.scoregym.dto.synchro.montante.NoteTotaleDto;
import fr.zensato.scoregym.dto.synchro.montante.PalmaresDto;
import fr.zensato.scoregym.dto.synchro.montante.SynchroMontanteDto;
import fr.zensato.scoregym.enumeration.TypeCalculTotalEquipe;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.AssocResponsableJugeEvenement;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.repository.AssocResponsableJugeEvenementRepository;
import fr.zensato.scoregym.repository.palmares.PalmaresOfficielRepository;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SynchroMontanteBusiness extends AbstractServerBusiness {
    @Autowired
    private PalmaresOfficielRepository palmaresOfficielRepository;

    @Autowired
    private AssocResponsableJugeEvenementRepository assocResponsableJugeEvenementRepository;

    @Autowired
    private PalmaresTemplateBusiness palmaresTemplateBusiness;

    /**
     * A category is sent when its palmares validation date is more than 3600000 ms (one hour) old
     * and it either has no last upward sync date or its notation date is after that date. For
     * example, a palmares validated at 10:00 is skipped on a call at 10:30 and sent on a call at
     * 11:01. A missing or non-numeric EvtId header makes Long.parseLong throw
     * NumberFormatException.
     */
    public boolean synchronisationMontantePalmares(HttpServletRequest request) throws TechnicException {
        var eventId = Long.parseLong(request.getHeader("EvtId"));
        var optEvent = evenementRepository.findById(eventId);

        String failedCategories = "";
        boolean failedSynchro = false;

        if (optEvent.isPresent()) {
            Evenement event = optEvent.get();
            SynchroMontanteDto synchroDto = new SynchroMontanteDto();
            synchroDto.setResponsableJugeList(this.getResponsablesJuges(event.getId()));

            List<Categorie> categories = new ArrayList<>();
            // Under a fusion, only the categories of the fusion's events are used; the event's own
            // category list is not added separately.
            if (event.getFusion() != null) {
                for (Evenement evt : event.getFusion().getEvenements()) {
                    categories.addAll(evt.getCategories());
                }
            } else {
                categories = new ArrayList<>(event.getCategories());
            }

            // Récupération des catégories à transmettre
            for (Categorie categorie : categories) {
                // Contrôle si la catégorie est validée depuis une heure ou plus et n'a jamais
                // été synchronisé ou vérification date modif notes
                if (categorie.getDateValidationPalmares() != null
                        && categorie.getDateValidationPalmares().before(new Date(System.currentTimeMillis() - 3600000))
                        && (categorie.getDateLastSynchroMontante() == null || (categorie.getDateMajNotation() != null && categorie.getDateMajNotation().after(categorie.getDateLastSynchroMontante())))) {

                    // Récup des notes
                    if (this.isTop12(categorie)) {
                        // The same synchroDto is sent for every category, so both branches set the
                        // Top 12 flag and the engagements.
                        synchroDto.setTop12(true);
                        // A Top 12 category sends no engagement list; its palmares carries the
                        // match when one exists.
                        synchroDto.setEngagements(null);
                    } else {
                        synchroDto.setTop12(false);
                        synchroDto.setEngagements(this.getAllEngagementByCategorie(categorie));
                    }
                    synchroDto.setPalmares(this.getPalmaresDtoFromCategorie(categorie));

                    // renvoyer les informations vers serveur montante, renvoi Booléen synchro OK
                    // POST
                    HttpHeaders requestHeaders = copyHeaders();
                    // Token, Login and EvtId are copied unchanged from the incoming request on top
                    // of the headers returned by copyHeaders.
                    requestHeaders.set("Token", request.getHeader("Token"));
                    requestHeaders.set("Login", request.getHeader("Login"));
                    requestHeaders.set("EvtId", request.getHeader("EvtId"));

                    var httpEntity = new HttpEntity<>(synchroDto, requestHeaders);

                    String URL = protocol + "://" + host + ":" + port + "/api/synchro/palmares";

                    // One POST per eligible category. An exception from the exchange leaves this
                    // method at once, so later categories are not sent and no failure message is
                    // built. Categories already stamped keep their new date.
                    ResponseEntity<Boolean> isSynchro = restTemplate.exchange(URL, HttpMethod.POST, httpEntity, Boolean.class);

                    // Si OK -> mise à jour date synchro catégorie
                    if (Boolean.TRUE.equals(isSynchro.getBody())) {
                        // Only a body of exactly TRUE counts as accepted. False or an empty body
                        // marks the category as failed and leaves its sync date unchanged, so it
                        // stays eligible on the next call.
                        updateCategorieDateSynchro(categorie);
                    } else {
                        failedSynchro = true;
                        // Each label is followed by a space; for example, two failed categories A
                        // and B give "A B ".
                        failedCategories = failedCategories.concat(categorie.getLibelle() + " ");
                    }
                }
            }
        }
        if (failedSynchro) {
            // Thrown only after every eligible category was tried, naming all failed labels. An
            // unknown event id skips everything and returns true with nothing sent.
            throw this.exceptionFactory.createTechniqueException("error.synchronisation.montante.failed", failedCategories);
        }
        return true;
    }

    /**
     * Maps each judge-responsible association of the event to a DTO; an empty or null repository
     * result yields an empty list, not null.
     */
    private List<AssocResponsableJugeEvenementDto> getResponsablesJuges(Long id) {
        List<AssocResponsableJugeEvenementDto> responsables = new ArrayList<>();
        List<AssocResponsableJugeEvenement> assocs = this.assocResponsableJugeEvenementRepository.findAllByEvenement(id);
        if (!CollectionUtils.isEmpty(assocs)) {
            responsables = assocs.stream().map(AssocResponsableJugeEvenementDto::new).collect(Collectors.toList());
        }
        return responsables;
    }

    /**
     * A category counts as Top 12 exactly when it has a duel type; a null category gives false.
     */
    private boolean isTop12(Categorie categorie) {
        boolean result = false;
        if (categorie != null && categorie.getTypeDuel() != null) {
            result = true;
        }
        return result;
    }

    /**
     * Adds one light engagement per entry of the list that matches the category type. Both team
     * types read getEquipes and differ only in the TypeEngage passed. Other types give an empty
     * list, and a null type makes the switch throw NullPointerException.
     */
    private List<EngagementLightDto> getAllEngagementByCategorie(Categorie categorie) {
        List<EngagementLightDto> engagement = new ArrayList<>();

        switch (categorie.getType()) {
            case IND:
                categorie.getIndividuels().forEach(ind -> engagement.add(new EngagementLightDto(ind)));
                break;
            case ENS:
                categorie.getEnsembles().forEach(ens -> engagement.add(new EngagementLightDto(ens)));
                break;
            case EQU:
                categorie.getEquipes().forEach(equ -> engagement.add(new EngagementLightDto(equ, TypeEngage.EQU)));
                break;
            case EQU_ENS:
                categorie.getEquipes().forEach(equ -> engagement.add(new EngagementLightDto(equ, TypeEngage.EQU_ENS)));
                break;
            default:
                break;
        }

        return engagement;
    }

    /**
     * Builds the palmares payload: identifiers first, then display settings copied from the
     * official palmares template when it exists (left unset otherwise), then either the match or
     * the notes.
     */
    private PalmaresDto getPalmaresDtoFromCategorie(Categorie categorie) {
        PalmaresDto palmaresDto = new PalmaresDto();
        palmaresDto.setCategorieId(categorie.getIdFFG());
        palmaresDto.setCompetId(categorie.getIdCompet());

        var optPalmares = this.palmaresOfficielRepository.findById(categorie.getIdPalmaresTemplate());

        if (optPalmares.isPresent()) {
            palmaresDto.setPalmaresLibelle(optPalmares.get().getLibelle());
            palmaresDto.setAlertes(optPalmares.get().getAlertes());
            palmaresDto.setClassementIndividuel(optPalmares.get().getClassementIndividuel());
            palmaresDto.setDetailsGymnastes(optPalmares.get().getDetailsGymnastes());
            palmaresDto.setNoteCorps(optPalmares.get().getNoteCorps());
            palmaresDto.setNoteJuges(optPalmares.get().getNoteJuges());
            palmaresDto.setTypeAffichage(optPalmares.get().getTypeAffichage());
            palmaresDto.setTypeEntite(optPalmares.get().getTypeEntite());
        }

        // A Top 12 category without a match falls back to the note list like any other category.
        if (this.isTop12(categorie) && categorie.getMatch() != null) {
            palmaresDto.setMatch(new MatchDto(categorie.getMatch()));
        } else {
            palmaresDto.setNotes(this.getAllNotesForCategorie(categorie));
        }
        // The event id is the category's own event, which under a fusion can differ from the EvtId
        // header.
        palmaresDto.setEvenementId(categorie.getEvenement().getId());

        return palmaresDto;
    }

    /**
     * Ranking is computed and validated on the category before any note is copied, so the notes
     * read afterwards reflect whatever those two calls set.
     */
    private List<NoteTotaleDto> getAllNotesForCategorie(Categorie categorie) {
        List<NoteTotaleDto> notes = new ArrayList<>();
        CategoriePalmaresDto catPalmaresDto = this.palmaresTemplateBusiness.setRankEngages(categorie);
        this.palmaresTemplateBusiness.validateCategoryRank(catPalmaresDto, categorie, catPalmaresDto.isOfficial());

        switch (categorie.getType()) {
            case IND:
                categorie.getIndividuels().forEach(ind -> {
                    // Entries without a total note value and entries flagged hc are left out.
                    if (ind.getNoteTotale() != null && ind.getNoteTotale().getValeur() != null && !ind.isHc()) {
                        notes.add(new NoteTotaleDto(ind.getNoteTotale()));
                    }
                });
                break;
            case ENS:
                categorie.getEnsembles().forEach(ens -> {
                    if (ens.getNoteTotale() != null && ens.getNoteTotale().getValeur() != null && !ens.isHc()) {
                        notes.add(new NoteTotaleDto(ens.getNoteTotale()));
                    }
                });
                break;
            case EQU:
            case EQU_ENS:
                categorie.getEquipes().forEach(equ -> {
                    if (equ.getNoteTotale() != null && equ.getNoteTotale().getValeur() != null && !equ.isHc()) {
                        NoteTotaleDto noteTotale = new NoteTotaleDto(equ.getNoteTotale());
                        // The official and unofficial ranks are copied explicitly from the team's
                        // note only when the final method is SOUS_CATEGORIE.
                        if (TypeCalculTotalEquipe.SOUS_CATEGORIE.equals(categorie.getTypeMethodeFinal())) {
                            noteTotale.setClassementRangNonOfficiel(equ.getNoteTotale().getClassementRangNonOfficiel());
                            noteTotale.setClassementRangOfficiel(equ.getNoteTotale().getClassementRangOfficiel());
                        }
                        notes.add(noteTotale);
                    }
                    // Each member entity then adds at most one note, checked in the order
                    // ensemble, team, individual. These notes skip the value and hc checks and are
                    // added even when the team's own note was left out.
                    equ.getEntites().forEach(ent -> {
                        if (ent.getEnsemble() != null && ent.getEnsemble().getNoteTotale() != null) {
                            notes.add(new NoteTotaleDto(ent.getEnsemble().getNoteTotale()));
                        } else if (ent.getEquipe() != null && ent.getEquipe().getNoteTotale() != null){
                            notes.add(new NoteTotaleDto(ent.getEquipe().getNoteTotale()));
                        } else if (ent.getIndiv() != null && ent.getIndiv().getNoteTotale() != null) {
                            notes.add(new NoteTotaleDto(ent.getIndiv().getNoteTotale()));
                        }
                    });
                });
                break;
            default:
                break;
        }

        return notes;
    }

    @Transactional(rollbackOn = Exception.class)
    private void updateCategorieDateSynchro(Categorie categorie) {
        categorie.setDateLastSynchroMontante(new Date());
        this.categorieRepository.save(categorie);
    }
}
