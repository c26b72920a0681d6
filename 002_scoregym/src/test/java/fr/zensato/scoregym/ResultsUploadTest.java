/*
 * Checks the upload of validated category results to the central side. An upload sends a category
 * only once its validation is old enough and it has not already been sent. A sent category is
 * stamped with the upload time. A refused upload leaves the stamp and the screen flags as they
 * were. Each test sets a category up through the inherited helpers, then compares the repository
 * stamp and the local-events flags before and after calling the upload endpoint.
 */
package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.repository.CategorieRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Upload of the validated categories' results to the central stand-in. */
@SuppressWarnings("unchecked")
class ResultsUploadTest extends MarkedCategoryTestBase {

    @Autowired
    private CategorieRepository categorieRepository;

    /** Marks the individual category and validates its palmares at the given time. */
    private long markAndValidate(HttpHeaders ri, long validatedAt) {
        // JSON numbers may come back as Integer or Long, so the id is read through Number.
        long id = ((Number) individuals(ri).get("id")).longValue();
        postMark(ri, id);
        // The category is copied into a new map so the validation time can be added before the
        // whole object is sent back with PUT.
        Map<String, Object> category = new HashMap<>(individuals(ri));
        category.put("dateValidationPalmares", validatedAt);
        assertEquals(HttpStatus.OK, call(HttpMethod.PUT, "/api/palmares/categorie/valider", category, ri, String.class)
                .getStatusCode());
        return id;
    }

    private Date stamp(long id) {
        // The stamp is null while the category has never been sent, as the third test expects.
        // orElseThrow fails the test if the id is gone.
        return categorieRepository.findById(id).orElseThrow().getDateLastSynchroMontante();
    }

    /** The upload flags of the category on the screen of the local events. */
    private List<Object> flags(long id) {
        List<Map<String, Object>> events = call(HttpMethod.GET, "/api/synchro/evenements-local-synchros", null, null,
                List.class).getBody();
        // Jackson reads small JSON integers as Integer, and Integer.equals(Long) is always false,
        // so EVENT_ID is cast to int before comparing.
        Map<String, Object> cat = events.stream().filter(e -> e.get("id").equals((int) EVENT_ID))
                .flatMap(e -> ((List<Map<String, Object>>) e.get("categories")).stream())
                .filter(c -> ((Number) c.get("id")).longValue() == id).findFirst().orElseThrow();
        // The result is the pair [synchronisable, synchronised]. List.of rejects null elements, so
        // the call fails if either key is absent.
        return List.of(cat.get("isPalmaresSynchronisable"), cat.get("isPalamaresSynchronised"));
    }

    private ResponseEntity<String> upload(HttpHeaders central) {
        return call(HttpMethod.POST, "/api/synchro/package", null, central, String.class);
    }

    @Test
    void uploadSendsACategoryValidatedAnHourAgoOnceAndStampsIt() {
        // 7_200_000 ms is two hours before now, old enough for the upload to take the category.
        long id = markAndValidate(ri(), System.currentTimeMillis() - 7_200_000);
        // Before the upload the category can be sent but has not been.
        assertEquals(List.of(true, false), flags(id));
        assertEquals("true", upload(centralHeaders()).getBody());
        Date sent = stamp(id);
        assertNotNull(sent);
        assertEquals(List.of(false, true), flags(id));
        // Nothing changed since: not sent again.
        assertEquals("true", upload(centralHeaders()).getBody());
        // An equal stamp after the second upload proves the category was not sent again.
        assertEquals(sent, stamp(id));
    }

    @Test
    void uploadLeavesARecentValidationAndARefusalToSend() {
        HttpHeaders ri = ri();
        // A validation dated now is too recent, so the upload succeeds but leaves the stamp as it
        // was.
        long id = markAndValidate(ri, System.currentTimeMillis());
        Date before = stamp(id);
        assertEquals("true", upload(centralHeaders()).getBody());
        assertEquals(before, stamp(id));

        // Validating again two hours back makes the category eligible, so only the bad token can
        // explain why nothing is sent.
        markAndValidate(ri, System.currentTimeMillis() - 7_200_000);
        HttpHeaders refused = centralHeaders();
        // Replaces the valid Token header that centralHeaders put there.
        refused.set("Token", "not-a-token");
        ResponseEntity<String> answer = upload(refused);
        assertEquals(HttpStatus.UNAUTHORIZED, answer.getStatusCode());
        assertNotEquals("true", answer.getBody());
        assertEquals(before, stamp(id));
        assertEquals(List.of(true, false), flags(id));
    }

    @Test
    void aRefusedUploadNamesItsCategoryAndLeavesItUnstamped() {
        // The stand-in takes no results of the duos (palmaresSynchronisable false in its data).
        Map<String, Object> duos = new HashMap<>(category(ri(), 33));
        long id = ((Number) duos.get("id")).longValue();
        duos.put("dateValidationPalmares", System.currentTimeMillis() - 7_200_000);
        assertEquals(HttpStatus.OK, call(HttpMethod.PUT, "/api/palmares/categorie/valider", duos, ri(), String.class).getStatusCode());
        // The finally block clears the validation date so the duos category does not stay
        // validated for other tests that share the database.
        try {
            ResponseEntity<String> answer = upload(centralHeaders());
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, answer.getStatusCode());
            // The message ends with the category label followed by a space.
            assertTrue(answer.getBody().endsWith("Échec de l'envoi des catégories : Duos 15-18 ans "));
            assertNull(stamp(id));
            assertEquals(List.of(true, false), flags(id));
        } finally {
            // The reset goes through the repository, so it does not depend on the validation
            // endpoint.
            Categorie category = categorieRepository.findById(id).orElseThrow();
            category.setDateValidationPalmares(null);
            categorieRepository.save(category);
        }
    }
}
