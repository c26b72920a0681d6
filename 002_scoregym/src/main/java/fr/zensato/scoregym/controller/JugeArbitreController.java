/*
 * Serves judge-arbitrator operations under /api/jugeArbitre: reading an event's organigramme,
 * creating, totalling and deleting passage notes, calculating body and passage notes, and listing
 * passages by category, subdivision, rotation or match sheet. Every handler forwards its bound
 * arguments to an inherited business bean and returns the result with 200 OK. That bean is
 * jugeArbitreBusiness everywhere except the note calculation, which uses notationBusiness.
 * Exceptions raised by those calls are passed with the request to exceptionTreatment, whose value
 * is returned instead. Nothing is stored in the controller, so the endpoints impose no call order.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.ExecuteMethodeDto;
import fr.zensato.scoregym.enumeration.TypeEngage;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping("/api/jugeArbitre")
public class JugeArbitreController extends AbstractController {


    /**
     * The URL segment is declared as idEvent and bound to the parameter eventId through the
     * explicit name. Renaming either side without the other breaks binding.
     */
    @GetMapping(path = "/organigramme/{idEvent}")
    @Operation(summary = "Récupère les plateaux d'un évènement", method = "GET", tags = "JugeArbitre")
    public Object getPlateau(final HttpServletRequest request,
            @Parameter(description = "L'id de l'évènement", required = true) @PathVariable("idEvent") Long eventId) {
        try {
            return new ResponseEntity<>(this.jugeArbitreBusiness.getOrganigramme(eventId), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @PostMapping(path = "/passage")
    @Operation(summary = "Crée une note", method = "POST", tags = "JugeArbitre")
    public Object postJuge(final HttpServletRequest request, @RequestBody ExecuteMethodeDto passage) {
        try {
            // POST, GET and DELETE on /passage are separate handlers selected by HTTP method.
            // createNote receives null for both trailing arguments here, so from this endpoint
            // only the posted ExecuteMethodeDto supplies its input.
            return new ResponseEntity<>(this.jugeArbitreBusiness.createNote(passage, null, null), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/passage")
    @Operation(summary = "Récupère la note totale d'un passage", method = "GET", tags = "JugeArbitre")
    public Object getNoteTotale(final HttpServletRequest request,
            @Parameter(description = "type de l'entite", required = true) @RequestParam("type") TypeEngage type,
            @Parameter(description = "id de l'engagé", required = true) @RequestParam("idEngage") Long idEngage) {
        try {
            // The total is looked up from the type and idEngage pair, and /passage/info-equipe
            // takes the same pair, so both reads address an engagé identically. type must name a
            // TypeEngage constant, or binding fails before the try.
            return new ResponseEntity<>(this.jugeArbitreBusiness.getNoteTotale(type, idEngage), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/passage/info-equipe")
    @Operation(summary = "Récupère les infos de l'équipe d'un passage", method = "GET", tags = "JugeArbitre")
    public Object getInfoEquipe(final HttpServletRequest request,
            @Parameter(description = "type de l'entite", required = true) @RequestParam("type") TypeEngage type,
            @Parameter(description = "id de l'engagé", required = true) @RequestParam("idEngage") Long idEngage) {
        try {
            // Same inputs as the total-note read, but routed to getInfoEquipe.
            // /passage/info-equipe is a longer literal path, so it never collides with GET
            // /passage.
            return new ResponseEntity<>(this.jugeArbitreBusiness.getInfoEquipe(type, idEngage), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @DeleteMapping(path = "/passage")
    @Operation(summary = "Supprime la note de passage", method = "GET", tags = "JugeArbitre")
    public Object deletePassageMark(final HttpServletRequest request,
            @Parameter(description = "id de la note de passage", required = true) @RequestParam("id") Long id) {
        try {
            // Deletes by the note's own id rather than by the type and idEngage pair. Whatever
            // deletePassageMark returns becomes the 200 body.
            return new ResponseEntity<>(this.jugeArbitreBusiness.deletePassageMark(id), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @PostMapping(path = "/passage/note")
    @Operation(summary = "Calcule les notes de corps et de passage en fonction des notes de juges et de la méthode de notation", method = "POST", tags = "JugeArbitre")
    public Object calculeNotesCorpsEtPassage(final HttpServletRequest request, @RequestBody ExecuteMethodeDto passage) {
        try {
            // Takes the same ExecuteMethodeDto body as POST /passage but goes to
            // notationBusiness.calculateNote, the only call in this controller outside
            // jugeArbitreBusiness.
            return new ResponseEntity<>(this.notationBusiness.calculateNote(passage), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }
    
    /**
     * The path has no leading slash, yet Spring still joins it to the class prefix as
     * /api/jugeArbitre/categories/passages.
     */
    @GetMapping(path = "categories/passages")
    @Operation(summary = "retourne les passages d'une catégorie d'un évènement sans orga", method = "GET", tags = "JugeArbitre")
    public Object getParticipants(final HttpServletRequest request,
            @Parameter(description = "type de l'entite", required = true) @RequestParam("eventIds") List<Long> eventIds,
            @Parameter(description = "id de la compet", required = true) @RequestParam("categorieIdCompet") Long categorieIdCompet,
            @Parameter(description = "id de la categorie", required = false) @RequestParam(name = "categorieId" , required = false) Long categorieId) {
        try {
            // eventIds accepts a comma list or repeated parameters. For example,
            // ?eventIds=3,4&categorieIdCompet=9 binds [3, 4] and 9, while an omitted categorieId
            // reaches getCategoryPassages as null.
            return new ResponseEntity<>(this.jugeArbitreBusiness.getCategoryPassages(eventIds,categorieIdCompet,categorieId), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "subDivisions/passage")
    @Operation(summary = "retourne les passages d'une ou plusieurs subdivisions", method = "GET", tags = "JugeArbitre")
    public Object getSubDPassages(final HttpServletRequest request,
            @Parameter(description = "subDivisionsId", required = true) @RequestParam("subDivisions") List<Long> subDIds) {
        try {
            // subDivisions is bound the same way as eventIds above, so ?subDivisions=5,6 gives [5,
            // 6], and the whole list goes into one getSubDPassages call.
            return new ResponseEntity<>(this.jugeArbitreBusiness.getSubDPassages(subDIds), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "rotation/passage")
    @Operation(summary = "retourne les passages d'une rotation", method = "GET", tags = "JugeArbitre")
    public Object getRotationPassages(final HttpServletRequest request,
            @Parameter(description = "rotationId", required = true) @RequestParam("rotation") Long rotationId) {
        try {
            return new ResponseEntity<>(this.jugeArbitreBusiness.getRotationPassages(rotationId), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "feuille/passage")
    @Operation(summary = "retourne les passages d'une feuille de match", method = "GET", tags = "JugeArbitre")
    public Object getFeuillePassages(final HttpServletRequest request,
            @Parameter(description = "rotationId", required = true) @RequestParam("feuille") Long feuilleId) {
        try {
            // Bound from the feuille query parameter. As with the other passage lists, a failure
            // inside the lookup goes to exceptionTreatment.
            return new ResponseEntity<>(this.jugeArbitreBusiness.getFeuillePassages(feuilleId), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }
    
}
