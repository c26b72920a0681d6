/*
 * Helpers shared by the tests that need a category carrying marks. They log in the IT manager
 * profile, find a category of the event by its FFG id in the palmares screen's JSON, and post one
 * set of judge marks on the first passage that the head-judge endpoint lists. postMark builds
 * those marks from the passage and category it reads back, so it needs no fixed mark layout.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Helpers of the simulation, upload and profile prod tests: the IT manager's profile, the individual
 * category, a mark.
 */
@SuppressWarnings("unchecked")
abstract class MarkedCategoryTestBase extends ApiTestBase {

    /**
     * Headers of the logged-in IT manager profile, built by ApiTestBase.profile from that
     * profile's name and password.
     */
    protected HttpHeaders ri() {
        return profile("Responsable informatique", "ri-9001");
    }

    /** The individual category (FFG id 31) as the palmares screen reads it. */
    protected Map<String, Object> individuals(HttpHeaders headers) {
        return category(headers, 31);
    }

    protected Map<String, Object> category(HttpHeaders headers, int idFFG) {
        Map<String, Object> event = call(HttpMethod.GET, "/api/palmares/event/" + EVENT_ID, null, headers, Map.class)
                .getBody();
        // Integer.valueOf lets equals compare against the Integer that a small JSON number is read
        // as; orElseThrow fails the test when the event has no category with that id.
        return ((List<Map<String, Object>>) event.get("categories")).stream()
                .filter(c -> Integer.valueOf(idFFG).equals(c.get("idFFG"))).findFirst().orElseThrow();
    }

    /** A judge's marks on the first passage of the individual category, as the front end posts them. */
    protected void postMark(HttpHeaders headers, long categoryId) {
        Map<String, Object> passage = (Map<String, Object>) call(HttpMethod.GET,
                "/api/jugeArbitre/categories/passages?eventIds=" + EVENT_ID + "&categorieIdCompet=3101&categorieId="
                        + categoryId, null, headers, List.class).getBody().get(0);
        Map<String, Object> category = (Map<String, Object>) ((Map<String, Object>) passage.get("entity")).get("category");
        List<Map<String, Object>> marks = new ArrayList<>();
        // Only the apparatus whose id equals the passage's idAppareil gets marks: one mark of 8
        // per judge of each judge panel, indexed from 1, so a panel with nbJuges 3 adds marks 1, 2
        // and 3.
        for (Map<String, Object> app : (List<Map<String, Object>>) category.get("parametreAppareils")) {
            if (((Map<String, Object>) app.get("appareil")).get("id").equals(passage.get("idAppareil"))) {
                for (Map<String, Object> corps : (List<Map<String, Object>>) app.get("parametreCorps")) {
                    for (int i = 1; i <= (Integer) corps.get("nbJuges"); i++) {
                        marks.add(Map.of("value", 8, "unknownIndex", i, "corps", corps.get("typeCorps"),
                                "category", Map.of("id", categoryId), "isElement", false));
                    }
                }
            }
        }
        // The passage goes back exactly as it was read, with the built marks, and the answer must
        // be 200.
        assertEquals(HttpStatus.OK, call(HttpMethod.POST, "/api/jugeArbitre/passage",
                Map.of("eventId", EVENT_ID, "passage", passage, "marks", marks), headers, String.class).getStatusCode());
    }
}
