/*
 * Exposes three POST endpoints that hand login and profile sessions to AuthentificationBusiness
 * and return its result with status 200. Each catches any exception and returns the status and
 * message chosen by the inherited exceptionTreatment, so a failed login surfaces through that
 * mapping rather than as a thrown error.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.business.AuthentificationBusiness;
import fr.zensato.scoregym.dto.distant.AuthenticationProfileDto;
import fr.zensato.scoregym.dto.distant.AuthentificationDto;
import fr.zensato.scoregym.dto.distant.AuthentificationTokenDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping(path= "/api")
public class AuthentificationController extends AbstractController {
	
	/**
	 * Authentication bean held by this controller alone, outside the shared beans of the base
	 * class.
	 */
	@Autowired
	AuthentificationBusiness authentificationBusiness;
	
	@PostMapping(path = "/authentification/")
	@Operation(summary = "Authentifie l'utilisateur", method = "POST", tags = { "Authentification" })
	public Object authentification(
	        final HttpServletRequest request,
	        @Parameter(description = "L'objet json de la catégorie", required = true) @RequestBody AuthentificationDto authentificationDto) {

		try {
			
			// The body is whatever authenticate returns, sent unchanged.
			return new ResponseEntity<>(authentificationBusiness.authenticate(authentificationDto), HttpStatus.OK);
			
		} catch (Exception e) {
			
			return exceptionTreatment(request, e);
		}
	}
	
	/**
	 * Same error handling as the login endpoint; only the input type and the response wrapping
	 * differ.
	 */
	@PostMapping(path = "/authentificationProfile")
	@Operation(summary = "Authentifie l'utilisateur par profil", method = "POST", tags = { "Authentification" })
	public Object profileAuthentification(
	        final HttpServletRequest request,
	        @Parameter(description = "L'objet json de la catégorie", required = true) @RequestBody AuthenticationProfileDto authentificationDto) {

		try {
			
			// The profile result becomes the first argument of a new AuthentificationTokenDto
			// whose second argument is null.
			return new ResponseEntity<>(new AuthentificationTokenDto(authentificationBusiness.authenticateProfile(authentificationDto), null), HttpStatus.OK);
			
		} catch (Exception e) {
			
			return exceptionTreatment(request, e);
		}
	}
	
	@PostMapping(path = "/deconnexionProfile")
	@Operation(summary = "Authentifie l'utilisateur par profil", method = "POST", tags = { "Authentification" })
	public Object profileDeconnexion(
	        final HttpServletRequest request,
	        @Parameter(description = "L'objet json de la catégorie", required = true) @RequestBody String token) {

		try {
			
			// The result of deconnexionProfile for that token is the 200 body.
			return new ResponseEntity<>(authentificationBusiness.deconnexionProfile(token), HttpStatus.OK);
			
		} catch (Exception e) {
			
			return exceptionTreatment(request, e);
		}
	}
}
