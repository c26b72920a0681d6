/*
 * Starts the whole server on a random port with the test profile and checks that the configured
 * mark ranges are served.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

/** The server starts on PostgreSQL and answers with the configured ranges. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class StartTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    @SuppressWarnings("rawtypes")
    void answersTheConfiguredMarkRanges() {
        // The raw Map receives the JSON object. Jackson reads small numbers as Integer, so the
        // list compares equal to List.of(0, 1, 2, 3).
        ResponseEntity<Map> answer = rest.getForEntity("/api/constantes/plageValeursNotesElement", Map.class);
        assertEquals(HttpStatus.OK, answer.getStatusCode());
        assertEquals(List.of(0, 1, 2, 3), answer.getBody().get("stab"));
        // Only the number of pen values is checked, not the values themselves.
        assertEquals(11, ((List<?>) answer.getBody().get("pen")).size());
    }
}
