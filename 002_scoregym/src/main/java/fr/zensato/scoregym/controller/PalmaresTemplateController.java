/*
 * Exposes under /api/palmares the REST operations on palmares templates, on customised palmares
 * tied to an event, and on palmares categories: generation, ranks, export status, finishing,
 * validation and disqualification. Each handler passes its path id or JSON body to the
 * palmaresTemplateBusiness bean inherited from AbstractController and wraps the result in a 200
 * ResponseEntity. On any exception it returns whatever the inherited exceptionTreatment builds
 * from the request and the exception. The handlers return Object so both outcomes fit one
 * signature, and the controller keeps no state between calls.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.distant.PalmaresTemplateDto;
import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.PalmaresPersonnaliseDto;
import fr.zensato.scoregym.dto.local.palmares.light.CategoriePalmaresLightDto;
import fr.zensato.scoregym.dto.local.palmares.light.PalmaresPersonnaliseLightDto;
import fr.zensato.scoregym.model.palmares.PalmaresOfficiel;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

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
@RequestMapping(path = "/api/palmares")
public class PalmaresTemplateController extends AbstractController {

    /**
     * Each business entity becomes one PalmaresTemplateDto, so the JSON array has one element per
     * template in the same order; an empty list gives an empty array.
     */
    @GetMapping(path = "/")
    @Operation(summary = "Recherche de tous les template", method = "GET", tags = "PalmaresTemplates")
    public Object getPalmaresTemplates( final HttpServletRequest request) {
        try {
            List<PalmaresOfficiel> palmaresOfficiels = palmaresTemplateBusiness.getPalmaresTemplates();
            return new ResponseEntity<>(palmaresOfficiels.stream().map(PalmaresTemplateDto::new).collect(Collectors.toList()), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Returns the light DTO of each customised palmares found for the event id, not the full
     * PalmaresPersonnaliseDto used by the POST and PUT handlers below.
     */
    @GetMapping(path = "/personnalise/event/{id}")
    @Operation(summary = "Recherche de tous les templates personnalisé de l'événement", method = "GET", tags = "PalmaresTemplates")
    public Object getPalmaresPersonnaliseByEvenement(final HttpServletRequest request, @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") Long id) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.getPalmaresPersonnalise(id).stream().map(PalmaresPersonnaliseLightDto::new).collect(Collectors.toList()), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * The single result is wrapped in a light DTO. An exception from either the lookup or the DTO
     * construction goes to exceptionTreatment.
     */
    @GetMapping(path = "/personnalise/{id}")
    @Operation(summary = "Recherche d'un template personnalisé en fonction de son id", method = "GET", tags = "PalmaresTemplates")
    public Object getPalmaresPersonnaliseById(final HttpServletRequest request, @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") Long id) {
        try {
            return new ResponseEntity<>(new PalmaresPersonnaliseLightDto(palmaresTemplateBusiness.getPalmaresPersonnaliseById(id)), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * The event object from the business is returned as is, with no DTO conversion in this
     * controller; the eventlight handler below calls findEventForPalamaresLight instead.
     */
    @GetMapping(path = "/event/{id}")
    @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre", method = "GET", tags = "Evenement")
    public Object getEventForPalamares(final HttpServletRequest request, @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") Long id) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.findEventForPalamares( id), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/eventlight/{id}")
    @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre", method = "GET", tags = "Evenement")
    public Object getEventForPalamareslight(final HttpServletRequest request, @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id") Long id) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.findEventForPalamaresLight( id), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * The entity returned by create is turned back into a full PalmaresPersonnaliseDto, so the
     * response reflects what the business returned rather than echoing the request body.
     */
    @PostMapping(path = "/personnalise")
    @Operation(summary = "Créer un templatePersonnalisé", method = "POST", tags = "PalmaresTemplates")
    public Object postTemplatePersonnalise(final HttpServletRequest request, @RequestBody PalmaresPersonnaliseDto palmaresPersonnaliseDto) {
        try {
            return new ResponseEntity<>(new PalmaresPersonnaliseDto(palmaresTemplateBusiness.create( palmaresPersonnaliseDto)), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }


    /**
     * Two methods share the name generateTemplatePersonnalise: this PUT takes the whole customised
     * palmares in the body, while the GET at /personnalise/generate/{id} passes only an id to
     * generatePalmaresById.
     */
    @PutMapping(path = "/personnalise/generate")
    @Operation(summary = "Générer un templatePersonnalisé", method = "PUT", tags = "PalmaresTemplates")
    public Object generateTemplatePersonnalise(final HttpServletRequest request, @RequestBody PalmaresPersonnaliseDto palmaresPersonnaliseDto) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.generatePalmares(palmaresPersonnaliseDto), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }



    /**
     * The body goes to updateMarkRanks and its return value is sent back unconverted.
     */
    @PutMapping(path = "/personnalise/ranks")
    @Operation(summary = "Update des rangs pour templatePersonnalisé", method = "PUT", tags = "PalmaresTemplates")
    public Object updateRanksTemplatePersonnalise(final HttpServletRequest request, @RequestBody PalmaresPersonnaliseDto palmaresPersonnaliseDto) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.updateMarkRanks(palmaresPersonnaliseDto), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }


    @GetMapping(path = "/personnalise/generate/{id}")
    @Operation(summary = "Générer un templatePersonnalisé", method = "GET", tags = "PalmaresTemplates")
    public Object generateTemplatePersonnalise(final HttpServletRequest request, @Parameter(description = "L'id du palmares perso", required = true) @PathVariable("id") Long id) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.generatePalmaresById(id), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Only the id of the light category DTO is read, and every other field in the body is ignored.
     * This calls the generatePalmares overload taking an id, not the one taking a
     * PalmaresPersonnaliseDto used at /personnalise/generate.
     */
    @PutMapping(path = "/officiel/generate")
    @Operation(summary = "Générer une catégorie", method = "PUT", tags = "Categorie")
    public Object generateCategorie(final HttpServletRequest request, @RequestBody CategoriePalmaresLightDto categoriePalmaresLightDto ) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.generatePalmares(categoriePalmaresLightDto.getId()), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }
    
    
    
    /**
     * Takes a JSON array, so several customised palmares change export status in one request, and
     * the whole list goes to a single business call.
     */
    @PutMapping(path = "/personnalise/export")
    @Operation(summary = "Change le statut d'export des palmares", method = "PUT", tags = "PalmaresTemplates")
    public Object updatePalmaresExportStatus(final HttpServletRequest request,
    												  @RequestBody List<PalmaresPersonnaliseDto> palmaresPersonnalisesDto) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.updatePalmaresExportStatus(palmaresPersonnalisesDto), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Same pattern as the handler above, applied to a list of categories.
     */
    @PutMapping(path = "/categorie/export")
    @Operation(summary = "Change le statut d'export des categorie", method = "PUT", tags = "Categorie")
    public Object updateCategorieExportStatus(final HttpServletRequest request,
    												  @RequestBody List<CategoriePalmaresDto> categoriesDto) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.updateCategorieExportStatus(categoriesDto), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    
    /**
     * finishCategorie receives the DTO, a fixed true, and the official flag read from the DTO
     * itself. The request body therefore decides whether the category is handled as official.
     */
    @PutMapping(path = "/categorie/terminer")
    @Operation(summary = "Terminer une catégorie", method = "PUT", tags = "Categorie")
    public Object finishCategorie(final HttpServletRequest request, @RequestBody CategoriePalmaresDto categoriePalmaresDto) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.finishCategorie( categoriePalmaresDto, true, categoriePalmaresDto.isOfficial()), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * validateCategory also takes its official flag from the request body instead of from the
     * path.
     */
    @PutMapping(path = "/categorie/valider")
    @Operation(summary = "Valider une catégorie", method = "PUT", tags = "Categorie")
    public Object validateCategory(final HttpServletRequest request, @RequestBody CategoriePalmaresDto categoriePalmaresDto) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.validateCategory(categoriePalmaresDto,  categoriePalmaresDto.isOfficial()), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * The whole category DTO is passed to updateDisqualifie, so which entities are affected
     * depends on what the body carries.
     */
    @PutMapping(path = "/categorie/disqualifie")
    @Operation(summary = "Disqualifier les entites d'une catégorie", method = "PUT", tags = "Categorie")
    public Object updateDisqualifie(final HttpServletRequest request, @RequestBody CategoriePalmaresDto categoriePalmaresDto) {
        try {
            return new ResponseEntity<>(palmaresTemplateBusiness.updateDisqualifie( categoriePalmaresDto), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }
}
