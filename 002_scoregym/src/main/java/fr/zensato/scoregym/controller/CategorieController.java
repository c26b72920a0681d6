/*
 * Handles category endpoints: listing and fetching categories, saving their event configuration
 * singly or in bulk, and reading engages, top-12 matches and duels. Each method calls the business
 * layer and wraps the result in a ResponseEntity with status 200; on any exception it returns
 * exceptionTreatment's response instead. Updates first ask CategorieBusiness for the categories
 * related to the DTO, then pass that list with the DTO to the config update. The bulk save also
 * refreshes passages through OrganigrammeBusiness before each update.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.CategorieLocalDto;
import fr.zensato.scoregym.dto.local.MatchDto;
import fr.zensato.scoregym.model.Categorie;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping("/api/categorie")
public class CategorieController extends AbstractController {

	/**
	 * Every local category is mapped to a CategorieLocalDto through its constructor.
	 */
	@GetMapping(path = "/")
	@Operation(summary = "Liste tous les Categories", method = "GET", tags = { "Categories" })
	public Object getCategories(final HttpServletRequest request) {

		try {

			return new ResponseEntity<>(
					categorieBusiness.findAllLocal().stream().map(CategorieLocalDto::new).collect(Collectors.toList()), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Overload by id: the single category returned by findById is wrapped in one DTO.
	 */
	@GetMapping(path = "/{id}")
	@Operation(summary = "cherche la catégorie par son Id", method = "GET", tags = { "Categorie" })
	public Object getCategories(final HttpServletRequest request,
			@Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable(value = "id") Long id) {

		try {

			// Any exception from findById goes through exceptionTreatment, which picks the status
			// from its type, for example 404 for a technic NOTFOUND.
			return new ResponseEntity<>(new CategorieLocalDto(categorieBusiness.findById(id)), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}

	@PutMapping(path = "/")
	@Operation(summary = "Modification d'une catégorie", method = "PUT", tags = { "Categorie" })
	public Object updateCategorie(final HttpServletRequest request, @RequestBody CategorieLocalDto categorieLocalDto) {

		try {

			// The related categories are gathered first because the update takes them as input
			// along with the DTO.
			List<Categorie> categories = categorieBusiness.getCategorieDoublon(categorieLocalDto);

			// The response carries the category returned by the update, not the one sent in.
			return new ResponseEntity<>(new CategorieLocalDto(
					categorieBusiness.updateCategorieEvenementConfig(categories, categorieLocalDto)), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}
	
	@PutMapping(path = "/liste")
	@Operation(summary = "Enregistre la configuration d'un evenement", method = "PUT", tags = { "Categorie" })
	public Object saveCategoriesEvenementConfig(final HttpServletRequest request, @RequestBody List<CategorieLocalDto> categoriesDto) {

		try {

			// Collects one response DTO per input DTO, in input order; an empty input list returns
			// an empty list with 200.
			List<CategorieLocalDto> categoriesDtoResp = new ArrayList<>();

			// An exception on any DTO ends the loop, and the response becomes the error response
			// rather than the partial list.
			for(CategorieLocalDto catDto : categoriesDto) {

				List<Categorie> categories = categorieBusiness.getCategorieDoublon(catDto);

				// Passages are updated from the same category list before the configuration is
				// saved for that DTO.
				organigrammeBusiness.updatePassages(categories, catDto);
				categoriesDtoResp.add(new CategorieLocalDto(categorieBusiness.updateCategorieEvenementConfig(categories, catDto)));
			}

			return new ResponseEntity<>(categoriesDtoResp, HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Returns whatever getCategoryEngages gives for the category id as the 200 body, with no DTO
	 * mapping here.
	 */
	@GetMapping(path = "/{id}/engages")
	@Operation(summary = "Retourne les engagés de la catégorie", method = "GET", tags = { "Categorie" })
	public Object getEvenementEngagesById(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @PathVariable(value = "id") Long id) {

		try {

			return new ResponseEntity<>(categorieBusiness.getCategoryEngages(id), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}

	@GetMapping(path = "/{id}/engages/top12")
	@Operation(summary = "Retourne les engagés de la catégorie top 12", method = "GET", tags = { "Categorie" })
	public Object getCategorieTop12EngagesById(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @PathVariable(value = "id") Long id) {

		try {

			// Top-12 variant of the engages list for the same category id.
			return new ResponseEntity<>(categorieBusiness.getCategoryEngagesTOP12(id), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Looks up one top-12 engage through getCategoryEngageTOP12 using the engage path value.
	 */
	@GetMapping(path = "/{id}/engage/top12/{engage}")
	@Operation(summary = "Retourne un engagé de la catégorie top 12", method = "GET", tags = { "Categorie" })
	public Object getCategorieTop12EngageById(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @PathVariable(value = "id") Long id,
			@Parameter(description = "L'id de l'entité", required = true) @PathVariable(value = "engage") Long entityId) {

		try {

			return new ResponseEntity<>(categorieBusiness.getCategoryEngageTOP12(entityId), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}

	@GetMapping(path = "/{id}/match/top12")
	@Operation(summary = "Retourne les engagés de la catégorie TOP 12", method = "GET", tags = { "Categorie" })
	public Object getMatchForCategory(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @PathVariable(value = "id") Long id) {

		try {

			// Returns the top-12 match data for the category id.
			return new ResponseEntity<>(categorieBusiness.getMatchForCategory(id), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}

	@PostMapping(path = "/{id}/match/top12")
	@Operation(summary = "Enregistre et calcul les points d'un match TOP 12", method = "GET", tags = { "Categorie" })
	public Object saveMatchForCategory(final HttpServletRequest request,
			@Parameter(description = "L'id de la catégorie", required = true) @PathVariable(value = "id") Long id,
			@RequestBody MatchDto matchDto) {

		try {

			// The category id and the posted match go to saveMatchForCategory, whose result is
			// returned with 200.
			return new ResponseEntity<>(categorieBusiness.saveMatchForCategory(id, matchDto), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}


	@GetMapping(path = "/duel/{id}")
	@Operation(summary = "Retourne le duel", method = "GET", tags = { "Categorie" })
	public Object getDuel(final HttpServletRequest request,
			@Parameter(description = "L'id du duel", required = true) @PathVariable(value = "id") Long id) {

		try {

			// The id here is a duel id, not a category id, and is passed straight to getDuel.
			return new ResponseEntity<>(categorieBusiness.getDuel(id), HttpStatus.OK);

		} catch (Exception e) {

			return exceptionTreatment(request, e);
		}
	}

}
