/*
 * Drives the head-judge, judge, notation and single-mark endpoints end to end against the running
 * server and checks the computed marks. Passages are always found by re-reading the head judge's
 * running order, flattening it and matching on apparatus and athlete id or team label. marks
 * builds the request that the head judge sends, with D and E as the default judges' marks, and
 * total, app and judgeMarks navigate the stored result for assertions. Some checks read the
 * repositories directly, and one test registers a judge over a WebSocket and polls until the
 * server lists it. Tests store marks on shared passages, so expected totals come from each test's
 * own posts.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zensato.scoregym.repository.EngagementIndividuelRepository;
import fr.zensato.scoregym.repository.note.NoteRepository;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/** Judges, the head judge's marks, notation (export and import) and single marks. */
@SuppressWarnings({ "rawtypes", "unchecked" })
class JudgingTest extends ApiTestBase {

    // Default D marks; the D corps mark is their mean, (4.0 + 4.4) / 2 = 4.2.
    private static final double[] D = { 4.0, 4.4 };
    // Default E marks; the tests expect 8.6 for the E corps, which is both their mean and the mean
    // of the middle two values.
    private static final double[] E = { 8.0, 8.5, 8.7, 9.2 };

    @LocalServerPort
    private int port;

    @Autowired
    private EngagementIndividuelRepository engagementIndividuelRepository;

    @Autowired
    private NoteRepository noteRepository;

    // Cached per test instance; JUnit builds a new instance for each test method, so the cache
    // never outlives one test.
    private HttpHeaders ja;

    private HttpHeaders ja() {
        return ja != null ? ja : (ja = profile("Juge Arbitre", "ja-9001"));
    }

    // Fresh headers on every call, since importFile sets a multipart content type on them and a
    // shared instance would carry that into later JSON calls.
    private HttpHeaders ri() {
        return profile("Responsable informatique", "ri-9001");
    }

    // Fetched anew on each call so every lookup sees the passages as the server currently holds
    // them.
    private Map orga() {
        return call(HttpMethod.GET, "/api/jugeArbitre/organigramme/" + EVENT_ID, null, ja(), Map.class).getBody();
    }

    // Flattens plateaux, sequences, subdivisions and rotations into one list; the fictive
    // subdivision is not visited, so unplaced passages are never returned.
    private List<Map> passages(Map orga) {
        List<Map> all = new ArrayList<>();
        for (Map pl : (List<Map>) orga.get("plateaux"))
            for (Map seq : (List<Map>) pl.get("sequences"))
                for (Map sd : (List<Map>) seq.get("subDivisions"))
                    for (Map rot : (List<Map>) sd.get("rotations"))
                        all.addAll((List<Map>) rot.get("passages"));
        return all;
    }

    /** Passage on an apparatus of the athlete (central acteur id) or of the named ensemble. */
    private Map passage(String app, Object who) {
        // An Integer is matched against the athlete id, anything else against the entity label; a
        // Long would go to the label branch and never match, and a team passage with no athlete is
        // skipped by the null check.
        Predicate<Map> match = p -> who instanceof Integer
                ? p.get("athlete") != null && who.equals(((Map) p.get("athlete")).get("id"))
                : who.equals(((Map) p.get("entity")).get("label"));
        // get() throws NoSuchElementException when nothing matches, so an absent passage fails the
        // test at once.
        return passages(orga()).stream().filter(p -> app.equals(p.get("codeAppareil")) && match.test(p)).findFirst().get();
    }

    private Map entity(Map passage) {
        return (Map) passage.get("entity");
    }

    private Number cat(Map passage) {
        return (Number) ((Map) entity(passage).get("category")).get("id");
    }

    /** What the head judge sends: the passage as read, an empty passage mark, the judges' marks. */
    private Map marks(Map passage, double[] d, double[] e) {
        List<Map> marks = new ArrayList<>();
        for (int i = 0; i < d.length + e.length; i++) {
            int idx = i < d.length ? i + 1 : i - d.length + 1;
            marks.add(Map.of("value", i < d.length ? d[i] : e[i - d.length], "unknownIndex", idx, "judgeIndex", idx,
                    "judgeName", "Juge" + idx, "corps", Map.of("id", i < d.length ? 21 : 22), "category", Map.of("id", cat(passage))));
        }
        // Mutates the passage map the caller passed in, so reusing one passage map across posts
        // resets its passage mark every time.
        entity(passage).put("passageMark", new HashMap<>());
        // A HashMap is used because Map.of is immutable and callers add penalties or replace the
        // passage afterwards.
        Map body = new HashMap<>(Map.of("eventId", EVENT_ID, "passage", passage));
        body.put("marks", marks);
        return body;
    }

