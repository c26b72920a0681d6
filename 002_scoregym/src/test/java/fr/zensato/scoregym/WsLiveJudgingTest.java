/*
 * Tests live judging over the /ws socket, with one WebSocket client per judge or head judge. Each
 * Ws client queues every complete text frame it receives, and next reads them strictly in order,
 * so every test must consume messages in the order the server sends them. Before each test, ids
 * reads the plateau, sequence, sub-division and categories through REST. Judges are created over
 * REST with newJudge, registered on a socket with judge, and placed in a session by a head judge
 * through headJudge and then prepare. All opened sockets are kept in clients so that close aborts
 * them after each test.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** Live judging over /ws, a head judge and judges as separate WebSocket clients. */
class WsLiveJudgingTest extends ApiTestBase {

    private static final Gson GSON = new Gson();
    /**
     * Apparatus ids, used as the appareil of new judges and matched by codes SOL and POU in the
     * session messages.
     */
    private static final long SOL = 14, POU = 12;

    @LocalServerPort
    private int port;

    /**
     * Every socket opened by connect, aborted by close after each test.
     */
    private final List<Ws> clients = new ArrayList<>();
    private HttpHeaders juge;
    /**
     * Filled by ids before each test from the event's organigramme and category list.
     */
    private long plateau, sequence, subDivision, catInd, catEqu;

    /** One WebSocket client: every text it receives, and its close as messageType "closed". */
    private class Ws implements WebSocket.Listener {
        final BlockingQueue<String> in = new LinkedBlockingQueue<>();
        /**
         * Fragments of the text message being received, emptied once its last fragment arrives.
         */
        final StringBuilder part = new StringBuilder();
        WebSocket ws;

        @Override
        public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
            // A message may arrive in several onText calls; only when last is true is the joined
            // text queued, so next never sees a partial JSON.
            part.append(data);
            if (last) {
                in.add(part.toString());
                part.setLength(0);
            }
            // The Java WebSocket API delivers only as many messages as were requested, so without
            // this request the client would stop receiving after the first message.
            w.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket w, int code, String reason) {
            // The close is queued as a message with the close code as its message, so
            // nextId("closed") can read the code like any other id.
            in.add("{\"messageType\":\"closed\",\"message\":" + code + "}");
            return null;
        }

        void send(String type, Object message) {
            // A mutable map lets message be left out when null, which Map.of would reject;
            // headJudge relies on this to send a type alone.
            Map<String, Object> msg = new HashMap<>(Map.of("messageType", type));
            if (message != null) {
                msg.put("message", message);
            }
            // join waits until the frame is sent, so messages from one client go out in call
            // order.
            ws.sendText(GSON.toJson(msg), true).join();
        }

        JsonObject next(String type) throws InterruptedException {
            // Waits at most 5 seconds; a null means no message came and fails with the expected
            // type.
            String text = in.poll(5, TimeUnit.SECONDS);
            assertNotNull(text, "nothing received, expected " + type);
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            // The first queued message must have the expected type; an unexpected message in
            // between fails the test rather than being skipped.
            assertEquals(type, o.get("messageType").getAsString(), text);
            return o;
        }

