/*
 * Checks profile sign-in and the access rules against the running API. A profile signs in for an
 * event, reaches the event with its token, signs out and is then refused. A wrong event, a wrong
 * password or a missing login each get a plain-text message. Requests carry the token in the
 * authProfile header and the event in currentEventId, built by headers or taken from profile.
 * status reduces a GET to its HTTP code, so each access rule reads as one assertion.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import fr.zensato.scoregym.repository.EvenementProfilPasswordRepository;
import fr.zensato.scoregym.utils.HashUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;

/** Profile login, logout and the access rules of AuthenticationProfileInterceptor. */
class ProfileTest extends ApiTestBase {

    /**
     * Base path of the test event, used as the probe before and after sign-out and for the screens
     * profile.
     */
    private static final String EVT = "/api/evenements/" + EVENT_ID;

    /**
     * Read straight from the repository, outside the API, to get the stored password of the juge
     * profile.
     */
    @Autowired
    private EvenementProfilPasswordRepository profilePasswords;

    /**
     * BCrypt bean, used here only to hash the known password a second time.
     */
    @Autowired
    private HashUtils hashUtils;

    /**
     * Sends a GET with no body and keeps only the status code, so passing null headers tests an
     * anonymous request.
     */
    private HttpStatusCode status(String path, HttpHeaders headers) {
        return call(HttpMethod.GET, path, null, headers, String.class).getStatusCode();
    }

    /**
     * Returns the raw body, which on failure is the error text that the tests compare. event is an
     * Object so that EVENT_ID and a literal int can both be sent.
     */
    private String login(Object event, String login, String password) {
        return rest.postForEntity("/api/authentificationProfile",
                Map.of("idEvenement", event, "login", login, "password", password), String.class).getBody();
    }

    /**
     * Builds the two headers the access checks read: the token and the event id as a string. Tests
     * change one at a time to show that each is required.
     */
    private HttpHeaders headers(String token, String event) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("authProfile", token);
        headers.set("currentEventId", event);
        return headers;
    }

    @Test
    void profileLogsInReachesTheEventAndLogsOut() {
        // The profile name is matched without case.
        HttpHeaders ri = profile("responsable INFORMATIQUE", "ri-9001");
        assertEquals(HttpStatus.OK, status(EVT, ri));
        // The token is sent both as the body and in the header, and sign-out answers the literal
        // text true.
        assertEquals("true", call(HttpMethod.POST, "/api/deconnexionProfile", ri.getFirst("authProfile"), ri, String.class).getBody());
        // The same headers are refused after sign-out, so the token stops working on the server
        // side.
        assertEquals(HttpStatus.UNAUTHORIZED, status(EVT, ri));
        // The Juge login with another profile's password gets the same generic message as an
        // unknown login.
        assertEquals("Identifiant ou mot de passe incorrect", login(EVENT_ID, "Juge", "ri-9001"));
        // Event 1 with the correct Juge password is refused, so credentials are checked for the
        // given event only.
        assertEquals("Identifiant ou mot de passe incorrect", login(1, "Juge", "juge-9001"));
        // Without the login field the answer names the missing field instead of giving the generic
        // message.
        assertEquals("L'identifiant est obligatoire", rest.postForEntity("/api/authentificationProfile",
                Map.of("idEvenement", EVENT_ID, "password", "juge-9001"), String.class).getBody());
        // The stored password is salted: hashing the same password again gives another value.
        String stored = profilePasswords.authenticateProfile(EVENT_ID, "juge").get(0).getPassword();
        // BCrypt draws a new salt on each call, so a value equal to this fresh hash would mean the
        // password was stored without salt.
        assertNotEquals(hashUtils.hash("juge-9001"), stored);
    }

    @Test
    void tokenAndEventHeadersAreRequiredAndPublicPathsPass() {
        // Only the token is kept; the event header is then set by hand so that it can be varied.
        String token = profile("Juge", "juge-9001").getFirst("authProfile");
        String path = "/api/categorie/";
        assertEquals(HttpStatus.OK, status(path, headers(token, String.valueOf(EVENT_ID))));
        // With no headers at all, the request is refused.
        assertEquals(HttpStatus.UNAUTHORIZED, status(path, null));
        // An unknown token with the right event is refused.
        assertEquals(HttpStatus.UNAUTHORIZED, status(path, headers("not-a-token", String.valueOf(EVENT_ID))));
        HttpHeaders noEvent = new HttpHeaders();
        noEvent.set("authProfile", token);
        // A valid token without currentEventId is also refused, so both headers are needed.
        assertEquals(HttpStatus.UNAUTHORIZED, status(path, noEvent));
        // Another event's id stops the request before the controller: no body.
        assertNull(call(HttpMethod.GET, path, null, headers(token, "9002"), String.class).getBody());
        // These three paths answer OK with no headers at all.
        assertEquals(HttpStatus.OK, status("/api/constantes/configAffichageDossards", null));
        assertEquals(HttpStatus.OK, status("/api/menu-aide/template?field=categorie", null));
        assertEquals(HttpStatus.OK, status("/api/evenements/", null));
    }

    @Test
    void eachProfileReachesItsOwnPathsOnly() {
        HttpHeaders juge = profile("Juge", "juge-9001");
        HttpHeaders ri = profile("Responsable informatique", "ri-9001");
        HttpHeaders ecrans = profile("Accès écrans passage", "ecrans-9001");
        HttpHeaders rj = profile("Responsable des juges", "rj-9001");
        String modeles = "/api/methodeModeles/" + EVENT_ID;
        String configJuge = "/api/methodeConfigJuge?eventId=" + EVENT_ID;
        // Responsable informatique reaches the clubs, the models and the judge configuration.
        assertEquals(HttpStatus.OK, status("/api/clubs/", ri));
        assertEquals(HttpStatus.OK, status(modeles, ri));
        assertEquals(HttpStatus.OK, status(configJuge, ri));
        // Juge reaches the models, and Responsable des juges reaches the judge configuration.
        assertEquals(HttpStatus.OK, status(modeles, juge));
        assertEquals(HttpStatus.OK, status(configJuge, rj));
        // Each profile is refused on a path granted to another one: clubs for Juge, categories for
        // Responsable des juges.
        assertEquals(HttpStatus.UNAUTHORIZED, status("/api/clubs/", juge));
        assertEquals(HttpStatus.UNAUTHORIZED, status("/api/categorie/", rj));
        // The screens profile reaches the event itself but neither the lite organisation chart nor
        // the models.
        assertEquals(HttpStatus.OK, status(EVT, ecrans));
        assertEquals(HttpStatus.UNAUTHORIZED, status("/api/organigramme/lite?eventId=" + EVENT_ID, ecrans));
        assertEquals(HttpStatus.UNAUTHORIZED, status(modeles, ecrans));
    }
}
