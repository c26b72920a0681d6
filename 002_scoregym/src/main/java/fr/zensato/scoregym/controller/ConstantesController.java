/*
 * Serves read-only configuration values under /api/constantes/. Each of the four GET handlers
 * calls the inherited notationBusiness, wraps its return value in a 200 response, and hands any
 * exception to the inherited exceptionTreatment. The handlers share no state and need no call
 * order; the HttpServletRequest is only used to build the error response.
 */
package fr.zensato.scoregym.controller;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("/api/constantes/")
public class ConstantesController extends AbstractController {

    /**
     * Récupère la plage des différentes plage de valeurs des note elements
     *
     * @return
     */
    @GetMapping(path = "plageValeursNotesElement")
    @Operation(summary = "recupère la plage de valeurs des différents types de note d'éléments", method = "GET", tags = "JugeArbitre")
    public Object getPlageValeursNotesElement(final HttpServletRequest request) {
        try {
            // The value from notationBusiness is serialized as is, with no DTO conversion step, so
            // its JSON shape depends entirely on the type that method returns.
            return new ResponseEntity<Object>(notationBusiness.getPlageValeursNotesElement(), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Récupère la configuration de réouverture de note
     *
     * @return
     */
    @GetMapping(path = "configReouvertureNote")
    @Operation(summary = "recupère la configuration de réouverture saisie note", method = "GET", tags = "JugeArbitre")
    public Object getConfigReouvertureNote(final HttpServletRequest request) {
        try {
            // As with the other handlers here, the body is whatever getConfigReouvertureNote
            // returns; the request is not consulted when the call succeeds.
            return new ResponseEntity<Object>(notationBusiness.getConfigReouvertureNote(), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Récupère la configuration d'affichage des dossards
     *
     * @return
     */
    @GetMapping(path = "configAffichageDossards")
    @Operation(summary = "recupère la configuration de l'affichage des dossards", method = "GET", tags = "JugeArbitre")
    public Object getConfigAffichageDossards(final HttpServletRequest request) {
        try {
            // Same pattern as the handlers above; only the business method called differs.
            return new ResponseEntity<Object>(notationBusiness.getConfigAffichageDossards(), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Récupère la configuration d'affichage des drapeaux
     *
     * @return
     */
    @GetMapping(path = "configAffichageDrapeaux")
    @Operation(summary = "recupère la configuration de l'affichage des drapeaux", method = "GET", tags = "JugeArbitre")
    public Object getConfigAffichageDrapeaux(final HttpServletRequest request) {
        try {
            return new ResponseEntity<Object>(notationBusiness.getConfigAffichageDrapeaux(), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }
}
