/*
 * Checks that the simulation mode copies the individual category's entries and that marks made
 * while it runs never reach the main base. It also checks that start refuses a call without a
 * profile or without settings. isOn reads the status without headers. totals maps each entry id to
 * its totalMark, so the main totals can be compared before and after.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/** The simulation mode works on a copy of the main base and leaves it untouched. */
@SuppressWarnings("unchecked")
class SimulationTest extends MarkedCategoryTestBase {

    private Boolean isOn() {
        return call(HttpMethod.GET, "/api/simulation/isOn", null, null, Boolean.class).getBody();
    }

    /** Total mark of each entry of the individual category. */
    private Map<Object, Object> totals(HttpHeaders headers) {
        Map<Object, Object> totals = new HashMap<>();
        for (Map<String, Object> e : (List<Map<String, Object>>) individuals(headers).get("engages")) {
            // Duplicate entry ids would keep only the last total.
            totals.put(e.get("id"), e.get("totalMark"));
        }
        return totals;
    }

    @Test
    void simulationMarksLandInTheSimulationBaseOnly() {
        HttpHeaders ri = ri();
        Object categoryId = individuals(ri).get("id");
        Map<Object, Object> before = totals(ri);
        assertEquals(false, isOn());
        // finally stops the simulation even when an assertion fails, so later tests do not read
        // the simulation base.
        try {
            assertEquals(true, call(HttpMethod.POST, "/api/simulation/start", Map.of("eventId", EVENT_ID,
                    "category", Map.of("id", categoryId, "idCompet", 3101, "type", "IND")), ri, Boolean.class).getBody());
            assertEquals(true, isOn());
            Map<Object, Object> simulated = totals(ri);
            // The simulation must hold at least every entry of the main base.
            assertTrue(simulated.size() > 0 && simulated.keySet().containsAll(before.keySet()));
            simulated.values().forEach(total -> assertNotNull(((Map<String, Object>) total).get("value")));
            assertEquals(true, call(HttpMethod.GET, "/api/simulation/generate", null, null, Boolean.class).getBody());
        } finally {
            assertEquals(true, call(HttpMethod.GET, "/api/simulation/stop", null, ri, Boolean.class).getBody());
        }
        assertEquals(false, isOn());
        // Map equality compares every entry id and total with the values read before the start.
        assertEquals(before, totals(ri));
    }

    @Test
    void simulationStartNeedsAProfileAndItsSettings() {
        // Without headers the start is refused with 401, even with an empty body.
        assertEquals(HttpStatus.UNAUTHORIZED,
                call(HttpMethod.POST, "/api/simulation/start", Map.of(), null, String.class).getStatusCode());
        // With a profile but no body the answer is 400, and the mode stays off.
        assertEquals(HttpStatus.BAD_REQUEST,
                call(HttpMethod.POST, "/api/simulation/start", null, ri(), String.class).getStatusCode());
        assertEquals(false, isOn());
    }
}
