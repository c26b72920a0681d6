/*
 * Exposes read and export endpoints for an event's match sheets under /api/feuilles. Each handler
 * passes its bound request values to the inherited feuillesBusiness and wraps the result in a
 * ResponseEntity with 200 OK. On any Exception it instead returns whatever exceptionTreatment
 * builds from the request and the exception, which is why every handler is typed Object. The
 * controller holds no state of its own, so its endpoints can be called in any order.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.ordo.ExportFeuilleFilterDto;
import fr.zensato.scoregym.enumeration.TypeImpressionFeuille;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping(path = "/api/feuilles")
public class FeuilleMatchController extends AbstractController {

    @GetMapping(path = "/event/{id}")
    @Operation(summary = "Retourne les feuilles de match d'un évènement", method = "GET", tags = "FeuilleMatch")
    public Object getFeuillesByEventId(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement", required = true) @PathVariable("id") Long id) {
        // The try covers only the business call. The Long path variable is converted before the
        // method runs, so a non-numeric id fails during binding and never reaches this catch.
        try {
            return new ResponseEntity<>(this.feuillesBusiness.getFeuillesDeMatch(id), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/event/first/{id}")
    @Operation(summary = "Retourne les premières feuilles de match d'un évènement", method = "GET", tags = "FeuilleMatch")
    public Object getPremieresFeuillesByEventId(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement", required = true) @PathVariable("id") Long id) {
        try {
            // Same flow as /event/{id}, but it calls getPremieresFeuillesDeMatch. A path such as
            // /event/first/7 has one more segment than /event/{id}, so the two mappings never
            // compete for a request.
            return new ResponseEntity<>(this.feuillesBusiness.getPremieresFeuillesDeMatch(id), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/templates/event/{id}")
    @Operation(summary = "Retourne les feuilles de match d'un évènement", method = "GET", tags = "FeuilleMatch")
    public Object getTemplatesByEventId(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement", required = true) @PathVariable("id") Long id) {
        try {
            // Lists templates by event id. Unlike /templates/{id} below, the id here belongs to an
            // event, not to a template.
            return new ResponseEntity<>(this.feuillesBusiness.getTemplateFeuillesDeMatch(id), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Declares application/octet-stream as the only produced type, so a request whose Accept
     * header rules it out is rejected with 406 before this method runs. Whatever getTemplate
     * returns is written as the body.
     */
    @GetMapping(path = "/templates/{id}", produces = "application/octet-stream")
    @Operation(summary = "Retourne les feuilles de match d'un évènement", method = "GET", tags = "FeuilleMatch")
    public Object getTemplateById(final HttpServletRequest request,
            @Parameter(description = "L'id du template", required = true) @PathVariable("id") Long id) {
        try {
            return new ResponseEntity<>(this.feuillesBusiness.getTemplate(id), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/export", produces = "application/octet-stream")
    @Operation(summary = "Retourne les feuilles de match d'un évènement", method = "GET", tags = "FeuilleMatch")
    public Object exportFeuilleSelect(final HttpServletRequest request,
            @Parameter(description = "Liste des ID des feuilles", required = true) @RequestParam("list") String feuillesID,
            @Parameter(description = "Mode d'impression", required = true) @RequestParam("mode") TypeImpressionFeuille type) {
        try {
            // The list parameter is handed over as one raw string, and any splitting into ids is
            // left to exportSelect. The mode value is converted to TypeImpressionFeuille during
            // binding, so an unknown value is refused before the try and exceptionTreatment never
            // sees it.
            return new ResponseEntity<>(this.feuillesBusiness.exportSelect(feuillesID, type), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Omitted optional Long filters arrive as null. isFinal is a primitive boolean, so it becomes
     * false when absent. The seqs, subds, apps, groups and cats values are kept as raw strings.
     */
    @GetMapping(path = "/export/filter", produces = "application/octet-stream")
    @Operation(summary = "Retourne les feuilles de match d'un évènement", method = "GET", tags = "FeuilleMatch")
    public Object exportFeuilleByFilter(final HttpServletRequest request,
            @Parameter(description = "ID de l'évènement", required = true) @RequestParam("evt") Long evtID,
            @Parameter(description = "ID du plateau", required = false) @RequestParam(value = "plateau", required = false) Long plateauID,
            @Parameter(description = "ID de la séquence", required = false) @RequestParam(value = "seqs", required = false) String seqID,
            @Parameter(description = "ID de la subdvision", required = false) @RequestParam(value = "subds", required = false) String subdID,
            @Parameter(description = "ID de l'appareil", required = false) @RequestParam(value = "apps", required = false) String appID,
            @Parameter(description = "ID du regroupement", required = false) @RequestParam(value = "groups", required = false) String groupID,
            @Parameter(description = "ID de la discipline", required = false) @RequestParam(value = "discipline", required = false) Long disciplineID,
            @Parameter(description = "ID de la catégorie", required = false) @RequestParam(value = "cats", required = false) String categorieID,
            @Parameter(description = "Plateau final", required = false) @RequestParam(value = "isFinal", required = false) boolean isFinal,
            @Parameter(description = "Mode d'impression", required = true) @RequestParam("mode") TypeImpressionFeuille type) {
        try {
            // Arguments are positional. seqID, subdID, appID and groupID share the String type, so
            // reordering them would still compile and silently mix up the filters. Note also that
            // type precedes isFinal here, the reverse of the request order.
            ExportFeuilleFilterDto filterDto = new ExportFeuilleFilterDto(evtID, plateauID, seqID, subdID, appID, groupID, disciplineID,
                    categorieID, type, isFinal);
            return new ResponseEntity<>(this.feuillesBusiness.exportFilter(filterDto), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

}
