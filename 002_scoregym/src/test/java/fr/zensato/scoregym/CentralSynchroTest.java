package fr.zensato.scoregym;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.repository.CategorieRepository;
import fr.zensato.scoregym.repository.ordo.PassageRepository;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;

/** J2, J3, J4: central login, catalogues and the event download from the stand-in. */
class CentralSynchroTest extends ApiTestBase {

    @Autowired
    private CategorieRepository categorieRepository;

    @Test
    void centralLoginGivesTheTokenAndRefusesABadPassword() {
        assertTrue(centralToken().length() > 10);
        ResponseEntity<String> refused = rest.postForEntity("/api/authentification/",
                Map.of("login", LOGIN, "password", "wrong"), String.class);
        assertEquals(HttpStatus.UNAUTHORIZED, refused.getStatusCode());
    }
}
