package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.SearchClubDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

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

/**
 * REST endpoints under /api/synchro. Every handler catches any Exception and passes it to
 * exceptionTreatment, so failures come back as the response built there instead of escaping to
 * Spring.
 */
@RestController
@CrossOrigin
@RequestMapping(path = "/api/synchro")
public class SynchroController extends AbstractController {

  /**
   * Synchronise les évènements.
   *
   * @param request HttpServletRequest
   * @return Résultat de la synchronisation
   */
  @GetMapping(path = "/package")
  @Operation(summary = "Synchronise les évènements", method = "GET", tags = "Synchro")
  public Object synchronisationPackage(final HttpServletRequest request) {
    // GET, POST and DELETE share the /package path and are told apart only by the HTTP method.
    try {
      return new ResponseEntity<>(synchroBusiness.synchroPackage(request), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Supprime un évènement et les dépendances non utilisées.
   *
   * @param request HttpServletRequest
   * @return Résultat de la suppression
   */
  @DeleteMapping(path = "/package")
  @Operation(summary = "Supprime l'évènement et les dépendances non utilisées", method = "DELETE",
      tags = "Synchro")
  public Object deletePackage(final HttpServletRequest request) {
    try {
      // Spring binds no event id here. Whatever identifies the event to delete is read by the
      // business layer from the request itself.
      return new ResponseEntity<>(synchroBusiness.deleteEvenementById(request), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère l'ensemble de disciplines.
   *
   * @param request HttpServletRequest
   * @return Liste des disciplines
   */
  @GetMapping(path = "/disciplines/")
  @Operation(summary = "Liste toutes les disciplines", method = "GET", tags = "Disciplines")
  public Object getDisciplines(final HttpServletRequest request) {
    try {
      // The business result is returned as-is rather than wrapped, so Spring writes it with its
      // default 200 status. The same holds for the other list endpoints below.
      return disciplineBusiness.findAllWeb();
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère l'ensemble des régions.
   *
   * @param request HttpServletRequest
   * @return Liste des régions
   */
  @GetMapping(path = "/regions/")
  @Operation(summary = "Liste toutes les régions", method = "GET", tags = "Region")
  public Object getRegions(final HttpServletRequest request) {
    try {
      return regionBusiness.findAll(request);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère l'ensemble des départements.
   *
   * @param request HttpServletRequest
   * @return Liste des départements
   */
  @GetMapping(path = "/departements/")
  @Operation(summary = "Liste tous les départements", method = "GET", tags = "Departement")
  public Object getDepartements(final HttpServletRequest request) {
    try {
      return departementBusiness.findAll(request);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère l'ensemble des évènements.
   *
   * @param request HttpServletRequest
   * @return Liste des évènements
   */
  @GetMapping(path = "/evenements")
  @Operation(summary = "Liste toutes les évènements", method = "GET", tags = "Evenement")
  public Object getEvenements(final HttpServletRequest request) {
    try {
      return evenementBusiness.findEvenements();
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère l'ensemble des évènements synchros.
   *
   * @param request HttpServletRequest
   * @return Liste des évènements
   */
  @GetMapping(path = "/evenements-synchros")
  @Operation(summary = "Liste toutes les évènements synchros", method = "GET", tags = "Evenement")
  public Object getEvenementsSynchros(final HttpServletRequest request) {
    try {
      return evenementBusiness.findEvenementsSynchros(request);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère un évènement synchro par son code.
   *
   * @param request HttpServletRequest
   * @return L'évènement
   */
  @GetMapping(path = "/evenement-synchro-code")
  @Operation(summary = "Retourne un évènement synchro par code", method = "GET", tags = "Evenement")
  public Object getEvenementSynchroCode(final HttpServletRequest request) {
    try {
      return evenementBusiness.findEvenementSynchro(request);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère l'ensemble des évènements synchronisés.
   *
   * @param request HttpServletRequest
   * @return Liste des évènements
   */
  @GetMapping(path = "/evenements-local-synchros")
  @Operation(summary = "Liste tous les évènements synchronisés", method = "GET", tags = "Evenement")
  public Object getSynchronisedEvenements(final HttpServletRequest request) {
    try {
      return evenementBusiness.findSynchronisedEvenements();
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère le nombre d'évènements synchronisés en local.
   *
   * @param request HttpServletRequest
   * @return Nombre d'évènements
   */
  @GetMapping(path = "/nombre-evenements-synchronises")
  @Operation(summary = "Retourne le nombre d'évènements synchronisés en local", method = "GET",
      tags = "Evenement")
  public Object getNumberEvenementsSynchros(final HttpServletRequest request) {
    try {
      return evenementBusiness.findNumberEvenementsSynchros();
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Synchronisation montante du palmarès.
   *
   * @param request HttpServletRequest
   * @return Résultat de la synchronisation
   */
  @PostMapping(path = "/package")
  @Operation(summary = "Synchronise les évènements", method = "POST", tags = "Synchro")
  public Object synchronisationMontantePalmares(final HttpServletRequest request) {
    try {
      // POST on /package goes to synchroMontanteBusiness, not to synchroBusiness like the GET and
      // DELETE handlers on the same path.
      return new ResponseEntity<>(
          synchroMontanteBusiness.synchronisationMontantePalmares(request), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }


  /**
   * Trouve un événement par son identifiant et récupère les clubs concernés.
   *
   * @param request  HttpServletRequest
   * @param id       ID de l'événement
   * @param distinct paramètre distinct
   * @return ResponseEntity contenant l'événement et les clubs
   */

  @GetMapping(path = "/clubs/{id}", params = {"distinct"})
  @Operation(summary = "Retourne l'évènement correspondant à l'id passé en paramètre",
      method = "GET", tags = "Synchro")
  public Object getEvenementWithClubsById(final HttpServletRequest request,
      @Parameter(description = "L'id de l'évènement recherché", required = true)
      @PathVariable("id")
      final Long id,
      @RequestParam("distinct")
      final Boolean distinct) {
    // The mapping requires the distinct query parameter to be present. A request without it never
    // reaches this method, so exceptionTreatment never sees that case. The third argument is
    // always true for this endpoint.
    try {
      return new ResponseEntity<>(
          evenementBusiness.findByIdWithFusionInfo(id, distinct, true),
          HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }


  /**
   * Recherche tous les clubs à partir de critères fournis dans un objet SearchClubDto.
   *
   * @param request la requête HTTP
   * @param dto     l'objet contenant les critères de recherche
   * @return une réponse HTTP contenant les clubs correspondant aux critères
   */
  @PostMapping(path = "/clubs/search")
  @Operation(summary = "Recherche les clubs", method = "POST", tags = "Synchro")
  public Object searchClubs(
      final HttpServletRequest request,
      @RequestBody final SearchClubDto dto) {
    try {
      // The search criteria come only from the JSON body in SearchClubDto. The request is passed
      // along with it.
      return new ResponseEntity<>(
          synhcroClubBusiness.searchClubs(request, dto),
          HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Synchronise un club d'un évènement.
   *
   * @param request   HttpServletRequest
   * @param eventID   Id de l'évènement
   * @param clubID    Id du club
   * @return Résultat de la synchronisation
   */
  @GetMapping(path = "/package/club")
  @Operation(summary = "Synchronise les évènements", method = "GET", tags = "Synchro")
  public Object synchronisationClub(
      final HttpServletRequest request,
      @RequestParam("evtId") final String eventID,
      @RequestParam("clubId") final String clubID) {

    try {
      // Both ids are passed on as raw query strings with no numeric conversion, so a non-numeric
      // value can only fail inside synchroClub. A missing evtId or clubId is rejected by Spring
      // before this method runs.
      return new ResponseEntity<>(synchroBusiness.synchroClub(request, eventID, clubID),
          HttpStatus.OK);

    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

}