    private ResponseEntity<Map> post(String path, Map body) {
        return call(HttpMethod.POST, path, body, ja(), Map.class);
    }

    // Reads the stored total of an engaged entity, with its appMarks per apparatus, by type and
    // engagement id.
    private Map total(String type, Object id) {
        return call(HttpMethod.GET, "/api/jugeArbitre/passage?type=" + type + "&idEngage=" + id, null, ja(), Map.class).getBody();
    }

    private static double value(Object mark) {
        return ((Number) ((Map) mark).get("value")).doubleValue();
    }

    private static List<Map> list(Object o, String key) {
        return (List<Map>) ((Map) o).get(key);
    }

    // Throws if the total has no mark for that apparatus code.
    private static Map app(Map total, String code) {
        return list(total, "appMarks").stream().filter(a -> code.equals(a.get("codeAppareil"))).findFirst().get();
    }

    /** Judges' marks of the corps at this rank in the first passage mark of the apparatus mark. */
    private static List<Map> judgeMarks(Map app, int corps) {
        // The corps rank is a list position: 0 is the first corps (D in these tests) and 1 the
        // second (E).
        return list(list(list(app, "passageMarks").get(0), "corpsMarks").get(corps), "judgeMarks");
    }

    // Sum of the apparatus marks only, without total-level penalty or bonus, which lets tests
    // compare it with the overall total.
    private static double sumApps(Map total) {
        return list(total, "appMarks").stream().mapToDouble(JudgingTest::value).sum();
    }

