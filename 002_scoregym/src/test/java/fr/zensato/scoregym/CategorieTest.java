/*
 * API tests on the categories of event 9001, each logged in with a profile. They cover reading and
 * updating a category, list updates that change passages, entries with their medical check, and
 * the top 12 match with its duels. Refusals come back as 405 with the server's message as body.
 * Each test that changes shared data puts it back, because the database persists across tests.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.repository.ActeurRepository;
import fr.zensato.scoregym.repository.ordo.PassageRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Categories, their configuration, entries, top 12 match and duels. */
@SuppressWarnings({ "rawtypes", "unchecked" })
class CategorieTest extends ApiTestBase {

    // Base path with its trailing slash; ids and sub-paths are appended to it.
    private static final String CAT = "/api/categorie/";

    @Autowired
    private ActeurRepository acteurRepository;

    @Autowired
    private PassageRepository passageRepository;

    // JSON numbers this small come back as Integer, so the event id is cast to int, since a Long
    // 9001 would never equal them.
    private Map category(HttpHeaders headers, String code) {
        List<Map> all = ((List<Map>) call(HttpMethod.GET, CAT, null, headers, List.class).getBody()).stream()
                .filter(c -> c.get("idEvenement").equals((int) EVENT_ID)).toList();
        // The event has exactly four categories; a missing code makes findFirst().get() throw
        // NoSuchElementException.
        assertEquals(4, all.size());
        return all.stream().filter(c -> code.equals(c.get("code"))).findFirst().get();
    }

    private <T> T get(String path, HttpHeaders headers, Class<T> type) {
        ResponseEntity<T> answer = call(HttpMethod.GET, path, null, headers, type);
        // The path is the assertion's message, so a failure names the call.
        assertEquals(HttpStatus.OK, answer.getStatusCode(), path);
        return answer.getBody();
    }

