/*
 * Handles judges under /api/juge: creating one, fetching one or several by id, and listing
 * JugeConfigDto entries for an event, appId, corpsId and categories. It also lists connected
 * judges, an event's engagements and all judges, posts a replacement, and deletes engagements at
 * given positions. Unlike the other controllers, it injects its own JugeBusiness field, and every
 * handler goes through that one bean. Most handlers wrap the result in 200 OK and pass any
 * exception with the request to exceptionTreatment; getJuge alone has no catch.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.business.impl.JugeBusiness;
import fr.zensato.scoregym.dto.local.JugeDto;
import fr.zensato.scoregym.dto.local.juge.JugeConfigDto;
import fr.zensato.scoregym.dto.local.juge.RemplacementFormDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping("/api/juge")
public class JugeController extends AbstractController {

    /**
     * Declared here rather than inherited, and injected by field. The controller is a singleton by
     * default, so this one instance serves every concurrent request.
     */
    @Autowired
    private JugeBusiness jugeBusiness;

    @PostMapping(path = "/")
    @Operation(summary = "Crée un juge", method = "POST", tags = "Juge")
    public Object postJuge(final HttpServletRequest request, @RequestBody JugeDto juge) {
        try {
            return new ResponseEntity<>(this.jugeBusiness.createJuge(juge), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/{id}")
    @Operation(summary = "retourne le juge d'après son id", method = "GET", tags = "Juge")
    public Object getJuge(final HttpServletRequest request,
            @Parameter(description = "L'id du juge à rechercher", required = true) @PathVariable("id") Long jugeId) {
        // This handler has no try/catch. An exception from findJugeById therefore propagates out
        // of the method instead of being passed to exceptionTreatment as in the other endpoints.
        return new ResponseEntity<>(this.jugeBusiness.findJugeById(jugeId), HttpStatus.OK);
    }

    @GetMapping(path = "/list/{jugeIds}")
    @Operation(summary = "retourne la liste de juge d'après leurs id", method = "GET", tags = "Juge")
    public Object getJuges(final HttpServletRequest request,
            @Parameter(description = "L'id des juges à rechercher", required = true) @PathVariable("jugeIds") List<Long> jugeIds) {
        try {
            List<JugeDto> listeJugesDto = new ArrayList<>();
            // Makes one findJugeById call per id, in request order, so /list/4,4,9 yields three
            // entries with the fourth judge repeated. If any lookup throws, the partly filled list
            // is dropped and exceptionTreatment handles the whole request.
            jugeIds.forEach(x -> listeJugesDto.add(this.jugeBusiness.findJugeById(x)));
            return new ResponseEntity<>(listeJugesDto, HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * This overload of getJuges is told apart by segment count. /list/2/3/1/5,6 binds eventId 2,
     * appId 3, corpsId 1 and cateIds [5, 6], whereas /list/5,6 goes to the id-list version above.
     */
    @GetMapping(path = "/list/{eventId}/{appId}/{corpsId}/{cateIds}")
    @Operation(summary = "retourne la liste de juge d'après leurs id", method = "GET", tags = "Juge")
    public Object getJuges(final HttpServletRequest request,
            @Parameter(description = "L'id de l'evennement", required = true) @PathVariable("eventId") Long eventId,
            @Parameter(description = "L'id de l'appareil", required = true) @PathVariable("appId") Long appId,
            @Parameter(description = "L'id du corps", required = true) @PathVariable("corpsId") Long corpsId,
            @Parameter(description = "L'id des categories", required = true) @PathVariable("cateIds") List<Long> cateIds) {

        try {
            // The fifth argument is fixed to false for this endpoint.
            List<JugeConfigDto> engagements = this.jugeBusiness.getJugesEngagesCorpsAndCategories(eventId, appId, corpsId, cateIds, false);

            return new ResponseEntity<>(engagements, HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/connected")
    @Operation(summary = "récuperation de la liste des juges connecté", method = "GET", tags = "Juge")
    public Object getAllConnectedJuge(final HttpServletRequest request) {
        try {
            return new ResponseEntity<>(this.jugeBusiness.getAllConnectedJuges(), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @GetMapping(path = "/engagementList/{eventId}")
    @Operation(summary = "récuperation de la liste des engagment de juge", method = "GET", tags = "Juge")
    public Object getAllEngagementJuge(final HttpServletRequest request,
            @Parameter(description = "L'id de l'événement", required = true) @PathVariable("eventId") Long eventId) {

        try {
            return new ResponseEntity<>(this.jugeBusiness.getAllEngagementJuge(eventId), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * The mapping is declared with a trailing slash, so the request path has to match it as
     * written.
     */
    @GetMapping(path = "/remplacement/list/")
    @Operation(summary = "retourne la liste de juge", method = "GET", tags = "Juge")
    public Object getAllJuges(final HttpServletRequest request) {

        try {
            return new ResponseEntity<>(this.jugeBusiness.getAllJuges(), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @PostMapping(path = "/remplacement/")
    @Operation(summary = "remplace un juge par un autre", method = "POST", tags = "Juge")
    public Object postRemplacementJuges(final HttpServletRequest request, @RequestBody RemplacementFormDto remplacement) {
        try {
            return new ResponseEntity<>(this.jugeBusiness.postRemplacementJuges(remplacement), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    @DeleteMapping(path = "/delete/{eventId}/{appId}/{corpsId}/{cateIds}/{positions}")
    @Operation(summary = "changer le nombre de juges sur un appareil,un corps,des categories à une position donnée", method = "DELETE", tags = "Juge")
    public Object deleteJuges(final HttpServletRequest request,
            @Parameter(description = "L'id de l'evennement", required = true) @PathVariable("eventId") Long eventId,
            @Parameter(description = "L'id de l'appareil", required = true) @PathVariable("appId") Long appId,
            @Parameter(description = "L'id du corps", required = true) @PathVariable("corpsId") Long corpsId,
            @Parameter(description = "L'id des categories", required = true) @PathVariable("cateIds") List<Long> cateIds,
            @Parameter(description = "Les positions des juges", required = true) @PathVariable("positions") List<Integer> positions) {
        try {
            // Both list segments are comma-separated, so /delete/1/2/3/4,5/1,2 gives cateIds [4,
            // 5] and positions [1, 2]. The five values go unchanged to deleteEngagements.
            return new ResponseEntity<>(this.jugeBusiness.deleteEngagements(eventId, appId, corpsId, cateIds, positions), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

}
