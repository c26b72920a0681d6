/*
 * Serves read endpoints under /api/organigramme for an event's organisation chart in full, judge
 * and lite forms, plus its final passages, a single passage, and the passages waiting on a plateau
 * or in a category. Each handler passes its single identifier to the inherited
 * organigrammeBusiness and returns the result in a 200 response. Any thrown exception is turned
 * into the response by the inherited exceptionTreatment. Identifiers are primitive long, except
 * the passage path variable, which is a Long.
 */
package fr.zensato.scoregym.controller;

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
@RequestMapping(path = "/api/organigramme")
public class OrganigrammeController extends AbstractController {

  /**
   * params = eventId makes this mapping match only when the eventId query parameter is present.
   * The literal true is passed as the second argument of findOrganigrammeByEvent.
   */
  @GetMapping(path = "/", params = { "eventId" })
  @Operation(summary = "retourne l'organigramme d'un évènement", method = "GET", tags = "Organigramme")
  public Object getOrganigramme(final HttpServletRequest request, @RequestParam("eventId") final long eventId) {
    try {
      return new ResponseEntity<>(this.organigrammeBusiness.findOrganigrammeByEvent(eventId, true), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  /**
   * Same contract as getOrganigramme, including the fixed true argument, but it calls
   * findOrganigrammeJugeByEvent.
   */
  @GetMapping(path = "/juge", params = { "eventId" })
  @Operation(summary = "retourne l'organigramme d'un évènement", method = "GET", tags = "Organigramme")
  public Object getOrganigrammeJuge(final HttpServletRequest request, @RequestParam("eventId") final long eventId) {
    try {
      return new ResponseEntity<>(this.organigrammeBusiness.findOrganigrammeJugeByEvent(eventId, true), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  /**
   * The lite lookup takes only the event id and passes no extra flag.
   */
  @GetMapping(path = "/lite", params = { "eventId" })
  @Operation(summary = "retourne l'organigramme d'un évènement", method = "GET", tags = "Organigramme")
  public Object getOrganigrammeLite(final HttpServletRequest request, @RequestParam("eventId") final long eventId) {
    try {
      return new ResponseEntity<>(this.organigrammeBusiness.findOrganigrammeliteByEvent(eventId), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  @GetMapping(path = "/passages/final")
  @Operation(summary = "retourne le passage d'après son id", method = "GET", tags = "Organigramme")
  public Object getPassagesFinales(
      final HttpServletRequest request, @Parameter(
        description = "L'id de l'event", required = true
      ) @RequestParam("eventId") final long eventId
  ) {
    try {
      return new ResponseEntity<>(this.organigrammeBusiness.findPassagesFinalesByEvent(eventId), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  /**
   * The id is read from the path; for example, /api/organigramme/passage/42 yields passageId 42.
   */
  @GetMapping(path = "/passage/{id}")
  @Operation(summary = "retourne le passage d'après son id", method = "GET", tags = "Organigramme")
  public Object getPassage(final HttpServletRequest request, @Parameter(
    description = "L'id du passage à rechercher", required = true
  ) @PathVariable("id") final Long passageId) {

    try {
      return new ResponseEntity<>(this.organigrammeBusiness.findPassageById(passageId), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  /**
   * The two waiting-passage endpoints share a path prefix and differ by filter. This one takes
   * idPlateau and the next takes idCategorie, each as a required query parameter.
   */
  @GetMapping(path = "/waiting-passages/plateau")
  @Operation(summary = "retourne les passages en attente", method = "GET", tags = "Organigramme")
  public Object getWaitingPassagesByPlateau(final HttpServletRequest request, @RequestParam("idPlateau") final long idPlateau) {
    try {
      return new ResponseEntity<>(this.organigrammeBusiness.findWaitingPassagesByPlateau(idPlateau),
          HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  @GetMapping(path = "/waiting-passages/categorie")
  @Operation(summary = "retourne les passages en attente", method = "GET", tags = "Organigramme")
  public Object getWaitingPassagesByCategorie(
      final HttpServletRequest request, @RequestParam("idCategorie") final long idCategorie
  ) {
    try {
      return new ResponseEntity<>(
          this.organigrammeBusiness.findWaitingPassagesByCategorie(idCategorie),
          HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

}