    @Test
    void readsAndUpdatesACategory() {
        HttpHeaders ri = profile("Responsable informatique", "ri-9001");
        Map cat = category(ri, "IND1013");
        assertEquals("Individuelles 10-13 ans", get(CAT + cat.get("id"), ri, Map.class).get("libelle"));
        // Id 0 is refused with 405 rather than answered empty.
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, call(HttpMethod.GET, CAT + "0", null, ri, String.class).getStatusCode());
        Map changed = new HashMap(cat);
        // The flag is flipped and sent under both isImpression and impression; the answer and a
        // fresh read must both show the new value.
        changed.put("isImpression", !(Boolean) cat.get("isImpression"));
        changed.put("impression", changed.get("isImpression"));
        assertEquals(changed.get("isImpression"), call(HttpMethod.PUT, CAT, changed, ri, Map.class).getBody().get("isImpression"));
        assertEquals(changed.get("isImpression"), get(CAT + cat.get("id"), ri, Map.class).get("isImpression"));
        // An apparatus without a jury body is refused and nothing changes.
        changed.put("parametreAppareils", List.of(Map.of("nbPassage", 1, "appareil", Map.of("id", 12))));
        // The apparatus list now holds only apparatus 12 with no parametreCorps at all.
        ResponseEntity<String> refused = call(HttpMethod.PUT, CAT, changed, ri, String.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, refused.getStatusCode());
        assertEquals("Au moins un corps de jury est obligatoire", refused.getBody());
        // So is a jury body without judges.
        Map app = new HashMap((Map) ((List) cat.get("parametreAppareils")).get(0));
        Map corps = new HashMap((Map) ((List) app.get("parametreCorps")).get(0));
        corps.put("nbJuges", 0);
        app.put("parametreCorps", List.of(corps));
        changed.put("parametreAppareils", List.of(app));
        refused = call(HttpMethod.PUT, CAT, changed, ri, String.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, refused.getStatusCode());
        assertEquals("Le nombre de juges doit être supérieur à zéro", refused.getBody());
        // Still two apparatus after both refusals, so neither update wrote anything.
        assertEquals(2, ((List) get(CAT + cat.get("id"), ri, Map.class).get("parametreAppareils")).size());
        // Puts the flipped flag back for the other tests.
        call(HttpMethod.PUT, CAT, cat, ri, Map.class);
    }

    @Test
    void aListUpdateAddsAndRemovesTheExtraPassages() {
        HttpHeaders ri = profile("Responsable informatique", "ri-9001");
        Map cat = category(ri, "IND1013");
        Map twice = new HashMap(cat);
        // toList gives an unmodifiable list, but its elements are mutable HashMap copies, so
        // nbPassage can be set on the first without touching cat.
        List<Map> apps = ((List<Map>) cat.get("parametreAppareils")).stream().<Map>map(HashMap::new).toList();
        apps.get(0).put("nbPassage", 2);
        twice.put("parametreAppareils", apps);
        long before = passageRepository.count();
        // The list endpoint answers with the updated categories, here just the one sent.
        assertEquals(1, call(HttpMethod.PUT, CAT + "liste", List.of(twice), ri, List.class).getBody().size());
        // The entries get a second passage on that apparatus.
        assertTrue(passageRepository.count() > before);
        // A parameter without its apparatus is refused with the check's message.
        Map noApparatus = new HashMap(apps.get(0));
        // The key is removed rather than set to null, so the parameter is sent with no appareil at
        // all.
        noApparatus.remove("appareil");
        twice.put("parametreAppareils", List.of(noApparatus));
        ResponseEntity<String> refused = call(HttpMethod.PUT, CAT + "liste", List.of(twice), ri, String.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, refused.getStatusCode());
        assertEquals("L'appareil est obligatoire", refused.getBody());
        // Sending the original back to one passage must remove the extra passages, so the count
        // returns to its earlier value.
        call(HttpMethod.PUT, CAT + "liste", List.of(cat), ri, List.class);
        assertEquals(before, passageRepository.count());
    }

    @Test
    void listsEntriesWithTheirMedicalCheck() {
        HttpHeaders ri = profile("Responsable informatique", "ri-9001");
        String ind = CAT + category(ri, "IND1013").get("id") + "/engages";
        // The first entry's athlete is kept so the same athlete can be found after its certificate
        // changes.
        Map athlete = (Map) first(get(ind, ri, List.class)).get("athlete");
        assertTrue(get(ind, ri, List.class).size() >= 4);
        assertEquals(true, athlete.get("ctrlMedValid"));
        // A certificate older than one year before the event's end is not valid.
        Acteur acteur = acteurRepository.findById(((Number) athlete.get("id")).longValue()).get();
        Date certificat = acteur.getDateCertificatMedical();
        // 400 days in milliseconds, 34,560,000,000, overflows an int, hence the long 400L; 400
        // days is more than a year.
        acteur.setDateCertificatMedical(new Date(certificat.getTime() - 400L * 24 * 3600 * 1000));
        acteurRepository.save(acteur);
        // finally restores the certificate even if the assertion fails, so later tests see a valid
        // check.
        try {
            // Only the changed athlete's entries are kept, and exactly one is expected, now
            // invalid.
            assertEquals(List.of(false), ((List<Map>) get(ind, ri, List.class)).stream().map(e -> (Map) e.get("athlete"))
                    .filter(a -> a.get("id").equals(athlete.get("id"))).map(a -> a.get("ctrlMedValid")).toList());
        } finally {
            acteur.setDateCertificatMedical(certificat);
            acteurRepository.save(acteur);
        }
        String equ = CAT + category(ri, "EQU1015").get("id");
        List<Map> teams = get(equ + "/engages", ri, List.class);
        // The team category has two teams, the first with two athletes.
        assertEquals(2, teams.size());
        assertEquals(2, ((List) teams.get(0).get("athletes")).size());
        assertEquals(2, get(CAT + category(ri, "DUO1518").get("id") + "/engages", ri, List.class).size());
        // An unknown category yields an empty list, not an error.
        assertEquals(List.of(), get(CAT + "0/engages", ri, List.class));
        List<Map> top12 = get(equ + "/engages/top12", ri, List.class);
        assertEquals(4, top12.size());
        Object indiv = top12.get(0).get("id");
        // The singular path /engage/top12/{id} fetches one entry of the top 12 list by its id.
        assertEquals(indiv, get(equ + "/engage/top12/" + indiv, ri, Map.class).get("id"));
    }

    private static Map first(List list) {
        return (Map) list.get(0);
    }

    @Test
    void top12MatchIsCreatedSavedAndItsDuelsRead() {
        HttpHeaders ri = profile("Responsable informatique", "ri-9001");
        String equ = CAT + category(ri, "EQU1015").get("id");
        // The match is read through get, so this call must answer 200 with the match and its
        // duels.
        Map match = get(equ + "/match/top12", ri, Map.class);
        List<Map> duels = (List<Map>) match.get("duels");
        // One duel per passage of each apparatus: Poutre then Sol.
        assertEquals(List.of("POU", "SOL"), duels.subList(0, 2).stream().map(d -> ((Map) d.get("appareil")).get("code")).toList());
        Object indiv = first(get(equ + "/engages/top12", ri, List.class)).get("id");
        Map duel = new HashMap(duels.get(0));
        // The first top 12 entry becomes the local athlete, and the visitor penalty flag is sent
        // under both its names.
        duel.put("acteurLocal", Map.of("id", indiv));
        duel.put("isPenaliteVisiteur", true);
        duel.put("penaliteVisiteur", true);
        // The body holds the changed first duel plus an empty map. The answer is expected to keep
        // the duels left out and to add the empty one, hence duels.size() + 1.
        Map body = Map.of("id", match.get("id"), "clubLocal", Map.of("id", 201), "duels", List.of(duel, Map.of()));
        Map saved = call(HttpMethod.POST, equ + "/match/top12", body, ri, Map.class).getBody();
        assertEquals(201, ((Map) saved.get("clubLocal")).get("id"));
        assertEquals(duels.size() + 1, ((List) saved.get("duels")).size());
        // A fresh read of the changed duel shows that both the athlete and the penalty were saved.
        Map read = get(CAT + "duel/" + duel.get("id"), ri, Map.class);
        assertEquals(indiv, ((Map) read.get("acteurLocal")).get("id"));
        assertEquals(true, read.get("isPenaliteVisiteur"));
        // An unknown duel still answers 200, with a body whose id is null or absent.
        assertEquals(null, get(CAT + "duel/0", ri, Map.class).get("id"));
        // An unknown category's match is an empty object.
        assertEquals(Map.of(), get(CAT + "0/match/top12", ri, Map.class));
    }
}