    @Test
    void judgesAreCreatedListedConnectedReplacedAndTheirPositionsRemoved() throws Exception {
        HttpHeaders ri = ri();
        Map orga = orga();
        Object ind = ((List<Map>) call(HttpMethod.GET, "/api/categorie/", null, ri, List.class).getBody()).stream()
                .filter(c -> "IND1013".equals(c.get("code"))).findFirst().get().get("id");
        // A mutable map, so the same judge can be posted again with lastConfig switched to true.
        Map juge = new HashMap<>(Map.of("nom", "Juge de test", "evenement", EVENT_ID, "lastConfig", false,
                "discipline", Map.of("id", 10), "appareils", List.of(Map.of("id", 12)),
                "plateau", Map.of("id", ((Map) ((List) orga.get("plateaux")).get(0)).get("id")),
                "paramCorps", List.of(Map.of("idAppareil", 12, "idCategorie", ind, "idMethode", 106,
                        "jugeParamCorpsPosition", List.of(Map.of("corps", Map.of("id", 21), "position", 1))))));
        Number id = (Number) call(HttpMethod.POST, "/api/juge/", juge, ri, Map.class).getBody().get("id");
        juge.put("lastConfig", true);
        // The second post with lastConfig true must return the id of the judge just created.
        assertEquals(id, call(HttpMethod.POST, "/api/juge/", juge, ri, Map.class).getBody().get("id"));
        assertEquals("Juge de test", call(HttpMethod.GET, "/api/juge/" + id, null, ri, Map.class).getBody().get("nom"));
        // An unknown id in the comma-separated list yields an empty object at its position rather
        // than an error.
        List<Map> two = call(HttpMethod.GET, "/api/juge/list/" + id + ",999999", null, ri, List.class).getBody();
        assertEquals(id, two.get(0).get("id"));
        assertTrue(two.get(1).isEmpty());

        // A judge registered on the WebSocket is listed as connected.
        WebSocket ws = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:" + port + "/ws"), new WebSocket.Listener() { }).join();
        // The registration message is sent as raw JSON text; the final true marks it as the whole
        // message.
        ws.sendText("{\"messageType\":\"REGISTER_JUGE\",\"message\":{\"judgeId\":" + id + ",\"isPassageNeeded\":false}}", true).join();
        boolean connected = false;
        // Registration is handled asynchronously, so the connected list is polled up to 30 times
        // with 100 ms pauses, about three seconds at most; the sleep sits in the update clause and
        // runs after each check.
        for (int i = 0; i < 30 && !connected; i++, Thread.sleep(100)) {
            connected = call(HttpMethod.GET, "/api/juge/connected", null, ri, List.class).getBody().stream()
                    .anyMatch(j -> id.equals(((Map) j).get("id")));
        }
        ws.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
        assertTrue(connected);

        // The engaged judges of the D jury on beam, by position, as downloaded.
        List<Map> jury = call(HttpMethod.GET, "/api/juge/list/9001/12/21/" + ind, null, ri, List.class).getBody();
        // Both positions are collected into one map so the check does not depend on the order of
        // the returned list.
        assertEquals(Map.of(1, "FRANCOIS Hélène", 2, "FAURE Isabelle"),
                Map.of(jury.get(0).get("position"), jury.get(0).get("libelle"), jury.get(1).get("position"), jury.get(1).get("libelle")));
        List<Map> engagements = call(HttpMethod.GET, "/api/juge/engagementList/9001", null, ri, List.class).getBody();
        assertEquals(12, engagements.size());
        assertEquals(12, call(HttpMethod.GET, "/api/juge/remplacement/list/", null, ri, List.class).getBody().size());

        // A judge replacing herself on the subdivision keeps her slots.
        Map faure = engagements.stream().filter(e -> "FAURE Isabelle".equals(e.get("libelle"))).findFirst().get();
        // The source is the judge's own actor and the target her own engagement; the reply must
        // keep actor 2011 and a non-empty list of slots.
        Map swap = Map.of("jugeSource", faure.get("acteur"), "jugeCible", faure, "subdivionCibleList", List.of(801));
        Map done = call(HttpMethod.POST, "/api/juge/remplacement/", swap, ri, Map.class).getBody();
        assertEquals(2011, ((Map) done.get("acteur")).get("id"));
        assertFalse(list(done, "ordoJugeList").isEmpty());

        // Removing the 5th E position removes the marks given there and keeps the others.
        Map beam = passage("POU", 1011);
        // Five E marks are sent so that a mark exists at position 5 before that position is
        // removed.
        post("/api/jugeArbitre/passage", marks(beam, D, new double[] { 8.0, 8.5, 8.7, 9.2, 5.0 }));
        assertEquals(true, call(HttpMethod.DELETE, "/api/juge/delete/9001/12/22/" + cat(beam) + "/5", null, ri, Boolean.class).getBody());
        Map pou = app(total("IND", entity(beam).get("id")), "POU");
        // After the removal, four judges' marks remain in the E corps, rank 1.
        assertEquals(4, judgeMarks(pou, 1).size());
    }

    @Test
    void judgeErrorsAreAnsweredWithTheirMessages() {
        HttpHeaders ri = ri();
        // Both unknown-event lookups answer 405 with the plain message as the whole body.
        for (String path : List.of("/api/juge/engagementList/999999", "/api/juge/list/999999/12/21/1")) {
            ResponseEntity<String> unknown = call(HttpMethod.GET, path, null, ri, String.class);
            assertEquals(HttpStatus.METHOD_NOT_ALLOWED, unknown.getStatusCode());
            assertEquals("Événement introuvable", unknown.getBody());
        }
        Map noName = Map.of("evenement", EVENT_ID, "lastConfig", false, "discipline", Map.of("id", 10));
        assertEquals("Le nom est obligatoire", call(HttpMethod.POST, "/api/juge/", noName, ri, String.class).getBody());
        // A request for the last configuration on plateau 701 is refused with a message as the
        // body.
        Map unknown = Map.of("nom", "Juge inconnu", "lastConfig", true, "plateau", Map.of("id", 701));
        assertEquals("La configuration demandée n'existe pas", call(HttpMethod.POST, "/api/juge/", unknown, ri, String.class).getBody());
    }

