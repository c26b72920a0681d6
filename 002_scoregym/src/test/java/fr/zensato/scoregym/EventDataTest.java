/*
 * Checks the read-only views of the downloaded event against fixed expected values: the event in
 * its several shapes, apparatus and category settings, constants and help templates, scoring
 * methods, and the running order. Each test fetches JSON into raw maps and lists and picks fields
 * by key, so the casts and the suppressed warnings are expected. The private helpers share one
 * pattern: get asserts a 200 and returns the body, status returns only the code, and first and
 * values dig into JSON arrays. Error cases show which endpoints answer with a status and message
 * and which answer with an empty body.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;

/** Local event, lists and settings, scoring methods, running order. */
@SuppressWarnings({ "rawtypes", "unchecked" })
class EventDataTest extends ApiTestBase {

    // Base path of the event endpoints; it ends with a slash, so ids and sub-paths are appended
    // directly.
    private static final String EVT = "/api/evenements/";

    // Fails the test on any status other than 200 and passes the path as the assertion message, so
    // a failure shows which URL broke; callers only see the body.
    private <T> T get(String path, HttpHeaders headers, Class<T> type) {
        ResponseEntity<T> answer = call(HttpMethod.GET, path, null, headers, type);
        assertEquals(HttpStatus.OK, answer.getStatusCode(), path);
        return answer.getBody();
    }

    // Unlike get, this asserts nothing, so tests can check error statuses such as 404; the body is
    // read as a String so an error body never fails to map.
    private HttpStatusCode status(String path, HttpHeaders headers) {
        return call(HttpMethod.GET, path, null, headers, String.class).getStatusCode();
    }

    // Assumes a non-empty JSON array; an empty list makes get(0) throw IndexOutOfBoundsException
    // rather than fail an assertion.
    private static Map first(Object list) {
        return (Map) ((List) list).get(0);
    }

    // Collects one field from every element, keeping the list order and any nulls for elements
    // that lack the key.
    private static List<Object> values(Object list, String key) {
        return ((List<Map>) list).stream().map(m -> m.get(key)).toList();
    }

    @Test
    void readsTheEventInEveryForm() {
        HttpHeaders ri = profile("Responsable informatique", "ri-9001");
        // The id is cast to int because Jackson maps small JSON numbers in a raw map to Integer,
        // and an Integer never equals a Long in contains.
        assertTrue(values(get(EVT, null, List.class), "id").contains((int) EVENT_ID));
        assertEquals("Coupe d'hiver GAF", get(EVT + EVENT_ID, ri, Map.class).get("libelle"));
        // The three URLs must give the same full shape: four categories and club 201, with either
        // value of distinct.
        for (String path : List.of("fusionInfo/" + EVENT_ID + "?distinct=true", "clubs/" + EVENT_ID + "?distinct=true",
                "fusionInfo/" + EVENT_ID + "?distinct=false")) {
            Map full = get(EVT + path, ri, Map.class);
            assertEquals(4, ((List) full.get("categories")).size(), path);
            assertTrue(values(full.get("clubs"), "id").contains(201), path);
        }
        // The final is the only final category; the individual category is its compatible source.
        Map fin = first(get(EVT + "categorieFinal/" + EVENT_ID, ri, Map.class).get("categories"));
        assertEquals(List.of("Finale individuelles 10-13 ans", true), List.of(fin.get("libelle"), fin.get("competFinale")));
        Map source = first(first(fin.get("categoriesSourcesCompatibles")).get("categories"));
        assertEquals("Individuelles 10-13 ans", source.get("libelle"));
        // The light endpoint and the compatible-categories lookup from the source's id must both
        // return exactly the one final id, so any extra final category breaks these equalities.
        assertEquals(List.of(fin.get("id")), values(get(EVT + "categorieFinalLight/" + EVENT_ID, ri, Map.class).get("categories"), "id"));
        assertEquals(List.of(fin.get("id")), values(get(EVT + "categoriesCompatibles/" + EVENT_ID + "/" + source.get("id"), ri,
                List.class), "id"));
        // Id 1 is not an event here; the error arrives as a 500 whose body ends with the message,
        // so only the suffix is compared.
        ResponseEntity<String> unknown = call(HttpMethod.GET, EVT + "1", null, ri, String.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, unknown.getStatusCode());
        assertTrue(unknown.getBody().endsWith("Événement introuvable"));
    }

