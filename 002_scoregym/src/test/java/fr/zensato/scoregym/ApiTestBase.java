/*
 * Base of the API tests: it starts the whole server on a random port with the test profile. Before
 * each test it downloads event 9001 if the base lacks it. Helpers give the central login's
 * headers, a profile login's headers and a generic exchange. Changes made by a test stay in the
 * database for the next test unless the test puts them back.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zensato.scoregym.repository.EvenementRepository;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

/**
 * The server on its test bases, with the event of the central stand-in (stubs/central) downloaded
 * once, as the front end does it: central login, then GET /api/synchro/package.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ApiTestBase {

    protected static final long EVENT_ID = 9001;
    protected static final String LOGIN = "organisateur";
    protected static final String PASSWORD = "Coupe2026!";

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected EvenementRepository evenementRepository;

    @BeforeEach
    void eventDownloaded() {
        // Downloading only when the event is absent repairs the base after a test deleted it,
        // without downloading before every test.
        if (!evenementRepository.existsById(EVENT_ID)) {
            assertEquals(HttpStatus.OK, download().getStatusCode());
        }
    }

    /** Central login: the token of the stand-in. */
    protected String centralToken() {
        // The raw Map is the JSON answer; the token sits under "token".
        ResponseEntity<Map> answer = rest.postForEntity("/api/authentification/",
                Map.of("login", LOGIN, "password", PASSWORD), Map.class);
        assertEquals(HttpStatus.OK, answer.getStatusCode());
        return (String) answer.getBody().get("token");
    }

    protected HttpHeaders centralHeaders() {
        // The synchro endpoints read these three headers; each call logs in again, so every header
        // set carries a new token.
        HttpHeaders headers = new HttpHeaders();
        headers.set("Token", centralToken());
        headers.set("Login", LOGIN);
        headers.set("EvtId", String.valueOf(EVENT_ID));
        return headers;
    }

    protected ResponseEntity<String> download() {
        // No body is sent; the status is left to the caller, which lets tests check refusals.
        return call(HttpMethod.GET, "/api/synchro/package", null, centralHeaders(), String.class);
    }

    /** Profile login on the event: the headers the interceptor wants. */
    protected HttpHeaders profile(String login, String password) {
        return profile(EVENT_ID, login, password);
    }

    /**
     * Logs into one event with a profile and returns the two headers under the names the server
     * reads; the login itself must answer 200.
     */
    protected HttpHeaders profile(long eventId, String login, String password) {
        ResponseEntity<Map> answer = rest.postForEntity("/api/authentificationProfile",
                Map.of("idEvenement", eventId, "login", login, "password", password), Map.class);
        assertEquals(HttpStatus.OK, answer.getStatusCode());
        HttpHeaders headers = new HttpHeaders();
        headers.set("authProfile", (String) answer.getBody().get("token"));
        headers.set("currentEventId", String.valueOf(eventId));
        return headers;
    }

    protected <T> ResponseEntity<T> call(HttpMethod method, String path, Object body, HttpHeaders headers,
            Class<T> type) {
        // The JSON content type is set on every call, calls without a body included, and the given
        // headers are appended after it.
        HttpHeaders all = new HttpHeaders();
        all.setContentType(MediaType.APPLICATION_JSON);
        if (headers != null) {
            all.addAll(headers);
        }
        // TestRestTemplate returns error statuses as a response instead of throwing, so callers
        // assert the status they expect.
        return rest.exchange(path, method, new HttpEntity<>(body, all), type);
    }
}