    @Test
    void headJudgeMarksAreComputedByTheMethodStoredAndRemoved() {
        Map beam = passage("POU", 1011);
        // The note endpoint computes without storing: D 4.2 plus E 8.6 gives 12.8.
        Map preview = post("/api/jugeArbitre/passage/note", marks(beam, D, E)).getBody();
        assertEquals(12.8, value(preview));
        assertEquals(List.of(4.2, 8.6, 12.8), list(preview, "corpsMarks").stream().map(JudgingTest::value).toList());

        // Storing beam first means the floor post below returns and updates the same engagement
        // total.
        post("/api/jugeArbitre/passage", marks(beam, D, E));
        // Floor: method 105 gives the apparatus mark [np1]; D (3.0+3.6)/2, E (7.5+8.0)/2.
        Map stored = post("/api/jugeArbitre/passage", marks(passage("SOL", 1011), new double[] { 3.0, 3.6 },
                new double[] { 7.0, 7.5, 8.0, 9.0 })).getBody();
        Object id = entity(beam).get("id");
        Map total = total("IND", id);
        assertEquals(stored.get("id"), total.get("id"));
        // The floor mark is 3.3 + 7.75 = 11.05, and the total is 12.8 + 11.05 = 23.85, compared
        // with a tolerance because of floating-point addition.
        assertEquals(List.of(12.8, 11.05), List.of(value(app(total, "POU")), value(app(total, "SOL"))));
        assertEquals(23.85, value(total), 1e-9);

        // Deleting the floor passage mark leaves only beam, so the total drops back to 12.8; an
        // unknown mark id answers false.
        Object markId = list(app(total, "SOL"), "passageMarks").get(0).get("id");
        assertEquals(true, call(HttpMethod.DELETE, "/api/jugeArbitre/passage?id=" + markId, null, ja(), Boolean.class).getBody());
        assertEquals(12.8, value(total("IND", id)));
        assertEquals(false, call(HttpMethod.DELETE, "/api/jugeArbitre/passage?id=999999", null, ja(), Boolean.class).getBody());
    }

    @Test
    void penaltiesCoefficientsTeamsNullMarksAndRefusals() {
        Map beam = passage("POU", 1002);
        Map body = marks(beam, D, E);
        // The passage penalty applies to the apparatus mark: 12.8 - 0.3 = 12.5; the total-level
        // penalty and bonus apply to the overall total: -0.5 + 0.1 = -0.4.
        body.putAll(Map.of("passagePenalty", 0.3, "totalMarkPenalty", 0.5, "totalMarkBonus", 0.1));
        Map total = post("/api/jugeArbitre/passage", body).getBody();
        Map pou = app(total, "POU");
        assertEquals(12.5, value(pou));
        assertEquals(sumApps(total) - 0.4, value(total), 1e-9);

        // Mixed duo: E divided by the men/women coefficient 1.25.
        Map duo = post("/api/jugeArbitre/passage/note", marks(passage("SOL", "EDG duo mixte"), D, E)).getBody();
        assertEquals(List.of(4.2, 6.88, 11.08), list(duo, "corpsMarks").stream().map(JudgingTest::value).toList());

        // Team members' apparatus marks make the team total.
        Map p1 = passage("POU", 1004), p2 = passage("POU", 1003);
        post("/api/jugeArbitre/passage", marks(p1, D, E));
        // The second member's marks differ, so the team total cannot match by chance doubling of
        // one member.
        post("/api/jugeArbitre/passage", marks(p2, new double[] { 3.0, 3.0 }, new double[] { 8.0, 8.0, 8.0, 8.0 }));
        // The team engagement and its mark are read straight from the repositories, because the
        // team total is only checked as the sum of both members' apparatus marks.
        Long team = engagementIndividuelRepository.getEngEquByEngInd(((Number) entity(p1).get("id")).longValue()).get();
        BigDecimal teamTotal = noteRepository.getNoteByEngagementEquId(team).get().getValeur();
        assertEquals(sumApps(total("IND", entity(p1).get("id"))) + sumApps(total("IND", entity(p2).get("id"))), teamTotal.doubleValue(), 1e-9);
        Map info = call(HttpMethod.GET, "/api/jugeArbitre/passage/info-equipe?type=IND&idEngage=" + entity(p1).get("id"), null, ja(), Map.class).getBody();
        // At least two, since earlier posts in this class may already have counted passages for
        // the team.
        assertTrue(((Number) info.get("nbPassageEquipePasses")).intValue() >= 2);

        // A did-not-start mark needs no judges' marks and counts 0.
        Map dns = marks(passage("POU", 1001), new double[0], new double[0]);
        entity((Map) dns.get("passage")).put("passageMark", Map.of("zeroMarkState", "DNS"));
        Map zero = app(post("/api/jugeArbitre/passage", dns).getBody(), "POU");
        assertEquals(0.0, value(zero));
        assertEquals("DNS", list(zero, "passageMarks").get(0).get("zeroMarkState"));

        // The same empty arrays without a zero-mark state are refused with a message.
        Map empty = marks(passage("POU", 1001), new double[0], new double[0]);
        assertEquals("Aucune note à calculer", call(HttpMethod.POST, "/api/jugeArbitre/passage", empty, ja(), String.class).getBody());
        Map index0 = marks(passage("POU", 1001), D, E);
        ((Map) index0.get("passage")).put("index", 0);
        assertEquals("L'index du passage doit être supérieur à zéro", call(HttpMethod.POST, "/api/jugeArbitre/passage", index0, ja(), String.class).getBody());
        // The marks are reused from a full request, but the passage key is left out.
        Map noPassage = Map.of("eventId", EVENT_ID, "marks", marks(passage("POU", 1001), D, E).get("marks"));
        assertEquals("Le passage est obligatoire", call(HttpMethod.POST, "/api/jugeArbitre/passage", noPassage, ja(), String.class).getBody());
        Map unknown = marks(passage("POU", 1001), D, E);
        // An unknown entity id is refused by the preview endpoint with 405 and the message as the
        // whole body.
        entity((Map) unknown.get("passage")).put("id", 999999);
        ResponseEntity<String> refused = call(HttpMethod.POST, "/api/jugeArbitre/passage/note", unknown, ja(), String.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, refused.getStatusCode());
        assertEquals("Engagé introuvable", refused.getBody());
    }