        long nextId(String type) throws InterruptedException {
            return next(type).get("message").getAsLong();
        }
    }

    private Ws connect() {
        Ws c = new Ws();
        c.ws = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:" + port + "/ws"), c).join();
        clients.add(c);
        return c;
    }

    private Ws judge(long id) {
        Ws c = connect();
        // With isPassageNeeded true, a judge already in a prepared session answers with
        // JUGE_PASSAGE_NOTIFICATION, as the tests expect.
        c.send("REGISTER_JUGE", Map.of("judgeId", id, "isPassageNeeded", true));
        return c;
    }

    /** A head judge registered on the socket, with its uuid. */
    private String headJudge(Ws ja) throws InterruptedException {
        ja.send("REGISTER_JUGE_ARBITRE", null);
        // The head judge's registration is answered on the same socket with the uuid that prepare
        // must send back.
        return ja.next("REGISTER_JUGE_ARBITRE").getAsJsonObject("message").get("uuid").getAsString();
    }

    /** Prepares a session on the plateau (or by category without plateau); gives the judges en cours. */
    private List<Long> prepare(Ws ja, String uuid, Map<String, Object> config) throws InterruptedException {
        // Defaults for a session on SOL for passage 55 in category catInd; putAll lets config
        // override them, for example sequenceId -1 or codeAppareil POU.
        Map<String, Object> msg = new HashMap<>(Map.of("evenementId", EVENT_ID, "categorieId", catInd,
                "sequenceId", sequence, "codeAppareil", "SOL", "passageId", 55, "nbElement", 1, "uuid", uuid));
        msg.putAll(config);
        ja.send("PREPARE_NOTATION_SESSION", msg);
        List<Long> ids = new ArrayList<>();
        // Gives the ids of the judges the session took, read from each jugeId of the
        // NOTATION_SESSION_OK list; an empty list means none.
        ja.next("NOTATION_SESSION_OK").getAsJsonArray("message")
                .forEach(e -> ids.add(e.getAsJsonObject().get("jugeId").getAsLong()));
        return ids;
    }

    private Map<String, Object> onPlateau() {
        return Map.of("plateauId", plateau, "subDivisionId", subDivision);
    }

    /** A judge made as the judge's terminal does it: POST /api/juge/. */
    private long newJudge(long appareil, long categorie, Long regroupement) {
        // System.nanoTime keeps each judge's name distinct across calls and tests.
        Map<String, Object> body = new HashMap<>(Map.of("nom", "WS " + System.nanoTime(),
                "plateau", Map.of("id", plateau), "evenement", EVENT_ID, "discipline", Map.of("id", 10),
                "appareils", List.of(Map.of("id", appareil)), "categories", List.of(Map.of("id", categorie)),
                "sequences", List.of(Map.of("id", sequence)), "subDivisions", List.of(Map.of("id", subDivision)),
                "lastConfig", false));
        body.put("paramCorps", List.of(Map.of("idAppareil", appareil, "idCategorie", categorie, "idMethode", 101,
                "jugeParamCorpsPosition", List.of(Map.of("corps", Map.of("id", 21), "position", 1)))));
        // Only a judge made with a regroupement gets regroupementOrdre; a session prepared with
        // regroupementOrdre 1 takes only those judges.
        if (regroupement != null) {
            body.put("regroupementOrdre", regroupement);
        }
        return ((Number) call(HttpMethod.POST, "/api/juge/", body, juge, Map.class).getBody().get("id")).longValue();
    }

    @BeforeEach
    @SuppressWarnings("unchecked")
    void ids() {
        juge = profile("Juge", "juge-9001");
        Map<String, Object> orga = call(HttpMethod.GET, "/api/organigramme/lite?eventId=" + EVENT_ID, null, juge,
                Map.class).getBody();
        // The first plateau, its first sequence and that sequence's first sub-division are used;
        // the lists must not be empty.
        Map<String, Object> pla = ((List<Map<String, Object>>) orga.get("plateaux")).get(0);
        Map<String, Object> seq = ((List<Map<String, Object>>) pla.get("sequences")).get(0);
        plateau = ((Number) pla.get("id")).longValue();
        sequence = ((Number) seq.get("id")).longValue();
        subDivision = ((Number) ((List<Map<String, Object>>) seq.get("subDivisions")).get(0).get("id")).longValue();
        // Picks the category ids by code; a code not found leaves its field at 0.
        for (Map<String, Object> cat : (List<Map<String, Object>>) call(HttpMethod.GET, "/api/categorie/", null,
                juge, List.class).getBody()) {
            long id = ((Number) cat.get("id")).longValue();
            if ("IND1013".equals(cat.get("code"))) {
                catInd = id;
            } else if ("EQU1015".equals(cat.get("code"))) {
                catEqu = id;
            }
        }
    }

    @AfterEach
    void close() {
        clients.forEach(c -> c.ws.abort());
    }

    @Test
    void headJudgeRunsANotationWithTwoJudges() throws Exception {
        // Both judges match the default session: apparatus SOL and category catInd on the plateau.
        long id1 = newJudge(SOL, catInd, null), id2 = newJudge(SOL, catInd, null);
        Ws ja = connect();
        Ws j1 = judge(id1);
        // A judge that registers before any head judge is told no head judge is connected.
        j1.next("JUGE_ARBITRE_DECO");
        String uuid = headJudge(ja);
        assertTrue(prepare(ja, uuid, onPlateau()).containsAll(List.of(id1, id2)));
        // The passage notification carries the passageId 55 that prepare sends by default.
        assertEquals(55, j1.next("JUGE_PASSAGE_NOTIFICATION").getAsJsonObject("message").get("passageId").getAsLong());
        // A judge that registers after the session is prepared gets its passage at once, and the
        // head judge hears of it as REGISTER_JUGE.
        Ws j2 = judge(id2);
        j2.next("JUGE_PASSAGE_NOTIFICATION");
        assertEquals(id2, ja.nextId("REGISTER_JUGE"));

        ja.send("OPEN_NOTATION", Map.of("passageId", 55, "uuid", uuid, "state", "NOTATION_OPENED"));
        j1.next("OPEN_NOTATION");
        j2.next("OPEN_NOTATION");
        // Besides opening both judges, OPEN_NOTATION gives the head judge a screen status, which
        // must be read before the mark notification.
        ja.next("SCREEN_STATUS");
        // A judge's mark reaches the head judge with the judge id, value and corps; the float
        // compare works because 4.4 arrives as sent.
        j1.send("JUGE_POST_NOTATION", Map.of("judgeId", id1, "mark", 4.4, "elementIndex", "0", "corpsId", 21));
        JsonObject note = ja.next("JUGE_ARBITRE_NOTATION_NOTIFICATION").getAsJsonObject("message");
        assertEquals(id1, note.get("jugeId").getAsLong());
        assertEquals(4.4f, note.get("note").getAsFloat());
        assertEquals(21, note.get("corpsId").getAsLong());

        // Opening one judge with type PLUS reaches only that judge; closing it comes back with
        // type NONE.
        ja.send("JUGE_ARBITRE_OPEN_SPECIFIC_JUGE", Map.of("jugeId", id1, "corpsId", 21, "type", "PLUS"));
        assertEquals("PLUS", j1.next("OPEN_NOTATION").getAsJsonObject("message").get("type").getAsString());
        ja.send("JUGE_ARBITRE_CLOSE_SPECIFIC_JUGE", Map.of("jugeId", id1, "corpsId", 21));
        assertEquals("NONE", j1.next("CLOSE_NOTATION").getAsJsonObject("message").get("type").getAsString());
        ja.send("ALERTE_ECART", Map.of("jugeId", id2, "corpsId", 21));
        assertEquals(21, j2.nextId("ALERTE_ECART"));
        ja.send("FIN_ALERTE_ECART", Map.of("jugeId", id2, "corpsId", 21));
        assertEquals(21, j2.nextId("FIN_ALERTE_ECART"));

        // The last mark goes to every judge of the session.
        ja.send("DERNIERE_NOTE_ENVOI_SESSION", Map.of("value", 4.2, "passageId", 55));
        for (Ws j : List.of(j1, j2)) {
            assertEquals(4.2, j.next("DERNIERE_NOTE_RECEPTION_SESSION").getAsJsonObject("message").get("value")
                    .getAsDouble());
        }
        ja.send("CLOSE_NOTATION", null);
        j1.next("CLOSE_NOTATION");
        j2.next("CLOSE_NOTATION");

        // On JUGE_DECO the server closes the judge's socket with the normal code 1000 and tells
        // the head judge; a plain close by the judge itself gives the head judge the same
        // JUGE_DECO.
        j2.send("JUGE_DECO", null);
        assertEquals(1000, j2.nextId("closed"));
        assertEquals(id2, ja.nextId("JUGE_DECO"));
        j1.ws.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
        assertEquals(id1, ja.nextId("JUGE_DECO"));
    }

    @Test
    void sessionSplitsTheJudgesAndTakesANewOne() throws Exception {
        // a matches the session, w differs by category, p by apparatus, and r matches but carries
        // regroupement 1.
        long a = newJudge(SOL, catInd, null), w = newJudge(SOL, catEqu, null), p = newJudge(POU, catInd, null);
        long r = newJudge(SOL, catInd, 1L);
        Ws ja = connect(), ja2 = connect(), ja3 = connect(), ja4 = connect();
        Ws ca = judge(a), cw = judge(w), cp = judge(p), cr = judge(r);
        for (Ws c : List.of(ca, cw, cp, cr)) {
            // Each judge registered before any head judge first gets JUGE_ARBITRE_DECO.
            c.next("JUGE_ARBITRE_DECO");
        }
        List<Long> enCours = prepare(ja, headJudge(ja), onPlateau());
        assertTrue(enCours.containsAll(List.of(a, r)), enCours.toString());
        // Judges on another category or apparatus stay out of the session.
        assertFalse(enCours.contains(w) || enCours.contains(p), enCours.toString());
        ca.next("JUGE_PASSAGE_NOTIFICATION");
        cr.next("JUGE_PASSAGE_NOTIFICATION");
        // The judge on the same apparatus but another category is put on hold, while the one on
        // another apparatus is sent JUGE_ARBITRE_DECO again.
        cw.next("JUGE_EN_ATTENTE");
        cp.next("JUGE_ARBITRE_DECO");

        // A judge made after the session is prepared joins it on SAVE_NEW_JUGE.
        long n = newJudge(SOL, catInd, null);
        // The filters here match the new judge's apparatus, category, sequence and sub-division,
        // so the session takes it in.
        ja.send("SAVE_NEW_JUGE", Map.of("evenementId", EVENT_ID, "plateauId", plateau, "sequencesIds",
                List.of(sequence), "subDivisionIds", List.of(subDivision), "codesAppareils", List.of("SOL"),
                "categoriesIds", List.of(catInd), "jugeId", n));
        ja.next("NEW_JUGE_OK");
        judge(n).next("JUGE_PASSAGE_NOTIFICATION");
        // Registered after SAVE_NEW_JUGE, the new judge gets its passage and the head judge gets
        // REGISTER_JUGE with its id.
        assertEquals(n, ja.nextId("REGISTER_JUGE"));

        // With a regroupement only its judges; without a plateau the category's; an unknown apparatus none.
        Map<String, Object> reg = new HashMap<>(onPlateau());
        reg.put("regroupementOrdre", 1);
        // Each further session uses its own head judge socket and uuid.
        List<Long> regroupes = prepare(ja2, headJudge(ja2), reg);
        assertTrue(regroupes.contains(r) && !regroupes.contains(a), regroupes.toString());
        // Without plateauId the judges come by category; sequenceId -1 overrides the default
        // sequence, and POU selects p but not a.
        List<Long> parCategorie = prepare(ja3, headJudge(ja3), Map.of("codeAppareil", "POU", "sequenceId", -1));
        assertTrue(parCategorie.contains(p) && !parCategorie.contains(a), parCategorie.toString());
        // An unknown apparatus code gives an empty session.
        assertEquals(List.of(), prepare(ja4, headJudge(ja4), Map.of("plateauId", plateau, "codeAppareil", "XXX")));
    }

    @Test
    void unknownJudgeClosesItsConnection() throws Exception {
        Ws c = judge(-1);
        // Registering a judge id that does not exist makes the server close the socket with code
        // 1011.
        assertEquals(1011, c.nextId("closed"));
    }
}
