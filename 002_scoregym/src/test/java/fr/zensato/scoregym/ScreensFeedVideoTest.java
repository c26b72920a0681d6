/*
 * Runs end-to-end checks of the public display routes, the style files, the WebSocket relay
 * between the head judge and the screens, the public live feed and the video web service. Tests
 * that need scores call mark, which takes a Poutre passage from the head judge's list, posts and
 * saves its D and E marks, and records the saved id in passageMarks. After each test, cleanUp
 * aborts every socket that open recorded and deletes those marks, so the tests do not depend on
 * each other. Ws queues each JSON object the server pushes, and next takes from that queue until
 * the wanted message type arrives.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Display screens, the live results feed and the video web service, on marks posted here. */
class ScreensFeedVideoTest extends ApiTestBase {

    /**
     * One mapper shared by the tests, which use it to build request bodies, and by Ws, which uses
     * it to parse frames.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * The random server port, needed for the WebSocket URL and the hand-built URIs that bypass
     * rest.
     */
    @LocalServerPort
    private int port;

    /**
     * Ids of the marks saved by mark during the current test; cleanUp deletes them.
     */
    private final List<Long> passageMarks = new ArrayList<>();
    /**
     * Every socket opened by open during the current test, so that cleanUp can close them all.
     */
    private final List<Ws> sockets = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        // abort closes each socket at once, without a close handshake.
        sockets.forEach(s -> s.ws.abort());
        // Drop the marks again, so that the event can still be downloaded anew.
        passageMarks.forEach(id -> call(HttpMethod.DELETE, "/api/jugeArbitre/passage?id=" + id, null, ja(), String.class));
    }

    /**
     * Builds fresh head-judge headers on each call; mark and cleanUp both use it.
     */
    private HttpHeaders ja() {
        return profile("Juge Arbitre", "ja-9001");
    }

    /** Posts D and E marks on the n-th Poutre passage of the individuals, as the head judge. */
    private JsonNode mark(int n, double... m) throws Exception {
        // Lists the passages of category 3101 in event 9001 and keeps those whose codeAppareil is
        // POU, in list order. pou.get(n) throws if there are fewer than n+1 of them.
        JsonNode passages = call(HttpMethod.GET, "/api/jugeArbitre/categories/passages?eventIds=9001&categorieIdCompet=3101",
                null, ja(), JsonNode.class).getBody();
        List<JsonNode> pou = new ArrayList<>();
        passages.forEach(p -> { if ("POU".equals(p.path("codeAppareil").asText())) pou.add(p); });
        ObjectNode passage = (ObjectNode) pou.get(n);
        ((ObjectNode) passage.get("entity")).putObject("passageMark");
        // The body holds eventId, the passage as read (with an empty passageMark added to its
        // entity) and a marks array.
        ObjectNode dto = JSON.createObjectNode().put("eventId", EVENT_ID);
        dto.set("passage", passage);
        ArrayNode marks = dto.putArray("marks");
        for (int i = 0; i < m.length; i++) {
            // Values 0 and 1 get unknownIndex 1 and 2 and corps 21; values from 2 on get
            // unknownIndex i-1 and corps 22. With six values, i=2..5 maps to 1..4, giving two D
            // marks and four E marks.
            ObjectNode mk = marks.addObject().put("value", m[i]).put("unknownIndex", i < 2 ? i + 1 : i - 1);
            mk.putObject("corps").put("id", i < 2 ? 21 : 22);
            mk.set("category", passage.get("entity").get("category"));
        }
        // The note call must answer OK before the save. Only the save's answer carries the stored
        // mark id.
        assertEquals(HttpStatus.OK, call(HttpMethod.POST, "/api/jugeArbitre/passage/note", dto, ja(), JsonNode.class).getStatusCode());
        ResponseEntity<JsonNode> saved = call(HttpMethod.POST, "/api/jugeArbitre/passage", dto, ja(), JsonNode.class);
        assertEquals(HttpStatus.OK, saved.getStatusCode());
        // Keeps the id of the first passage mark of the first app mark. asLong gives 0 if that
        // path is absent.
        passageMarks.add(saved.getBody().at("/appMarks/0/passageMarks/0/id").asLong());
        return passage;
    }

    @Test
    void displayRoutesAndStyleFilesNeedNoProfile() throws Exception {
        // D is the mean of 4.0 and 4.4, which is 4.2. The four E values come to 8.6 either by
        // their mean or by the mean of the middle two. The total is 4.2 + 8.6 = 12.8.
        JsonNode passage = mark(0, 4.0, 4.4, 8.0, 8.5, 8.7, 9.2);
        long engage = passage.at("/entity/id").asLong();
        String cat = passage.at("/entity/category/id").asText();
        // Every /api/display call here passes null headers, so each one is made anonymously.
        JsonNode note = call(HttpMethod.GET, "/api/display/jugeArbitre/passage?type=IND&idEngage=" + engage, null, null,
                JsonNode.class).getBody();
        assertEquals(12.8, note.get("value").asDouble(), 1e-9);
        assertEquals(4.2, note.at("/appMarks/0/passageMarks/0/corpsMarks/0/value").asDouble(), 1e-9);
        assertEquals(passage.get("id"), call(HttpMethod.GET, "/api/display/organigramme/passage/" + passage.get("id"), null,
                null, JsonNode.class).getBody().get("id"));
        assertTrue(call(HttpMethod.GET, "/api/display/appareils", null, null, String.class).getBody().contains("\"POU\""));
        // With distinct=true the fusion info returns the event itself; the same call without
        // distinct is expected to answer bad request.
        assertEquals(EVENT_ID, call(HttpMethod.GET, "/api/display/evenements/fusionInfo/9001?distinct=true", null, null,
                JsonNode.class).getBody().get("id").asLong());
        // The top-12 route for an engagement answers that same engagement.
        assertEquals(engage, call(HttpMethod.GET, "/api/display/categorie/" + cat + "/engage/top12/" + engage, null, null,
                JsonNode.class).getBody().get("id").asLong());
        assertEquals(HttpStatus.OK, call(HttpMethod.GET, "/api/display/categorie/" + cat + "/match/top12", null, null, String.class).getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.GET, "/api/display/evenements/fusionInfo/9001", null, null,
                String.class).getStatusCode());

        ResponseEntity<String> css = rest.getForEntity("/api/style/css/ecran.css", String.class);
        assertEquals("text/css", css.getHeaders().getContentType().toString());
        // The stylesheet refers to fond.png, which is then fetched from the img folder.
        assertTrue(css.getBody().contains("fond.png"));
        ResponseEntity<byte[]> img = rest.getForEntity("/api/style/img/fond.png", byte[].class);
        assertEquals("image/png", img.getHeaders().getContentType().toString());
        // 0x89 is the first byte of the PNG signature, so the body holds the image bytes.
        assertEquals((byte) 0x89, img.getBody()[0]);
        // Names that leave the folder, or the folder itself, are refused.
        for (String f : List.of("css/%2e%2e", "img/%2e%2e", "css/%2e", "img/none.png")) {
            // Passing a URI object keeps the %2e escapes as written instead of having the template
            // expand the string.
            assertTrue(rest.getForEntity(new URI("http://127.0.0.1:" + port + "/api/style/" + f), String.class)
                    .getStatusCode().is5xxServerError(), f);
        }
    }

    @Test
    void screensFollowTheHeadJudgeOverTheWebSocket() throws Exception {
        Ws ja = open();
        // The answer to this registration carries a uuid, which the later messages and the screens
        // use to name this session.
        ja.send("REGISTER_JUGE_ARBITRE", Map.of());
        String uuid = ja.next("REGISTER_JUGE_ARBITRE").at("/message/uuid").asText();
        // Opens a notation session on Poutre for passage 1; waiting for NOTATION_SESSION_OK makes
        // sure it exists before /api/screens is queried.
        ja.send("PREPARE_NOTATION_SESSION", Map.of("evenementId", EVENT_ID, "categorieId", 1, "categorie", "Individuelles",
                "codeAppareil", "POU", "appareil", "Poutre", "sequenceId", -1, "passageId", 1, "passage", "LEROY",
                "uuid", uuid, "discipline", Map.of("id", 10, "libelle", "GAF")));
        ja.next("NOTATION_SESSION_OK");

        HttpHeaders ecrans = profile("Accès écrans passage", "ecrans-9001");
        // The screens profile sees this uuid and apparatus for event 9001, gets an empty list for
        // event 9002, and the head judge profile is refused.
        JsonNode groups = call(HttpMethod.GET, "/api/screens?eventId=9001", null, ecrans, JsonNode.class).getBody();
        assertTrue(groups.findValuesAsText("uuid").contains(uuid));
        assertTrue(groups.findValuesAsText("appareil").contains("Poutre"));
        assertEquals(0, call(HttpMethod.GET, "/api/screens?eventId=9002", null, ecrans, JsonNode.class).getBody().size());
        assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/screens?eventId=9001", null, ja(), String.class)
                .getStatusCode());

        // A screen that registers after the passage is chosen is told it at once.
        ja.send("STOP_ECRAN_PASSAGE", Map.of("passageId", 1, "uuid", uuid, "state", "SELECTED"));
        // The head judge receives a SCREEN_STATUS echo of each state it sets.
        assertEquals("SELECTED", ja.next("SCREEN_STATUS").at("/message/state").asText());
        Ws screen = open();
        screen.send("REGISTER_ECRAN_PASSAGE", Map.of("uuid", uuid));
        // nextPassageId is 1 because passage 1 was selected before this screen registered.
        assertEquals(1, screen.next("INIT_ECRAN_PASSAGE").at("/message/nextPassageId").asInt());
        // Each pair is the message to send and the state it carries. Only STOP with SELECTED
        // targets passage 2; the others target passage 1.
        String[][] steps = { { "START_ECRAN_PASSAGE", "PASSAGE_STARTED" }, { "OPEN_NOTATION", "NOTATION_OPENED" },
                { "VALIDATE_ECRAN_PASSAGE", "NOTATION_VALIDATED" }, { "STOP_ECRAN_PASSAGE", "SELECTED" } };
        for (String[] step : steps) {
            // For each step, the screen must get the same type with that passageId and state, and
            // the head judge must get a SCREEN_STATUS with that state.
            ja.send(step[0], Map.of("passageId", step[1].equals("SELECTED") ? 2 : 1, "uuid", uuid, "state", step[1]));
            JsonNode shown = screen.next(step[0]);
            assertEquals(step[1].equals("SELECTED") ? 2 : 1, shown.at("/message/passageId").asInt());
            assertEquals(step[1], shown.at("/message/state").asText());
            assertEquals(step[1], ja.next("SCREEN_STATUS").at("/message/state").asText());
        }
        // Passage 1 is the current one, passage 2 the next.
        Ws late = open();
        // Passage 1 went through the steps and passage 2 was selected last, which gives the
        // current and next ids below.
        late.send("REGISTER_ECRAN_PASSAGE", Map.of("uuid", uuid));
        JsonNode init = late.next("INIT_ECRAN_PASSAGE").get("message");
        assertEquals(1, init.get("passageId").asInt());
        assertEquals(2, init.get("nextPassageId").asInt());
        // A screen's init leaves the stored passages as they are: the next screen is told the same.
        Ws later = open();
        later.send("REGISTER_ECRAN_PASSAGE", Map.of("uuid", uuid));
        // A second screen registering after the first still gets nextPassageId 2.
        assertEquals(2, later.next("INIT_ECRAN_PASSAGE").at("/message/nextPassageId").asInt());
    }

    @Test
    void top12ScreensShowTheDuelsOfTheirCategory() throws Exception {
        // Three sockets are opened before any registration; only ja sends as the head judge.
        Ws ja = open();
        Ws screen = open();
        Ws other = open();
        // The last duel shown is sent to a screen when it registers.
        ja.send("SELECT_ACTEUR_TOP12", Map.of("categoryId", 2, "duelId", 5));
        // Two categories get two different duels, 5 and 6, so each screen can check that it gets
        // its own.
        ja.send("SELECT_ACTEUR_TOP12", Map.of("categoryId", 1, "duelId", 6));
        // Messages of one session are handled in order: this answer shows both duels are stored.
        ja.send("REGISTER_JUGE_ARBITRE", Map.of());
        ja.next("REGISTER_JUGE_ARBITRE");
        other.send("REGISTER_ECRAN_TOP12", Map.of("categoryId", 2));
        // Each screen registering for a category gets the last duel sent for that category.
        assertEquals(5, other.next("INIT_ECRAN_TOP12").at("/message/duelId").asInt());
        screen.send("REGISTER_ECRAN_TOP12", Map.of("categoryId", 1));
        assertEquals(6, screen.next("INIT_ECRAN_TOP12").at("/message/duelId").asInt());
        // A full duel message for category 1, sent unchanged under four message types.
        Map<String, Object> duel = Map.of("categoryId", 1, "entityLocalId", 4, "entityVisiteurId", 1, "duelId", 7, "duelOrdre", 1);
        for (String type : List.of("SELECT_ACTEUR_TOP12", "REFRESH_MATCH_TOP12", "RESUME_MATCH_TOP12", "FIN_DUEL_TOP12")) {
            ja.send(type, duel);
            // Each of the four types reaches the category-1 screen with duelId 7.
            assertEquals(7, screen.next(type).at("/message/duelId").asInt());
        }
        // poll returns null on timeout: the category-2 screen receives nothing for 300 ms.
        assertNull(other.in.poll(300, TimeUnit.MILLISECONDS));
        // A refresh is shown but not kept as the last duel.
        ja.send("REFRESH_MATCH_TOP12", Map.of("categoryId", 1, "duelId", 8));
        assertEquals(8, screen.next("REFRESH_MATCH_TOP12").at("/message/duelId").asInt());
        Ws late = open();
        late.send("REGISTER_ECRAN_TOP12", Map.of("categoryId", 1));
        // The new screen gets 7, not 8, so the refresh did not replace the stored duel.
        assertEquals(7, late.next("INIT_ECRAN_TOP12").at("/message/duelId").asInt());
    }

    @Test
    void liveFeedIsPublicAndRanksTheMarks() throws Exception {
        JsonNode passage = mark(0, 4.0, 4.4, 8.0, 8.5, 8.7, 9.2);
        long first = passage.at("/entity/id").asLong();
        String catId = passage.at("/entity/category/id").asText();
        // The second passage has D 3.0 and E 8.0, a total of 11.0, below 12.8, so it must rank
        // after the first.
        long second = mark(1, 3.0, 3.0, 8.0, 8.0, 8.0, 8.0).at("/entity/id").asLong();
        // get sends no headers, so each feed route here is checked as public.
        assertTrue(get("/api/tempsReel/evenements").findValuesAsText("libelle").contains("Coupe d'hiver GAF"));
        assertEquals(EVENT_ID, get("/api/tempsReel/evenements/9001").get("id").asLong());
        assertEquals(4, get("/api/tempsReel/evenements/9001/categories/").size());
        assertTrue(get("/api/tempsReel/disciplines").findValuesAsText("abreviation").contains("GAF"));
        // date=30 is numeric; the text date x is expected to answer bad request at the end of the
        // test.
        assertTrue(rest.getForObject("/api/tempsReel/categories?date=30", String.class).contains("\"" + catId + "\""));

        JsonNode cat = get("/api/tempsReel/categories/" + catId);
        // An entry stays 0 if its id is not found, and the check ranks[0] > 0 catches that for the
        // first.
        int[] ranks = new int[2];
        for (JsonNode ind : cat.get("individuels")) {
            if (ind.get("id").asLong() == first) ranks[0] = ind.at("/note/rank").asInt();
            if (ind.get("id").asLong() == second) ranks[1] = ind.at("/note/rank").asInt();
        }
        assertTrue(ranks[0] > 0 && ranks[0] < ranks[1]);
        assertTrue(get("/api/tempsReel/categories/" + catId + "/notesAppareil/").findValuesAsText("passageId").size() >= 2);
        // Codes after notesAppareil/ are comma-separated.
        assertTrue(get("/api/tempsReel/categories/" + catId + "/notesAppareil/SOL,POU").findValuesAsText("codeAppareil")
                .contains("POU"));
        // allMatch is also true on an empty list, so this checks only that no other apparatus is
        // mixed in.
        assertTrue(get("/api/tempsReel/categories/" + catId + "/notesAppareil/SOL").findValuesAsText("codeAppareil").stream()
                .allMatch("SOL"::equals));
        // Difficulty of the second engagement's first Poutre passage: the mean of its D values 3.0
        // and 3.0.
        assertEquals(3.0, get("/api/tempsReel/notesTotale/" + second + "/notesAppareil/POU/notesPassage/1/notesCorps/difficulte")
                .get("value").asDouble(), 1e-9);

        // Category 0 answers 405 rather than 404.
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, rest.getForEntity("/api/tempsReel/categories/0", String.class).getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, rest.getForEntity("/api/tempsReel/categories?date=x", String.class).getStatusCode());
    }

    @Test
    void videoServiceLogsInTheWsVideoProfileAndListsTheMarks() throws Exception {
        JsonNode passage = mark(0, 4.0, 4.4, 8.0, 8.5, 8.7, 9.2);
        // The athlete id of the marked passage, later matched against cleActeur.
        long acteur = passage.at("/entity/athlete/id").asLong();
        String cat = passage.at("/entity/category/id").asText();
        ResponseEntity<JsonNode> login = rest.postForEntity("/api/video/authentificationProfile",
                Map.of("idEvenement", EVENT_ID, "login", "WSVideo", "password", "video-9001"), JsonNode.class);
        assertEquals(HttpStatus.OK, login.getStatusCode());
        HttpHeaders video = new HttpHeaders();
        // The token from the JSON answer goes into the same authProfile and currentEventId headers
        // that the other profiles use.
        video.set("authProfile", login.getBody().get("token").asText());
        video.set("currentEventId", "9001");

        // getEvenements is called through rest with no headers.
        assertEquals(EVENT_ID, rest.getForObject("/api/video/getEvenements", JsonNode.class).at("/evenementList/0/id").asLong());
        JsonNode cats = call(HttpMethod.GET, "/api/video/getCategories", null, video, JsonNode.class).getBody();
        assertEquals(4, cats.get("categorieList").size());
        // The last path segment is the apparatus; below, 999 and 21 are refused with WSV006 and
        // WSV005.
        JsonNode entites = call(HttpMethod.GET, "/api/video/getEntites/" + cat + "/12", null, video, JsonNode.class).getBody();
        assertEquals(4, entites.get("totalEntitesNumber").asInt());
        JsonNode marked = null;
        // marked stays null if no entity matches, which assertNotNull then catches.
        for (JsonNode e : entites.get("entiteList")) {
            if (e.get("cleActeur").asLong() == acteur) marked = e;
        }
        assertNotNull(marked);
        // Same 12.8 as on the display route: D 4.2 plus E 8.6.
        assertEquals(12.8, marked.at("/listNotes/0/noteAppareil").asDouble(), 1e-9);
        assertTrue(marked.at("/listNotes/0/classement").asInt() > 0);
        // The D and E marks are read from the jury bodies named Difficulté and Exécution.
        assertEquals(List.of(4.2, 8.6), List.of(marked.at("/listNotes/0/listNotesPassages/0/noteDiff").asDouble(),
                marked.at("/listNotes/0/listNotesPassages/0/noteExe").asDouble()));
        // A team category lists its members with their team number.
        String team = "";
        for (JsonNode c : cats.get("categorieList")) {
            // The team category is found by its code, since its id is not known here.
            if ("EQU1015".equals(c.get("codeCategorie").asText())) team = c.get("idCategorie").asText();
        }
        JsonNode members = call(HttpMethod.GET, "/api/video/getEntites/" + team + "/12", null, video, JsonNode.class).getBody();
        assertEquals(4, members.get("totalEntitesNumber").asInt());
        // All four members report team number 1, as text.
        assertEquals(List.of("1", "1", "1", "1"), members.findValuesAsText("numEquipe"));

        // Refusals: bad or missing credentials, unknown apparatus, another event, another profile.
        ResponseEntity<JsonNode> bad = rest.postForEntity("/api/video/authentificationProfile",
                Map.of("idEvenement", EVENT_ID, "login", "WSVideo", "password", "ecrans-9001"), JsonNode.class);
        // A wrong password is answered with 405 and code 50005 in the body.
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, bad.getStatusCode());
        assertEquals("50005", bad.getBody().get("code").asText());
        JsonNode missing = rest.postForEntity("/api/video/authentificationProfile", Map.of("login", "WSVideo"), JsonNode.class)
                .getBody();
        // A body with only a login yields two codes, in document order.
        assertEquals(List.of("WSV002", "WSV004"), missing.findValuesAsText("code"));
        ResponseEntity<JsonNode> noApp = call(HttpMethod.GET, "/api/video/getEntites/" + cat + "/999", null, video, JsonNode.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, noApp.getStatusCode());
        assertEquals("WSV006", noApp.getBody().get("code").asText());
        // A men's apparatus (Barre fixe) is outside the women's category.
        ResponseEntity<JsonNode> gam = call(HttpMethod.GET, "/api/video/getEntites/" + cat + "/21", null, video, JsonNode.class);
        assertEquals(HttpStatus.METHOD_NOT_ALLOWED, gam.getStatusCode());
        assertEquals("WSV005", gam.getBody().get("code").asText());
        // The same token with event 9002 is refused. The event is set back to 9001 so that the
        // next checks test only the profile rule.
        video.set("currentEventId", "9002");
        assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/video/getCategories", null, video, String.class).getStatusCode());
        video.set("currentEventId", "9001");
        // The video token does not open /api/screens, and the screens profile does not open the
        // video service.
        assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/screens?eventId=9001", null, video, String.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/video/getCategories", null,
                profile("Accès écrans passage", "ecrans-9001"), String.class).getStatusCode());
    }

    /**
     * Anonymous GET that asserts OK and uses the path as the failure message.
     */
    private JsonNode get(String path) {
        ResponseEntity<JsonNode> answer = rest.getForEntity(path, JsonNode.class);
        assertEquals(HttpStatus.OK, answer.getStatusCode(), path);
        return answer.getBody();
    }

    /**
     * Each socket gets its own HttpClient, and join blocks until the handshake completes.
     * Recording the socket lets cleanUp abort it.
     */
    private Ws open() {
        Ws s = new Ws();
        s.ws = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + port + "/ws"), s).join();
        sockets.add(s);
        return s;
    }

    /** A WebSocket client that queues what the server sends, but the empty liveness probes. */
    static class Ws implements WebSocket.Listener {
        /**
         * Complete JSON objects in order of arrival; next takes them from here, so a message
         * passed over while waiting for another type is lost.
         */
        final BlockingQueue<JsonNode> in = new LinkedBlockingQueue<>();
        /**
         * Builds up the fragments until last is true, since one message can arrive over several
         * onText calls.
         */
        private final StringBuilder part = new StringBuilder();
        /**
         * Set by open once buildAsync completes; send goes through it.
         */
        WebSocket ws;

        @Override
        public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
            part.append(data);
            if (last) {
                try {
                    JsonNode msg = JSON.readTree(part.toString());
                    // Only JSON objects are queued; other parsed values are dropped.
                    if (msg.isObject()) in.add(msg);
                } catch (Exception e) {
                    // A frame that is not valid JSON makes the listener fail.
                    throw new IllegalStateException(e);
                }
                // Cleared after each complete message, so the next message starts empty.
                part.setLength(0);
            }
            // The java.net.http listener gets a further message only after request; without this
            // call, delivery would stop after the first one.
            w.request(1);
            return null;
        }

        void send(String type, Object message) throws Exception {
            // Wraps the payload in the messageType and message envelope and waits until the frame
            // is sent.
            ws.sendText(JSON.writeValueAsString(Map.of("messageType", type, "message", message)), true).join();
        }

        JsonNode next(String type) throws InterruptedException {
            // The five-second limit applies to each poll, so messages of other types keep the wait
            // going while they are discarded.
            for (JsonNode m; (m = in.poll(5, TimeUnit.SECONDS)) != null;) {
                if (type.equals(m.path("messageType").asText())) return m;
            }
            throw new AssertionError("no " + type);
        }
    }
}
