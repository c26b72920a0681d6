/*
 * Groups read endpoints under /api/display. Each one delegates to a different inherited business
 * object: evenementBusiness, organigrammeBusiness, jugeArbitreBusiness, appareilBusiness or
 * categorieBusiness. Every handler wraps the business result in a 200 response and sends any
 * exception raised in its try block to the inherited exceptionTreatment. The handlers keep no
 * state of their own, so they can be called in any order.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.enumeration.TypeEngage;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("/api/display")
public class DisplayController extends AbstractController {
    /**
     * Get an Evenement by its Id.
     *
     * @param request
     * @param id
     * @return an Evenement with Categories fusionned info
     */
    @RequestMapping(path = "/evenements/fusionInfo/{id}", params = "distinct")
    @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre, possédant la liste complète de catégories et clubs dans l'évènement renvoyé", method = "GET", tags = "Evenement")
    public Object getEvenementByIdWithFusionInfo(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") final Long id,
            @RequestParam("distinct") final Boolean distinct) {
        // Makes the same business call as the /api/evenements/fusionInfo handler in
        // EvenementController, but passes false as the third argument where that one passes true.
        // The mapping sets params = "distinct", so a request without that parameter does not match
        // this handler. Since no HTTP method is given, it answers any method, not only GET.
        try {
            return new ResponseEntity<Object>(evenementBusiness.findByIdWithFusionInfo(id, distinct, false),
                    HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * find a specific passage
     *
     * @return
     */
    @GetMapping(path = "/organigramme/passage/{id}")
    @Operation(summary = "retourne le passage d'après son id", method = "GET", tags = "Organigramme")
    public Object getPassage(final HttpServletRequest request,
            @Parameter(description = "L'id du passage à rechercher", required = true) @PathVariable("id") final Long passageId) {
        // The passage is returned exactly as findPassageById produces it, with no DTO conversion
        // in this layer.
        try {
            return new ResponseEntity<Object>(organigrammeBusiness.findPassageById(passageId), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Récupère la note totale d'un passage
     *
     * @return détail de la note totale d'un passage
     */
    @GetMapping(path = "/jugeArbitre/passage")
    @Operation(summary = "Récupère la note totale d'un passage", method = "GET", tags = "JugeArbitre")
    public Object getNoteTotale(final HttpServletRequest request,
            @Parameter(description = "type de l'entite", required = true) @RequestParam("type") final TypeEngage type,
            @Parameter(description = "id de l'engagé", required = true) @RequestParam("idEngage") final Long idEngage) {
        // Both query parameters are required. A missing one, or a type value that does not match a
        // TypeEngage constant name, is rejected by Spring during binding before this block runs.
        try {
            return new ResponseEntity<Object>(jugeArbitreBusiness.getNoteTotale(type, idEngage), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get all apparatuses
     *
     * @param request
     * @return a list of devices
     */
    @GetMapping(path = "/appareils")
    @Operation(summary = "Liste tous les Appareils", method = "GET", tags = "Appareils")
    public Object getCategories(final HttpServletRequest request) {
        try {
            // Each local apparatus is wrapped in an AppareilLocalDto; an empty list from
            // findAllLocal gives an empty JSON array.
            return new ResponseEntity<Object>(appareilBusiness.findAllLocal().stream().map(obj -> {
                return new AppareilLocalDto(obj);
            }).collect(Collectors.toList()), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get all Evenement's Match for TOP12 category by Id.
     *
     * @param request
     * @param id
     * @return all the matches for the Category
     */
    @GetMapping(path = "/categorie/{id}/match/top12")
    @Operation(summary = "Retourne les engagés de la catégorie TOP 12", method = "GET", tags = "Categorie")
    public Object getMatchForCategory(final HttpServletRequest request,
            @Parameter(description = "L'id de la catégorie", required = true) @PathVariable("id") final Long id) {
        try {
            // The category id from the path is the only input passed to getMatchForCategory.
            return new ResponseEntity<Object>(categorieBusiness.getMatchForCategory(id), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get an EngageTOP12 of a category by its Id.
     *
     * @param request
     * @param id
     * @param entityId
     * @return an engageTOP12
     */
    @GetMapping(path = "/categorie/{id}/engage/top12/{engage}")
    @Operation(summary = "Retourne un engagé de la catégorie top 12", method = "GET", tags = "Categorie")
    public Object getCategorieTop12EngageById(final HttpServletRequest request,
            @Parameter(description = "L'id de la catégorie", required = true) @PathVariable("id") final Long id,
            @Parameter(description = "L'id de l'entité", required = true) @PathVariable("engage") final Long entityId) {
        try {
            // The entrant is looked up by the id taken from the {engage} path segment, which is
            // bound here as entityId.
            return new ResponseEntity<Object>(categorieBusiness.getCategoryEngageTOP12(entityId), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }
}
