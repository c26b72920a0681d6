/*
 * Returns the judges' screens for one event by forwarding the event id to ScreenBusiness. Unlike
 * the business beans the other controllers inherit, this controller injects ScreenBusiness itself.
 * Any failure goes to exceptionTreatment.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.business.ScreenBusiness;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class ScreenController extends AbstractController {

	@Autowired
	ScreenBusiness screenBusiness;
	
	/**
	 * params = {"eventId"} restricts this mapping to requests carrying that query parameter, so
	 * /screens without it never reaches this method.
	 */
	@GetMapping(path = "/screens", params = { "eventId" })
	@Operation(summary = "Liste tous les écrans des juges arbitres", method = "GET", tags = "Screen")
	public Object getEcrans( final HttpServletRequest request, @RequestParam("eventId") Long idEvent) {
		try {
			return new ResponseEntity<>(screenBusiness.getAll(idEvent), HttpStatus.OK);
		} catch (Exception e) {
			return exceptionTreatment(request, e);
		}		
	}
	
}
