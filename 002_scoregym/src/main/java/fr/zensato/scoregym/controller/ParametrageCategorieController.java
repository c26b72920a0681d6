/*
 * Answers one GET with the category settings for a given category and event. Both ids are required
 * query parameters, and the result from the inherited parametrageCategorieBusiness is returned
 * without conversion. Any exception goes to the inherited exceptionTreatment.
 */
package fr.zensato.scoregym.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class ParametrageCategorieController extends AbstractController {

    /**
     * A call such as /parametrageCategorie?idCategorie=3&eventId=7 passes 3 and then 7 to
     * getParametrageCategorie, in that order.
     */
    @GetMapping(path = "/parametrageCategorie")
    @Operation(summary = "Recherche du parametrageCategorie de la catégorie par événement", method = "GET", tags = "ParametrageCategorie")
    public Object getParametrageCategorie(final HttpServletRequest request, @Parameter(description = "L'id de la catégorie à rechercher", required = true) @RequestParam("idCategorie") Long idCategorie,
                                         @Parameter(description = "L'id de l'événement à rechercher", required = true) @RequestParam("eventId") Long eventId) {
        try {
            return new ResponseEntity<>(parametrageCategorieBusiness.getParametrageCategorie(idCategorie, eventId), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }
}
