/*
 * Loads a Top 12 event package through the central headers, then plays one team match as the head
 * judge and checks how it is scored. Each duel first gets a passage mark for both gymnasts through
 * passageMark, and duel then builds the body the front end saves. The match is posted, and its
 * totals are checked on the match, on each duel, on the display route and in the palmares after
 * the local club is disqualified. The fields are filled in order inside the test: ja first,
 * because get sends with it, then categoryId, then engages, which duel and passageMark read.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * The stand-in's Top 12 event: one team category of two clubs with a duel mode (victory 3, draw 2,
 * defeat 1, penalty 0, a gap of 2 adds 1, a mark of 13.5 or more adds 1). Its match is scored from
 * the head judge's marks when the front end saves it.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class Top12MatchTest extends ApiTestBase {

    private static final long TOP12 = 9004;

    // Head judge headers of the Top 12 profile; get sends every request with them, so they must be
    // set before its first call.
    private HttpHeaders ja;

    private long categoryId;

    // Engaged entries of the category keyed by athlete last name, so the duels can name gymnasts
    // by last name.
    private Map<String, Map> engages;

    @Test
    void theMatchScoresAWinWithItsBonusesADrawAndAPenalty() {
        HttpHeaders central = centralHeaders();
        central.set("EvtId", String.valueOf(TOP12));
        // The package call must answer "true" before anything else runs; the finally block deletes
        // the same package even when an assertion fails.
        assertEquals("true", call(HttpMethod.GET, "/api/synchro/package", null, central, String.class).getBody());
        try {
            ja = profile(TOP12, "Juge Arbitre", "ja-9004");
            assertEquals(List.of(true), ((List<Map>) get("/api/evenements/", List.class)).stream()
                    .filter(e -> e.get("id").equals((int) TOP12)).map(e -> e.get("top12")).toList());
            categoryId = ((List<Map>) get("/api/categorie/", List.class)).stream()
                    .filter(c -> "TOP12".equals(c.get("code"))).map(c -> ((Number) c.get("id")).longValue()).findFirst().get();
            String category = "/api/categorie/" + categoryId;
            // Collectors.toMap throws IllegalStateException on two athletes with the same last
            // name, so the test needs distinct last names in the category.
            engages = ((List<Map>) get(category + "/engages/top12", List.class)).stream()
                    .collect(Collectors.toMap(e -> (String) ((Map) e.get("athlete")).get("lastname"), e -> e));
            Map match = get(category + "/match/top12", Map.class);
            List<Map> duels = (List<Map>) match.get("duels");
            List<Map> played = List.of(
                    // 14.0 beats 11.5 by 2.5: victory, gap and mark bonuses (5), against a defeat (1)
                    duel(duels.get(0), "CHARPENTIER", 5.0, 9.0, "MARCHAND", 4.0, 7.5, false),
                    // 12.5 each: a draw (2 each)
                    duel(duels.get(1), "ROBIN", 4.5, 8.0, "BARBIER", 4.5, 8.0, false),
                    // the local gymnast penalised (0); the visitor wins with 13.8 and a gap of 4 points (5)
                    duel(duels.get(2), "MASSON", 4.0, 8.5, "DURAND", 5.0, 8.8, true));
            // The clubs are sent by id only; their ids must match the clubs of the engaged
            // gymnasts.
            Map saved = call(HttpMethod.POST, category + "/match/top12", Map.of("id", match.get("id"),
                    "clubLocal", Map.of("id", 205), "clubVisiteur", Map.of("id", 206), "duels", played), ja, Map.class).getBody();
            // Summed duel points: local 5 + 2 + 0 = 7, visitor 1 + 2 + 5 = 8.
            assertEquals(List.of(7, 8), List.of(saved.get("scoreLocal"), saved.get("scoreVisiteur")));
            // Reads each duel back by id to check the points given to each side, in duel order.
            assertEquals(List.of(List.of(5, 1), List.of(2, 2), List.of(0, 5)), duels.stream()
                    .map(d -> get("/api/categorie/duel/" + d.get("id"), Map.class))
                    .map(d -> List.of(d.get("pointsActeurLocal"), d.get("pointsActeurVisiteur"))).toList());
            Map shown = get("/api/display/categorie/" + categoryId + "/match/top12", Map.class);
            assertEquals(List.of(7, 8), List.of(shown.get("scoreLocal"), shown.get("scoreVisiteur")));
            // A disqualified local club loses every duel, the one it won on points too.
            Map palmares = (Map) ((List) get("/api/palmares/event/" + TOP12, Map.class).get("categories")).get(0);
            ((List<Map>) palmares.get("engages")).stream().filter(e -> ((Map) e.get("club")).get("id").equals(205))
                    .forEach(e -> e.put("isDisqualifie", true));
            call(HttpMethod.PUT, "/api/palmares/categorie/disqualifie", palmares, ja, Map.class);
            Map recap = (Map) ((Map) ((List) get("/api/palmares/event/" + TOP12, Map.class).get("categories")).get(0)).get("match");
            // After the disqualification the local side wins 0 duels and the visitor 3, including
            // duel 0, which the local gymnast took 5 to 1.
            assertEquals(List.of(0, 3), List.of(recap.get("duelsGagnesLocal"), recap.get("duelsGagnesVisiteur")));
        } finally {
            call(HttpMethod.DELETE, "/api/synchro/package", null, central, String.class);
        }
    }

    /** The duel as the front end saves it: both gymnasts, each with the passage mark the head judge gave. */
    private Map duel(Map duel, String local, double localD, double localE, String visitor, double visitorD,
            double visitorE, boolean localPenalised) {
        // Only ids are sent for the gymnasts and marks; passageMark runs twice per duel, once for
        // each side, before the map is built.
        return Map.of("id", duel.get("id"), "index", duel.get("index"), "appareil", duel.get("appareil"),
                "acteurLocal", Map.of("id", engages.get(local).get("id")),
                "acteurVisiteur", Map.of("id", engages.get(visitor).get("id")),
                "noteActeurLocal", Map.of("id", passageMark(duel, local, localD, localE)),
                "noteActeurVisiteur", Map.of("id", passageMark(duel, visitor, visitorD, visitorE)),
                "isPenaliteLocal", localPenalised, "isPenaliteVisiteur", false);
    }

    /** A passage of the gymnast for the duel, marked by the 2 D and 4 E judges: the id of its passage mark. */
    private Object passageMark(Map duel, String gymnast, double d, double e) {
        Map engage = engages.get(gymnast);
        Map appareil = (Map) duel.get("appareil");
        // Creates the passage for the duel's apparatus at the duel's index and order, as an
        // individual entity.
        Map passage = call(HttpMethod.POST, "/api/notation/passage/top12", Map.of("codeAppareil", appareil.get("code"),
                "idAppareil", appareil.get("id"), "index", duel.get("index"), "ordre", duel.get("ordre"),
                "entity", Map.of("id", engage.get("id"), "type", "IND"), "athlete", engage.get("athlete")), ja, Map.class).getBody();
        List<Map> marks = new ArrayList<>();
        // Six marks: i = 1 and 2 are the D marks with judge index 1 and 2 on corps 21; i = 3 to 6
        // are the E marks with index i - 2, so 1 to 4, on corps 22.
        for (int i = 1; i <= 6; i++) {
            int index = i <= 2 ? i : i - 2;
            marks.add(Map.of("value", i <= 2 ? d : e, "unknownIndex", index, "judgeIndex", index,
                    "corps", Map.of("id", i <= 2 ? 21 : 22), "category", Map.of("id", categoryId)));
        }
        ((Map) passage.get("entity")).put("passageMark", Map.of());
        // The head judge endpoint answers with the gymnast's totals, and the mark id is looked up
        // there rather than on the passage.
        Map total = call(HttpMethod.POST, "/api/jugeArbitre/passage",
                Map.of("eventId", TOP12, "passage", passage, "marks", marks), ja, Map.class).getBody();
        // Keeps the apparatus entry matching the duel's code, then the passage mark whose passage
        // equals the duel index; findFirst().get() fails the test when there is none.
        return ((List<Map>) total.get("appMarks")).stream().filter(a -> appareil.get("code").equals(a.get("codeAppareil")))
                .flatMap(a -> ((List<Map>) a.get("passageMarks")).stream())
                .filter(p -> duel.get("index").equals(p.get("passage"))).findFirst().get().get("id");
    }

    // Every GET in this test goes through here, so a non-OK status fails with the path as the
    // message.
    private <T> T get(String path, Class<T> type) {
        ResponseEntity<T> answer = call(HttpMethod.GET, path, null, ja, type);
        assertEquals(HttpStatus.OK, answer.getStatusCode(), path);
        return answer.getBody();
    }
}
