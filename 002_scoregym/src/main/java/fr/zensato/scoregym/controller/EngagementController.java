/*
 * Records and lists the entrants of a category under /api/engagements. The GET handler returns a
 * club's actors for a category through engagementBusiness. The POST handlers take a JSON list in
 * the body plus ids as query parameters, and pass them to engageInd, engageTeam, engageGroup or
 * engageEA, or, for qualified entrants, to gestionQualifieBusiness.engagerQualifie. Every handler
 * returns the business result with status 200 and passes any exception from its try block to the
 * inherited exceptionTreatment.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.EntiteDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;
import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.enumeration.OrdrePassageFilter;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("/api/engagements")
public class EngagementController extends AbstractController {

	/**
	 * Retourne la liste des acteurs d'un club.
	 *
	 * @param request
	 * @return objet contenant une liste de ActeurLocal et une liste d'autres
	 *         acteurs
	 */

	@GetMapping
	@Operation(summary = "Retourne les acteurs d'un club", method = "GET", tags = "Engagement")
	public Object getEvenementEngagesById(final HttpServletRequest request,
			@Parameter(description = "L'id du club", required = true) @RequestParam(required = true, name = "clubID") final Long idClub,
			@Parameter(description = "L'id de la catégorie", required = true) @RequestParam(required = true, name = "categoryID") final Long idCategory) {
		// Both clubID and categoryID are required query parameters; if either is absent or not a
		// number, Spring rejects the request before this method runs.
		try {
			return new ResponseEntity<Object>(engagementBusiness.getClubActeurs(idClub, idCategory), HttpStatus.OK);
		} catch (final Exception e) {
			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Enregistre les ActeurLocal engagés dans une catégorie. On récupère la liste
	 * des acteurs engagés, ainsi que l'id de la catégorie et l'id du club.
	 *
	 * @param listDto
	 * @return vrai si enregistrement avec succès
	 */
	@PostMapping("/indivs")
	@Operation(summary = "Engage les acteurs Ind", method = "POST", tags = "Engagement")
	public Object engageActorsInd(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @RequestParam(required = true, name = "categoryID") final Long idCategory,
			@Parameter(description = "L'id du club", required = true) @RequestParam(required = true, name = "clubID") final Long idClub,
			@RequestBody final List<ActeurLocalDto> listDto) {
		// Only this individual endpoint takes a club id; the team, group and multi-format
		// endpoints below take the category id alone.
		try {
			return new ResponseEntity<Object>(engagementBusiness.engageInd(listDto, idCategory, idClub), HttpStatus.OK);
		} catch (final Exception e) {
			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Enregistre les entités engagées dans une catégorie équipe.
	 *
	 * @param listDto
	 * @return vrai si enregistrement avec succès
	 */
	@PostMapping("teams")
	@Operation(summary = "Engage les équipes", method = "POST", tags = "Engagement")
	public Object engageTeams(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @RequestParam(required = true, name = "categoryID") final Long idCategory,
			@RequestBody final List<EntiteDto> listDto) {
		// The path has no leading slash, but Spring joins it to the class-level /api/engagements,
		// so the endpoint is /api/engagements/teams.
		try {
			return new ResponseEntity<Object>(engagementBusiness.engageTeam(listDto, idCategory), HttpStatus.OK);
		} catch (final Exception e) {
			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Enregistre les entités engagées dans une catégorie ensemble.
	 *
	 * @param listDto
	 * @return vrai si enregistrement avec succès
	 */
	@PostMapping("groups")
	@Operation(summary = "Engage les ensembles", method = "POST", tags = "Engagement")
	public Object engageGroups(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @RequestParam(required = true, name = "categoryID") final Long idCategory,
			@RequestBody final List<EntiteDto> listDto) {
		// Same flow as engageTeams, but the list goes to engageGroup; the JSON body must still be
		// an array of EntiteDto.
		try {
			return new ResponseEntity<Object>(engagementBusiness.engageGroup(listDto, idCategory), HttpStatus.OK);
		} catch (final Exception e) {
			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Enregistre les entités engagées dans une catégorie équipe multi-format.
	 *
	 * @param listDto
	 * @return vrai si enregistrement avec succès
	 */
	@PostMapping("ea")
	@Operation(summary = "Engage les Equipes multi-format", method = "POST", tags = "Engagement")
	public Object engageEA(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @RequestParam(required = true, name = "categoryID") final Long idCategory,
			@RequestBody final List<EntiteDto> listDto) {
		// Same flow again, this time with engageEA. An empty JSON array is passed through
		// unchanged, and the business layer alone decides what it returns for it.
		try {
			return new ResponseEntity<Object>(engagementBusiness.engageEA(listDto, idCategory), HttpStatus.OK);
		} catch (final Exception e) {
			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Hands a list of ranked entities to gestionQualifieBusiness.engagerQualifie, together with
	 * the target category, a MethodeDepartage and an OrdrePassageFilter. Both enum query
	 * parameters must match constant names exactly. An unknown value makes Spring reject the
	 * request during binding, so exceptionTreatment is not involved.
	 */
	@PostMapping("engagerQualifie")
	@Operation(summary = "Engage les Equipes multi-format", method = "POST", tags = "Engagement")
	public Object engagerQualifie(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @RequestParam(required = true, name = "categoryID") final Long idCategorie,
			@Parameter(description = "La méthode de départage", required = true) @RequestParam(required = true, name = "methode") final MethodeDepartage methode,
			@Parameter(description = "La méthode de choix d'ordre des participants", required = true) @RequestParam(required = true, name = "ordrePassage") final OrdrePassageFilter ordrePassage,
			@RequestBody final List<EntitePalmaresDto> listDto) {
		// Unlike the other handlers here, this one goes through gestionQualifieBusiness rather
		// than engagementBusiness; its return value is sent back with status 200.
		try {
			return new ResponseEntity<Object>(
					gestionQualifieBusiness.engagerQualifie(listDto, idCategorie, methode, ordrePassage),
					HttpStatus.OK);
		} catch (final Exception e) {
			return exceptionTreatment(request, e);
		}
	}

}
