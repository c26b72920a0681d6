/*
 * Pushes recently updated category results of the live-sync event to a remote server, one HTTP
 * POST per category. synchroLive gathers the flagged event and the events of its fusion. For each
 * event it keeps the categories whose notation changed since that event's last live sync, copies
 * displayed palmares ranks onto the outgoing entity notes and sends each category through
 * sendData. Each processed event gets a new sync date and a SynchroLive record with SUCCESS or
 * FAILED status. Any exception ends the pass and is stored as a FAILED record carrying its
 * message.
 */
package fr.zensato.scoregym.business.synchro.live;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zensato.scoregym.business.AbstractServerBusiness;
import fr.zensato.scoregym.business.PalmaresTemplateBusiness;
import fr.zensato.scoregym.business.SimulationBusiness;
import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;
import fr.zensato.scoregym.dto.synchro.live.SyncCategorieDto;
import fr.zensato.scoregym.enumeration.SynchroStatus;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.SynchroLive;
import fr.zensato.scoregym.repository.SynchroLiveRepository;

import jakarta.transaction.Transactional;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
@Transactional
public class SynchroLiveBusiness extends AbstractServerBusiness {

    @Autowired
    SynchroLiveRepository synchroLiveRepository;

    @Autowired
    SimulationBusiness simulationBusiness;

    @Autowired
    PalmaresTemplateBusiness palmaresTemplateBusiness;

    /**
     * Does nothing while a simulation is running. The single dateSync taken at the start is
     * written to every processed event and to every record of this pass, so the next pass compares
     * notation dates against the moment this pass began.
     */
    public void synchroLive() {
        if (!this.simulationBusiness.simulationIsOn()) {
            Date dateSync = new Date();
            List<Categorie> categories = new ArrayList<>();
            Evenement evt = null;
            try {
                Optional<Evenement> optEvt = this.evenementRepository.findBySyncLive();
                if (optEvt.isPresent()) {
                    evt = optEvt.get();
                    List<Evenement> evtList = new ArrayList<>();
                    evtList.add(evt);
                    // Events of the fusion are processed after the flagged event, each filtered
                    // against its own last-sync date.
                    if (evt.getFusion() != null && !CollectionUtils.isEmpty(evt.getFusion().getEvenements())) {
                        evtList.addAll(evt.getFusion().getEvenements());
                    }

                    for (Evenement e : evtList) {
                        if (!CollectionUtils.isEmpty(e.getCategories())) {
                            if (e.getDateSynchroLive() != null) {
                                Date d = e.getDateSynchroLive();
                                // With a previous sync date, only categories whose notation date
                                // is strictly after it are kept. For example, a category updated
                                // at 10:05 is sent when the last sync was 10:00, but not when it
                                // was 10:05. Categories with no notation date or no code are never
                                // sent.
                                categories = e.getCategories().stream().filter(c -> c.getDateMajNotation() != null).filter(c -> c.getDateMajNotation().after(d))
                                        .filter(c -> c.getCode() != null).collect(Collectors.toList());
                            } else {
                                // First sync of this event: every category that has a notation
                                // date and a code is sent.
                                categories = e.getCategories().stream().filter(c -> c.getDateMajNotation() != null).filter(c -> c.getCode() != null).collect(Collectors.toList());
                            }

                            if (!CollectionUtils.isEmpty(categories)) {
                                boolean error = false;
                                for (Categorie cat : categories) {
                                    SyncCategorieDto syncCat = new SyncCategorieDto(cat);
                                    // Ranks come from the category's palmares and are matched to
                                    // the outgoing entities by id; an entity with no matching
                                    // engaged entry keeps whatever rank SyncCategorieDto gave it.
                                    CategoriePalmaresDto palDto = this.palmaresTemplateBusiness.setRankEngages(cat);
                                    if (!CollectionUtils.isEmpty(syncCat.getEntites())) {
                                        syncCat.getEntites().stream().forEach(ent -> {
                                            Optional<EntitePalmaresDto> optEng = palDto.getEngages().stream().filter(eng -> eng.getId().equals(ent.getId())).findAny();
                                            if (optEng.isPresent()) {
                                                ent.getNote().setRang(optEng.get().getDisplayedRank());
                                            }
                                        });
                                    }

                                    // A false return marks this event's record as failed, but the
                                    // remaining categories are still sent.
                                    if (!this.sendData(syncCat)) {
                                        error = true;
                                    }
                                }
                                // The event's sync date advances even when a send returned false,
                                // so such a category is only sent again after its notation date
                                // changes again.
                                e.setDateSynchroLive(dateSync);
                                this.evenementRepository.save(e);
                                SynchroLive synchroLive = new SynchroLive();
                                synchroLive.setCategories(categories);
                                synchroLive.setEvenement(e);
                                synchroLive.setDate(dateSync);
                                synchroLive.setStatus(error ? SynchroStatus.FAILED : SynchroStatus.SUCCESS);
                                this.synchroLiveRepository.save(synchroLive);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reached on any exception, including one thrown by sendData, and the remaining
                // events are not processed. The record holds the category list selected last and
                // the flagged event evt, not the fusion member being processed when the exception
                // occurred.
                SynchroLive synchroLive = new SynchroLive();
                synchroLive.setCategories(categories);
                synchroLive.setEvenement(evt);
                synchroLive.setDate(dateSync);
                synchroLive.setStatus(SynchroStatus.FAILED);
                synchroLive.setError(e.getMessage());
                this.synchroLiveRepository.save(synchroLive);
            }
        }
    }

    private boolean sendData(SyncCategorieDto syncCat) throws Exception {
        // The target address is assembled from the protocol, host and port fields inherited from
        // AbstractServerBusiness.
        String url = this.protocol + "://" + this.host + ":" + this.port + "/api/synchro/live";

        RestTemplate restTemplate = new RestTemplate();
        ObjectMapper mapper = new ObjectMapper();

        // Basic authentication value is the Base64 of username:password, built with the platform
        // default charset. For example, user "a" and password "b" give "a:b", sent as "Basic
        // YTpi".
        String encoding = Base64.getEncoder().encodeToString((this.username + ":" + this.password).getBytes());
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
        headers.add("Authorization", "Basic " + encoding);
        headers.add("Content-Type", "application/json; charset=utf-8");
        HttpEntity<String> requestBody = new HttpEntity<>(mapper.writer().writeValueAsString(syncCat), headers);

        // The Boolean response body is ignored and only the status is used. With RestTemplate's
        // default error handler a 4xx or 5xx status throws, so that case reaches synchroLive's
        // catch block instead of returning false.
        ResponseEntity<Boolean> result = restTemplate.postForEntity(url, requestBody, Boolean.class);

        // Only a status of exactly 200 counts as success; another 2xx status such as 201 returns
        // false.
        return result.getStatusCode() == HttpStatus.OK;
    }
}