    @Test
    void syncLiveAndNationalityDisplayAreStored() {
        HttpHeaders ri = profile("Responsable informatique", "ri-9001");
        String live = EVT + "syncLive";
        // Each POST is followed by a read of the event, so the test checks what was stored and not
        // only the Boolean reply.
        assertEquals(true, call(HttpMethod.POST, live, Map.of("id", EVENT_ID, "syncLive", true), ri, Boolean.class).getBody());
        assertEquals(true, get(EVT + EVENT_ID, ri, Map.class).get("syncLive"));
        // Without an id nothing changes.
        assertEquals(false, call(HttpMethod.POST, live, Map.of("syncLive", false), ri, Boolean.class).getBody());
        assertEquals(true, get(EVT + EVENT_ID, ri, Map.class).get("syncLive"));
        // Resets the flag to false so the event is left as it was found.
        call(HttpMethod.POST, live, Map.of("id", EVENT_ID, "syncLive", false), ri, Boolean.class);
        assertEquals(false, get(EVT + EVENT_ID, ri, Map.class).get("syncLive"));
        // The body is a bare JSON boolean, not an object; the reply is true both times, so the
        // stored value is read straight from the repository.
        String nat = EVT + "showNationalite/" + EVENT_ID;
        for (Boolean shown : List.of(true, false)) {
            assertEquals(true, call(HttpMethod.POST, nat, shown, ri, Boolean.class).getBody());
            assertEquals(shown, evenementRepository.findById(EVENT_ID).get().getAffichageNationalite());
        }
    }

    @Test
    void listsSettingsConstantsAndHelp() {
        HttpHeaders ri = profile("Responsable informatique", "ri-9001");
        assertTrue(values(get("/api/appareils/", ri, List.class), "code").containsAll(List.of("POU", "SOL")));
        assertTrue(values(get("/api/clubs/", ri, List.class), "abreviation").contains("GCL"));
        // The category id is looked up by its code so the test does not depend on the generated
        // id.
        Object cat = ((List<Map>) get("/api/categorie/", ri, List.class)).stream()
                .filter(c -> "IND1013".equals(c.get("code"))).findFirst().get().get("id");
        // The same query string serves both settings endpoints below.
        String ids = "idCategorie=" + cat + "&eventId=" + EVENT_ID;
        assertEquals(2, get("/api/parametrageAppareil?" + ids, ri, List.class).size());
        // Sorted before comparing so the check does not depend on the order in which the apparatus
        // come back.
        assertEquals(List.of("POU", "SOL"), values(get("/api/parametrageAppareil/appareils/" + cat + "/" + EVENT_ID, ri,
                List.class), "code").stream().sorted().toList());
        // Category 0 gives an empty list here, while the category setting endpoint answers 404 for
        // the same id.
        assertEquals(List.of(), get("/api/parametrageAppareil?idCategorie=0&eventId=" + EVENT_ID, ri, List.class));
        Map setting = get("/api/parametrageCategorie?" + ids, ri, Map.class);
        assertEquals(106, ((Map) setting.get("methodeModele")).get("id"));
        assertEquals(2, ((List) setting.get("parametrageAppareils")).size());
        // An unknown category has no method.
        assertEquals(HttpStatus.NOT_FOUND, status("/api/parametrageCategorie?idCategorie=0&eventId=" + EVENT_ID, ri));

        // The constants and help endpoints are called with null headers, so they answer without
        // any profile.
        assertEquals(11, ((List) get("/api/constantes/plageValeursNotesElement", null, Map.class).get("normal")).size());
        for (String c : List.of("configReouvertureNote", "configAffichageDossards", "configAffichageDrapeaux")) {
            assertEquals(Boolean.TRUE, get("/api/constantes/" + c, null, Boolean.class), c);
        }
        Map aide = get("/api/menu-aide/template?field=categorie", null, Map.class);
        assertTrue(((String) aide.get("html")).contains("catégorie"));
        // An unknown help field yields a 200 with no body, so get returns null.
        assertNull(get("/api/menu-aide/template?field=inconnu", null, Map.class));
    }

