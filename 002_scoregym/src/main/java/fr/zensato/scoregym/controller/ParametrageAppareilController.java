/*
 * Serves two read-only lookups of apparatus settings for a category within an event, both
 * delegating to the parametrageAppareilBusiness bean inherited from AbstractController. The first
 * takes its ids as query parameters and maps each entity to ParametrageAppareilDto. The second
 * takes them as path segments and returns the business result unconverted. Failures in either go
 * to the inherited exceptionTreatment.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.ParametrageAppareilDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class ParametrageAppareilController extends AbstractController {

	/**
	 * Both idCategorie and eventId are required request parameters, so Spring rejects a request
	 * missing either one before this method runs. Each entity found becomes one
	 * ParametrageAppareilDto, in the same order.
	 */
	@GetMapping(path = "/parametrageAppareil")
	@Operation(summary = "Recherche des paramétrageAppareil de la catégorie par événement", method = "GET", tags = "ParametrageAppareils")
	public Object getParametrageAppareil(final HttpServletRequest request, @Parameter(description = "L'id de la catégorie à rechercher", required = true) @RequestParam("idCategorie") Long idCategorie,
			@Parameter(description = "L'id de l'événement à rechercher", required = true) @RequestParam("eventId") Long eventId) {
		try {
			return new ResponseEntity<>(parametrageAppareilBusiness.findParametrageAppareilByIdCategorieAndIdEvent(idCategorie, eventId).stream().map(ParametrageAppareilDto::new).collect(Collectors.toList()) , HttpStatus.OK);
		} catch (Exception e) {
			return exceptionTreatment(request, e);
		}
	}


	/**
	 * The path order is category then event, matching the argument order of
	 * findAppareilByIdCategorie; for example /parametrageAppareil/appareils/3/7 asks for category
	 * 3 in event 7.
	 */
	@GetMapping(path = "/parametrageAppareil/appareils/{idCategorie}/{eventId}")
	@Operation(summary = "Recherche les appareils paramétrés pour la catégorie et l'évènement donné", method = "GET", tags = "ParametrageAppareils")
	public Object getAppareil(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie concerné", required = true) @PathVariable("idCategorie") Long idCategorie,
			@Parameter(description = "L'id de l'événement associé", required = true) @PathVariable("eventId") Long eventId) {
		try {
			return new ResponseEntity<>(parametrageAppareilBusiness.findAppareilByIdCategorie(idCategorie, eventId), HttpStatus.OK);
		} catch (Exception e) {
			return exceptionTreatment(request, e);
		}
	}
}
