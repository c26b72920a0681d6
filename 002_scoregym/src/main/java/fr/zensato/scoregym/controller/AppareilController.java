/*
 * Serves a GET endpoint that lists every local appareil as an AppareilLocalDto with status 200;
 * any exception is turned into a response by the inherited exceptionTreatment.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.AppareilLocalDto;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class AppareilController extends AbstractController {

	@GetMapping(path = "/appareils/")
	@Operation(summary = "Liste tous les Appareils", method = "GET", tags = { "Appareils" })
	public Object getCategories(final HttpServletRequest request) {

		try {

			// Each entity is wrapped in a new DTO, and the whole list is built before the response
			// is created; an empty result gives an empty list.
			return new ResponseEntity<>(
					appareilBusiness.findAllLocal().stream().map((obj) -> new AppareilLocalDto(obj)).collect(Collectors.toList()), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);

		}
	}

}