    @Test
    void scoringMethodsOfTheEvent() {
        HttpHeaders juge = profile("Juge", "juge-9001");
        // Method 106 is the scoring model also referenced by the category setting above.
        assertEquals("Modèle GAF D+E", get("/api/methode?eventId=" + EVENT_ID + "&idFFG=106", juge, Map.class).get("libelle"));
        // An unknown idFFG is answered 404 with a message suffix, while an unknown event on the
        // models endpoint gives an empty list instead.
        ResponseEntity<String> unknown = call(HttpMethod.GET, "/api/methode?eventId=" + EVENT_ID + "&idFFG=1", null, juge,
                String.class);
        assertEquals(HttpStatus.NOT_FOUND, unknown.getStatusCode());
        assertTrue(unknown.getBody().endsWith("Méthode de notation inconnue"));
        assertEquals(List.of(106), values(get("/api/methodeModeles/" + EVENT_ID, juge, List.class), "id"));
        assertEquals(List.of(), get("/api/methodeModeles/1", juge, List.class));
        // The judge configuration holds one entry covering all four categories, with method 103 as
        // its default.
        List<Map> config = get("/api/methodeConfigJuge?eventId=" + EVENT_ID, juge, List.class);
        assertEquals(1, config.size());
        assertEquals(4, ((List) config.get(0).get("categories")).size());
        assertEquals(103, ((Map) config.get(0).get("methodeNotationDefaut")).get("id"));
        assertEquals(HttpStatus.NOT_FOUND, status("/api/methodeConfigJuge?eventId=1", juge));
    }

    @Test
    void runningOrderInItsThreeFormsAndItsPassages() {
        HttpHeaders ja = profile("Juge Arbitre", "ja-9001");
        String evt = "?eventId=" + EVENT_ID;
        // The full running order: first plateau, first sequence, first subdivision, whose idFFG is
        // 801.
        Map plateau = first(get("/api/organigramme/" + evt, ja, Map.class).get("plateaux"));
        assertEquals(801, first(first(plateau.get("sequences")).get("subDivisions")).get("idFFG"));
        // The entry placed in no rotation waits in the fictive subdivision.
        List<Map> unplaced = (List<Map>) first(((Map) plateau.get("subDivisionFictive")).get("rotations")).get("passages");
        assertTrue(values(unplaced, "codeAppareil").containsAll(List.of("POU", "SOL")));
        // The judge form lists the subdivision's categories and apparatus instead of rotations;
        // ids are sorted because their order is not fixed.
        Map sub = first(first(first(get("/api/organigramme/juge" + evt, ja, Map.class).get("plateaux")).get("sequences"))
                .get("subDivisions"));
        assertEquals(List.of(3101, 3201, 3301), values(sub.get("categories"), "idCategorie").stream().sorted().toList());
        assertEquals(2, ((List) sub.get("appareils")).size());
        // The lite form keeps rotations and their sheets; for an unknown event it returns an empty
        // object instead of an error.
        Map lite = first(first(first(get("/api/organigramme/lite" + evt, ja, Map.class).get("plateaux")).get("sequences"))
                .get("subDivisions"));
        assertEquals(2, ((List) lite.get("rotations")).size());
        assertEquals(2, ((List) first(lite.get("rotations")).get("feuilles")).size());
        assertEquals(Map.of(), get("/api/organigramme/lite?eventId=1", ja, Map.class));

        // A single passage fetched by id must match the unplaced one on apparatus and engaged
        // entity.
        Map passage = get("/api/organigramme/passage/" + unplaced.get(0).get("id"), ja, Map.class);
        assertEquals(unplaced.get(0).get("codeAppareil"), passage.get("codeAppareil"));
        assertEquals(((Map) unplaced.get(0).get("entity")).get("id"), ((Map) passage.get("entity")).get("id"));
        // Id 0 still answers 200, with an object whose id is null.
        assertNull(get("/api/organigramme/passage/0", ja, Map.class).get("id"));
        // No entry yet in the final category, and no mark waiting, on the downloaded event.
        assertEquals(List.of(), get("/api/organigramme/passages/final" + evt, ja, List.class));
        assertEquals(List.of(), get("/api/organigramme/waiting-passages/plateau?idPlateau=" + plateau.get("id"), ja, List.class));
        assertEquals(List.of(), get("/api/organigramme/waiting-passages/categorie?idCategorie=3101", ja, List.class));
    }
}