    @Test
    void runningOrderListsForTheHeadJudge() {
        Map beam = passage("POU", 1011);
        // The category list for category 3101 must include the beam passage.
        List<Map> byCategory = call(HttpMethod.GET, "/api/jugeArbitre/categories/passages?eventIds=9001&categorieIdCompet=3101", null, ja(), List.class).getBody();
        assertTrue(byCategory.stream().anyMatch(p -> beam.get("id").equals(p.get("id"))));
        Map sd = (Map) ((List) ((Map) ((List) ((Map) ((List) orga().get("plateaux")).get(0)).get("sequences")).get(0)).get("subDivisions")).get(0);
        List<Map> rotations = (List<Map>) sd.get("rotations");
        // The subdivision endpoint must return as many passages as all rotations of that
        // subdivision together.
        assertEquals(rotations.stream().mapToInt(r -> ((List) r.get("passages")).size()).sum(),
                call(HttpMethod.GET, "/api/jugeArbitre/subDivisions/passage?subDivisions=" + sd.get("id"), null, ja(), List.class).getBody().size());
        Map rotation = rotations.get(0);
        List<Map> inRotation = call(HttpMethod.GET, "/api/jugeArbitre/rotation/passage?rotation=" + rotation.get("id"), null, ja(), List.class).getBody();
        assertEquals(((List) rotation.get("passages")).size(), inRotation.size());
        // Every passage on the sheet endpoint must carry the sheet id that was asked for.
        List<Map> sheet = call(HttpMethod.GET, "/api/jugeArbitre/feuille/passage?feuille=" + beam.get("idFeuille"), null, ja(), List.class).getBody();
        assertFalse(sheet.isEmpty());
        assertTrue(sheet.stream().allMatch(p -> beam.get("idFeuille").equals(p.get("idFeuille"))));
    }

