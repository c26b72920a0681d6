/*
 * Exposes read-only GET endpoints for an event's scoring methods (méthodes de notation), each
 * delegating to the inherited methodeNotationBusiness and wrapping the result in a 200 response.
 * The first two handlers convert entities to MethodeNotationLocalDto themselves, while the
 * judge-configuration handler returns the business result as is. Any exception is handed to the
 * inherited exceptionTreatment, whose value becomes the response, which is why every handler
 * returns Object.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.MethodeNotationLocalDto;
import fr.zensato.scoregym.enumeration.TypeMethode;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * There is no class-level mapping, so the paths below are served from the application root.
 */
@RestController
@CrossOrigin
public class MethodeNotationController extends AbstractController {

  /**
   * eventId and idFFG are both required query parameters, so Spring rejects a request lacking
   * either before the method body runs, and the catch below never sees that case.
   */
  @GetMapping(path = "/methode")
  @Operation(summary = "Recherche d'une méthode de notation", method = "GET", tags = "MethodeNotations")
  public Object getMethodeNotationId(
      final HttpServletRequest request, @Parameter(
        description = "L'id de l'evennement de la méthode à rechercher", required = true
      ) @RequestParam("eventId") final Long eventId, @Parameter(
        description = "L'id ZensaTo de la méthode à rechercher", required = true
      ) @RequestParam("idFFG") final Long idFFG) {
    try {
      return new ResponseEntity<>(
          new MethodeNotationLocalDto(this.methodeNotationBusiness.findByMethodeNotationId(eventId, idFFG)),
          HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  /**
   * The type argument is fixed to TypeMethode.MODELE, with eventId taken from the path; each
   * returned entity is mapped to a MethodeNotationLocalDto and collected into a list.
   */
  @GetMapping(path = "/methodeModeles/{eventId}")
  @Operation(summary = "Recherche des méthodes Modèles", method = "GET", tags = "MethodeNotations")
  public Object getAllMethodeNotationModeles(
      final HttpServletRequest request, @Parameter(
        description = "L'id de l'evennement de la méthode à rechercher", required = true
      ) @PathVariable("eventId") final Long eventId) {
    try {
      return new ResponseEntity<>(
          this.methodeNotationBusiness
              .findAllMethodeModeles(TypeMethode.MODELE, eventId)
              .stream()
              .map(x -> new MethodeNotationLocalDto(x))
              .collect(Collectors.toList()),
          HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  @GetMapping(path = "/methodeConfigJuge")
  @Operation(
      summary = "Ensemble des methodes notation pour la configuration du type de corps de l'enregistrement d'un juge ",
      method = "GET",
      tags = "MethodeNotations"
  )
  public Object getMethodeNotationConfigJuge(
      final HttpServletRequest request, @Parameter(
        description = "L'id de l'evennement de la méthode à rechercher", required = true
      ) @RequestParam("eventId") final Long eventId) {
    try {
      // Unlike the two handlers above, no DTO mapping is done here, so the business result is
      // serialized directly.
      return new ResponseEntity<>(this.methodeNotationBusiness.getMethodeNotationForConfigJuge(eventId), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }
}
