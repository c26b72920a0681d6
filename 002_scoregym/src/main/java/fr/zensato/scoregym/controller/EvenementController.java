/*
 * Serves events under /api/evenements, all through the inherited evenementBusiness. Read handlers
 * either return a list or a single event as EvenementLightDto, or pass through the richer results
 * of the fusion, final-category and compatible-category lookups unchanged. Two POST handlers
 * update live synchronisation and the nationality display flag. Each handler returns 200 with the
 * business result and sends any exception from its try block to the inherited exceptionTreatment.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.EvenementLightDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(path = "/api/evenements")
public class EvenementController extends AbstractController {

    /**
     * Get Evenements.
     *
     * @param request
     * @return list of evenements
     */
    @GetMapping(path = "/")
    @Operation(summary = "Liste toutes les évènements", method = "GET", tags = "Evenement")
    public Object getEvenementsLocal(final HttpServletRequest request) {
        try {
            // findAll is converted entity by entity to EvenementLightDto, so the JSON holds the
            // light form of every event, and an empty result gives an empty array.
            return new ResponseEntity<Object>(
                    evenementBusiness.findAll().stream().map(obj -> {
                        return new EvenementLightDto(obj);
                    }).collect(Collectors.toList()),
                    HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get an Evenement by its Id.
     *
     * @param request
     * @param id
     * @return an Evenement
     */
    @GetMapping(path = "/{id}")
    @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre", method = "GET", tags = "Evenement")
    public Object getEvenementById(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") final Long id) {
        // The result of findById goes straight into the EvenementLightDto constructor. Any
        // exception thrown by the lookup or by the constructor lands in the catch below and
        // becomes the response through exceptionTreatment.
        try {
            return new ResponseEntity<Object>(new EvenementLightDto(evenementBusiness.findById(id)), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get an Evenement by its Id.
     *
     * @param request
     * @param id
     * @return an Evenement with Categories fusionned info
     */
    @RequestMapping(path = "/fusionInfo/{id}", params = "distinct")
    @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre, possédant la liste complète de catégories et clubs dans l'évènement renvoyé", method = "GET", tags = "Evenement")
    public Object getEvenementByIdWithFusionInfo(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") final Long id,
            @RequestParam("distinct") final Boolean distinct) {
        // Passes true as the third argument, where the /api/display variant of this endpoint
        // passes false. The mapping requires the distinct query parameter to be present and, with
        // no method set, matches any HTTP method; a value that is not a boolean is refused during
        // binding.
        try {
            return new ResponseEntity<Object>(evenementBusiness.findByIdWithFusionInfo(id, distinct, true),
                    HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get an Evenement by its Id.
     *
     * @param request
     * @param id
     * @param distinct
     * @return an Evenement
     */
    @GetMapping(path = "/clubs/{id}", params = "distinct")
    @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre", method = "GET", tags = "Evenement")
    public Object getEvenementWithClubsById(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") final Long id,
            @RequestParam("distinct") final Boolean distinct) {
        // This handler makes exactly the same call as the fusionInfo handler above, so /clubs/{id}
        // and /fusionInfo/{id} return the same data for the same id and distinct value.
        try {
            return new ResponseEntity<Object>(evenementBusiness.findByIdWithFusionInfo(id, distinct, true),
                    HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get an Evenement by its Id, with only categorie final category.
     *
     * @param request
     * @param id
     * @return an Evenement
     */
    @GetMapping(path = "/categorieFinal/{id}")
    @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre, mais ne renvoi que les catégories flaggué finale", method = "GET", tags = "Evenement")
    public Object getEvenementWithCategorieFinal(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") final Long id) {
        try {
            // findByIdWithCategorieFinal builds the whole reply; no DTO wrapping is done here.
            return new ResponseEntity<Object>(evenementBusiness.findByIdWithCategorieFinal(id), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get an Evenement by its Id, with only categorie final category.
     *
     * @param request
     * @param id
     * @return an Evenement without Compatible Categories
     */
    @GetMapping(path = "/categorieFinalLight/{evtId}")
    @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre, mais ne renvoi que les catégories flaggué finale", method = "GET", tags = "Evenement")
    public Object getEvenementWithCategorieFinalWithoutCompatibleCategories(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("evtId") final Long id) {
        // The {evtId} segment is bound to the parameter named id. This handler differs from the
        // one above only in the business method it calls.
        try {
            return new ResponseEntity<Object>(evenementBusiness.findByIdWithCategorieFinalWithoutCompatibleCategories(id), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get an Evenement's Categorie by its Id.
     *
     * @param request
     * @param evtId,  catId
     * @return an Categorie containing compatible categories
     */
    @GetMapping(path = "/categoriesCompatibles/{evtId}/{catId}")
    @Operation(summary = "Retourne les catégories compatibles pour l'évenement et la catégorie passés en paramètre", method = "GET", tags = "Evenement")
    public Object getCompatibleCategories(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("evtId") final Long evtId,
            @Parameter(description = "L'id de la catégorie recherchée", required = true) @PathVariable("catId") final Long catId) {
        // Both ids are required path segments, event first and category second; their order in the
        // URL matches the argument order of findCompatibleCategoriesForCategorie.
        try {
            return new ResponseEntity<Object>(evenementBusiness.findCompatibleCategoriesForCategorie(evtId, catId),
                    HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Accepts an EvenementLightDto as the JSON body and returns whatever
     * evenementBusiness.syncLive returns, with status 200. A body that cannot be read as that DTO
     * is refused by Spring before the method runs.
     */
    @PostMapping(path = "/syncLive")
    @Operation(summary = "Mise à jour synchro Live évènement", method = "POST", tags = "Evenement")
    public Object syncLive(final HttpServletRequest request,
            @RequestBody final EvenementLightDto liveDto) {
        try {
            return new ResponseEntity<Object>(evenementBusiness.syncLive(liveDto), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Sets the nationality display flag of the event named in the path. The body is a bare JSON
     * boolean such as true, not an object, and the event id comes from the {idEvent} segment.
     */
    @PostMapping(path = "/showNationalite/{idEvent}")
    @Operation(summary = "Mise à jour affichage Nationalité évènement", method = "POST", tags = "Evenement")
    public Object updateAffichageNationalite(final HttpServletRequest request,
            @PathVariable("idEvent") Long idEvent,
            @RequestBody final Boolean affichageNat) {
        try {
            // The id and the flag are passed to showNationalite in that order, and its result is
            // returned as the response body.
            return new ResponseEntity<Object>(evenementBusiness.showNationalite(idEvent, affichageNat), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }
}