    @Test
    void notationInfosTop12AndTheEncryptedMarksFileRoundTrip() {
        Map beam = passage("POU", 1011);
        List<Map> infos = call(HttpMethod.POST, "/api/notation/infosMethodesCorpsPassage", Map.of("passage", beam), ja(), List.class).getBody();
        // Only the corps that are entered, not computed, are kept, and their short labels must be
        // D then E in that order.
        assertEquals(List.of("D", "E"), infos.stream().filter(i -> !(Boolean) i.get("isCalcule")).map(i -> i.get("corpsLibelleCourt")).toList());
        // Assumes the list order D, E, computed total, since the third entry is read by position.
        assertEquals("Total D+E", infos.get(2).get("corpsCalculeName"));
        assertEquals(List.of(0, 1, 2, 3), call(HttpMethod.GET, "/api/notation/plageValeursNotesElement", null, ja(), Map.class).getBody().get("stab"));
        // Creates a floor passage for the same engagement, so the reply must refer back to its
        // entity id.
        Map top12 = Map.of("codeAppareil", "SOL", "idAppareil", 14, "index", 1, "ordre", 1, "entity", Map.of("id", entity(beam).get("id"), "type", "IND"));
        Map created = post("/api/notation/passage/top12", top12).getBody();
        assertEquals(entity(beam).get("id"), entity(created).get("id"));

        // A stored beam mark makes sure the export holds data for the categories, apparatus and
        // subdivision selected.
        post("/api/jugeArbitre/passage", marks(beam, D, E));
        ResponseEntity<byte[]> file = call(HttpMethod.GET, "/api/notation/export?eventIds=9001&categorieIds=" + cat(beam)
                + "&appareilIds=12,14&subDivisionIds=" + beam.get("subdivisionId"), null, ri(), byte[].class);
        assertEquals(HttpStatus.OK, file.getStatusCode());
        // The export must not contain a known surname in clear text.
        assertFalse(new String(file.getBody()).contains("MOREAU"));
        // A plain import of the same file answers WARNING on this data; only the force variant
        // answers SUCCESS, and bytes that are not an export answer ERROR.
        assertEquals("WARNING", importFile("", file.getBody()));
        assertEquals("SUCCESS", importFile("/force", file.getBody()));
        assertEquals("ERROR", importFile("", "not a marks file".getBytes()));
        // After the forced re-import the beam mark is still 12.8.
        Map pou = app(total("IND", entity(beam).get("id")), "POU");
        assertEquals(12.8, value(pou));
    }

    private String importFile(String suffix, byte[] data) {
        HttpHeaders headers = ri();
        // Sets the multipart type on the fresh headers from ri(); the JSON exchange helper is
        // bypassed and the template is used directly.
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource returns a null file name by default, and without one the part is not
        // sent as a file, so the name is overridden.
        form.add("file", new ByteArrayResource(data) {
            @Override
            public String getFilename() {
                return "export-notes-chiffre.ffg";
            }
        });
        // Only the importStatus field of the JSON reply is returned.
        return (String) rest.exchange("/api/notation/import" + suffix, HttpMethod.POST, new HttpEntity<>(form, headers), Map.class)
                .getBody().get("importStatus");
    }

    @Test
    void singleMarksAreCheckedAndAJudgesMarksDeleted() {
        // The single-mark endpoint is called without any profile headers.
        Map note = Map.of("value", 8.5, "dossart", 1, "position", 1, "unknownIndex", 1, "category", Map.of("id", 1));
        assertEquals(HttpStatus.OK, rest.postForEntity("/note/", note, String.class).getStatusCode());
        Map bad = new HashMap<>(note);
        bad.put("dossart", 0);
        // A bib of 0 is answered 405 with its message; a negative value gets a message of its own.
        ResponseEntity<String> refused = rest.postForEntity("/note/", bad, String.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, refused.getStatusCode());
        assertEquals("Le dossard doit être supérieur à zéro", refused.getBody());
        bad.put("dossart", 1);
        bad.put("value", -1);
        assertEquals("La note doit être positive ou nulle", rest.postForEntity("/note/", bad, String.class).getBody());

        Map beam = passage("POU", 1011);
        Map stored = post("/api/jugeArbitre/passage", marks(beam, D, E)).getBody();
        Map pou = app(stored, "POU");
        // The judge who gave the first mark of the D corps, at rank 0, is picked.
        Object judge = judgeMarks(pou, 0).get(0).get("judgeId");
        // The delete selects by corps 21, apparatus 12, judge and category, and answers true.
        ResponseEntity<Boolean> deleted = rest.exchange("/note/?corpsId=21&appareilId=12&judgeId=" + judge + "&categoriesId=" + cat(beam),
                HttpMethod.DELETE, null, Boolean.class);
        assertEquals(true, deleted.getBody());
        pou = app(total("IND", entity(beam).get("id")), "POU");
        List<Map> dMarks = judgeMarks(pou, 0);
        // Only the other D judge's 4.4 must remain, so the deleted mark was the 4.0.
        assertEquals(List.of(4.4), dMarks.stream().map(JudgingTest::value).toList());
    }
}
