/*
 * API tests on what comes from the central server: its login, the catalogues read through it and
 * through the local base, and the download of event 9001. Counts are read straight from the tables
 * with JdbcTemplate. Each test that deletes the event downloads it again so the next test finds
 * it.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/** Central login, catalogues and the event download from the stand-in. */
class CentralSynchroTest extends ApiTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void centralLoginGivesTheTokenAndRefusesABadPassword() {
        // Only the token's length is checked, not its content.
        assertTrue(centralToken().length() > 10);
        ResponseEntity<String> refused = rest.postForEntity("/api/authentification/",
                Map.of("login", LOGIN, "password", "wrong"), String.class);
        // A bad central password gets 401, unlike the 405 of business refusals.
        assertEquals(HttpStatus.UNAUTHORIZED, refused.getStatusCode());
    }

    @Test
    void cataloguesComeFromTheCentralServerAndTheLocalBase() {
        HttpHeaders central = centralHeaders();
        // field renders the values as a list and quotes strings: the abbreviations GAF and GAM
        // give ["GAF", "GAM"], while numeric ids stay bare.
        assertEquals("[\"GAF\", \"GAM\"]", field(call(HttpMethod.GET, "/api/synchro/disciplines/", null, central, List.class), "abreviation"));
        assertEquals("[84, 11]", field(call(HttpMethod.GET, "/api/synchro/regions/", null, central, List.class), "id"));
        assertEquals("[38, 69, 75]", field(call(HttpMethod.GET, "/api/synchro/departements/", null, central, List.class), "id"));
        // Other events may be listed too; only the presence of 9001 is required.
        assertTrue(field(call(HttpMethod.GET, "/api/synchro/evenements", null, central, List.class), "id").contains("9001"));
        assertTrue(field(call(HttpMethod.GET, "/api/synchro/evenements-synchros", null, central, List.class), "id").contains("9001"));
        HttpHeaders code = new HttpHeaders();
        // Only a Token header holding an event code is sent, with no login and no event id, and it
        // must find event 9001 alone.
        code.set("Token", "CH26-GAF");
        assertEquals("[9001]", field(call(HttpMethod.GET, "/api/synchro/evenement-synchro-code", null, code, List.class), "id"));
        // A POST carrying a label fragment must find club 201.
        assertEquals("[201]", field(call(HttpMethod.POST, "/api/synchro/clubs/search", Map.of("libelle", "Lyon"), central, List.class), "id"));

        HttpHeaders local = profile("Responsable informatique", "ri-9001");
        // The local regions come in the same order as the central ones; the local disciplines are
        // then found by id and by abbreviation.
        assertEquals("[84, 11]", field(call(HttpMethod.GET, "/api/regions/", null, local, List.class), "id"));
        assertEquals("[10, 11]", field(call(HttpMethod.GET, "/api/disciplines", null, local, List.class), "id"));
        assertEquals("[11]", field(call(HttpMethod.GET, "/api/disciplines/11", null, local, List.class), "id"));
        assertEquals("[10]", field(call(HttpMethod.GET, "/api/disciplines/codes/GAF", null, local, List.class), "id"));
    }

    @Test
    void theDownloadFillsTheBaseAndASecondOneReplacesIt() {
        // Deleting the event first leaves no category of it in the base, which landed reports as
        // [].
        assertEquals(HttpStatus.OK, call(HttpMethod.DELETE, "/api/synchro/package", null, centralHeaders(), String.class).getStatusCode());
        assertEquals("[]", landed());
        // A successful download answers with the body true.
        assertEquals("true", download().getBody());
        String landed = landed();
        // categories by type, individual/team/group entries, judge engagements, passages
        assertEquals("[ENS=1, EQU=1, IND=2, 8, 2, 2, 3, 16]", landed);
        // A second download gives the same counts, so it replaces the event's data instead of
        // adding to it.
        assertEquals("true", download().getBody());
        assertEquals(landed, landed());

        // The club package adds club 204 to the event, and the distinct club list must then
        // contain it.
        assertEquals("true", call(HttpMethod.GET, "/api/synchro/package/club?evtId=9001&clubId=204", null, centralHeaders(), String.class).getBody());
        HttpHeaders local = profile("Responsable informatique", "ri-9001");
        ResponseEntity<Map> event = call(HttpMethod.GET, "/api/synchro/clubs/9001?distinct=true", null, local, Map.class);
        assertTrue(field((List<?>) event.getBody().get("clubs"), "id").contains("204"));
        // One event is synchronised locally, and that event is 9001.
        assertEquals("1", call(HttpMethod.GET, "/api/synchro/nombre-evenements-synchronises", null, local, String.class).getBody());
        assertEquals("[9001]", field(call(HttpMethod.GET, "/api/synchro/evenements-local-synchros", null, local, List.class), "id"));
    }

    @Test
    void aDownloadIsRefusedWhileMarksExistAndAnUnknownEventCannotBeDeleted() {
        HttpHeaders ja = profile("Juge Arbitre", "ja-9001");
        // The judge arbiter's organisation chart is walked down to its first passage by taking the
        // first element of each nested list.
        Map orga = call(HttpMethod.GET, "/api/jugeArbitre/organigramme/" + EVENT_ID, null, ja, Map.class).getBody();
        Map passage = first(first(first(first(first(orga, "plateaux"), "sequences"), "subDivisions"), "rotations"), "passages");
        Map entity = (Map) passage.get("entity");
        // passageMark is replaced by an empty map before the passage is posted with its marks.
        entity.put("passageMark", new java.util.HashMap<>());
        Object category = Map.of("id", ((Map) entity.get("category")).get("id"));
        // Two marks by judge 1 for the same unknown on two jury bodies of the passage's category;
        // posting them must succeed.
        List<Map<String, Object>> marks = List.of(
                Map.of("value", 4.0, "unknownIndex", 1, "judgeIndex", 1, "corps", Map.of("id", 21), "category", category),
                Map.of("value", 8.0, "unknownIndex", 1, "judgeIndex", 1, "corps", Map.of("id", 22), "category", category));
        assertEquals(HttpStatus.OK, call(HttpMethod.POST, "/api/jugeArbitre/passage",
                Map.of("eventId", EVENT_ID, "passage", passage, "marks", marks), ja, Map.class).getStatusCode());

        // While marks are stored, the download is refused with 405.
        ResponseEntity<String> refused = download();
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, refused.getStatusCode());
        // the first passage of the running order is a team's
        assertEquals("Des notes existent déjà pour les catégories : Équipes 10-15 ans", refused.getBody());

        // After the delete a new download is accepted again, which leaves the event in place for
        // the next tests.
        assertEquals("true", call(HttpMethod.DELETE, "/api/synchro/package", null, centralHeaders(), String.class).getBody());
        assertEquals("true", download().getBody());
        HttpHeaders unknown = centralHeaders();
        // An event id that the base does not hold.
        unknown.set("EvtId", "4242");
        ResponseEntity<String> missing = call(HttpMethod.DELETE, "/api/synchro/package", null, unknown, String.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, missing.getStatusCode());
        assertEquals("Événement introuvable", missing.getBody());
    }

    /**
     * Returns the first element of the named list inside a map, since JSON lists and objects
     * arrive as List and Map.
     */
    private static Map first(Map parent, String list) {
        return (Map) ((List<?>) parent.get(list)).get(0);
    }

    private String landed() {
        // Counts the categories by type, as type=count strings in type order.
        List<Object> counts = new java.util.ArrayList<>(jdbc.queryForList(
                "select cat_type || '=' || count(*) from categorie where evenement_evt_cle = ? group by cat_type order by cat_type",
                String.class, EVENT_ID));
        // No category means the event is absent, so the other counts are skipped and [] stands for
        // an empty base.
        if (counts.isEmpty()) {
            return "[]";
        }
        // The entry tables are counted through their category, so only this event's entries count;
        // the table names come from this fixed list.
        for (String table : List.of("engagement_individuel", "engagement_equipe", "engagement_ensemble")) {
            counts.add(jdbc.queryForObject("select count(*) from " + table
                    + " e join categorie c on c.cat_cle = e.eng_categorie_cle where c.evenement_evt_cle = ?", Long.class, EVENT_ID));
        }
        // Judge engagements carry the event id directly.
        counts.add(jdbc.queryForObject("select count(*) from engagement_nominatif_juge where eng_nom_juge_cle_evt = ?", Long.class, EVENT_ID));
        // Passages reach the event through their match sheet.
        counts.add(jdbc.queryForObject("select count(*) from ordo_passage p join ordo_feuille_match f"
                + " on f.fdm_cle = p.pas_feuille_match_cle where f.fdm_evt_cle = ?", Long.class, EVENT_ID));
        return counts.toString();
    }

    private static String field(ResponseEntity<List> answer, String name) {
        // Asserts 200 before reading the body.
        assertEquals(HttpStatus.OK, answer.getStatusCode());
        return field(answer.getBody(), name);
    }

    private static String field(List<?> items, String name) {
        // Strings are quoted, and other values, null included, go through String.valueOf;
        // List.toString joins them with a comma and a space.
        return items.stream().map(item -> ((Map<?, ?>) item).get(name)).map(v -> v instanceof String ? "\"" + v + "\"" : String.valueOf(v)).toList().toString();
    }
}
