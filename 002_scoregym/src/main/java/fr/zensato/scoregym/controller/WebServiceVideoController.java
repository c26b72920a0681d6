/*
 * REST endpoints under /api/video that authenticate a profile and list synchronized events, the
 * categories of the event named in the "currentEventId" header, and the entities of a category for
 * one apparatus. Each endpoint passes its work to a business bean and wraps the result in a 200
 * response. Any exception is routed to exceptionTreatment, which picks an HTTP status from the
 * exception type. It also translates the message into the locale taken from the "Lang" request
 * header.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.engine.exception.TypeException;
import fr.zensato.scoregym.business.CategorieBusiness;
import fr.zensato.scoregym.business.WebServiceVideoBusiness;
import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.dto.distant.AuthenticationProfileDto;
import fr.zensato.scoregym.dto.wsVideo.ErrorVideoDto;
import fr.zensato.scoregym.enumeration.Language;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.exception.wsVideo.VideoBusinessException;
import fr.zensato.scoregym.exception.wsVideo.WebServiceVideoException;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.utils.message.MessageLocaleService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpClientErrorException;

@RestController
@CrossOrigin
@Slf4j
@RequestMapping(path = "/api/video")
public class WebServiceVideoController {


  /**
   * Resolves the "<code>.msg" and "<code>.code" message keys in tranformI18n, using the locale
   * built from the request language.
   */
  @Autowired
  private MessageLocaleService messageLocaleService;

  @Autowired
  private WebServiceVideoBusiness webServiceVideoBusiness;

  @Autowired
  private CategorieBusiness categorieBusiness;

  /**
   * Used here only to build the exception raised when a category does not belong to the caller's
   * current event.
   */
  @Autowired
  private ExceptionFactory exceptionFactory;

  /**
   * Autentifie l'utilisateur par profil.
   *
   * @param authentificationDto {@link AuthenticationProfileDto}
   * @param request             HttpServletRequest
   * @return le résultat de l'authentification
   */
  @PostMapping(path = "/authentificationProfile")
  @Operation(summary = "Authentifie l'utilisateur par profil", method = "POST",
      tags = "Authentification")
  public Object profileAuthentification(final HttpServletRequest request,
      @Parameter(description = "L'objet json de la catégorie", required = true) @RequestBody
      final AuthenticationProfileDto authentificationDto) {
    try {
      return new ResponseEntity<>(
          webServiceVideoBusiness.authenticateProfile(authentificationDto),
          HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère les évènements synchronisés.
   *
   * @param request la requête Http
   * @return la liste des évènements synchronisés
   */
  @GetMapping(path = "/getEvenements")
  @Operation(summary = "Liste tous les évènements synchronisés", method = "GET",
      tags = "Evenements")
  public Object findAllSyncEvents(final HttpServletRequest request) {
    try {
      return new ResponseEntity<>(webServiceVideoBusiness.findAllSyncEvents(), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère les catégories d'un évènement.
   *
   * @param request la requête Http
   * @return la liste de catégories de l'évènement choisi
   */
  @GetMapping(path = "/getCategories")
  @Operation(summary = "Liste tous les Categories d'un évènement", method = "GET",
      tags = "Categorie")
  public Object findAllCategoriesByEvt(
      final HttpServletRequest request) {
    try {
      // The event id is read from the "currentEventId" header as a raw String; when the header is
      // absent, null is passed on to the business method.
      return new ResponseEntity<>(webServiceVideoBusiness.findAllCategoriesByEvt(
          request.getHeader("currentEventId")), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Liste toutes les entités d'une catégorie et d'un appareil.
   *
   * @param request    HttpServletRequest
   * @param categoryId l'id de la catégorie
   * @param appareilId l'id de l'appareil
   * @return Liste d'entités
   */
  @GetMapping(path = "/getEntites/{categoryId}/{appareilId}")
  @Operation(summary = "Liste toutes les entités d'une catégorie et d'un appareil", method = "GET",
      tags = "Categorie")
  public Object findAllEntitesByCategorieAndAppareil(
      final HttpServletRequest request,
      @Parameter(description = "L'id de la catégorie recherchée", required = true)
      @PathVariable("categoryId") final Long categoryId,
      @Parameter(description = "L'id de l'appareil recherché", required = true)
      @PathVariable("appareilId") final Long appareilId,
      @RequestHeader("currentEventId") final Long currentEventId) {
    try {
      // Because the header is declared with @RequestHeader and no required=false, Spring rejects a
      // request without it before this method runs, so currentEventId is not null here.
      Categorie categorie = categorieBusiness.findById(categoryId);
      // Long.equals compares by value, so the request passes only when the category's event id
      // matches the header, e.g. header 12 against category event 12.
      if (!currentEventId.equals(categorie.getEvenement().getId())){
        // The thrown exception is caught by the catch below and translated like any other.
        throw exceptionFactory
            .createVideoBusinessException("wsvideo.validator.authenticationProfileDto");
      }

      return new ResponseEntity<>(webServiceVideoBusiness.findAllEntitesByCategorieAndAppareil(
          categorie, appareilId), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Exception treatment.
   *
   * @param request HttpServletRequest
   * @param e       Exception
   * @return Translated error
   */
  public ResponseEntity<Object> exceptionTreatment(final HttpServletRequest request,
      final Exception e) {
    // Every exception is logged with its stack trace before it is mapped.
    log.error("Exception: ", e);
    final Language lang = extractLangFromRequest(request);
    // This exception aggregates several GenericExceptions; each one is run back through this
    // method and only its body is kept, so the inner statuses are dropped and the whole list is
    // returned with 405.
    if (e instanceof WebServiceVideoException) {
      final List<Object> listErrorVideoDto = new ArrayList<>();
      WebServiceVideoException webServiceVideoException =
          (WebServiceVideoException) e;
      for (GenericException exception : webServiceVideoException.getListException()) {
        listErrorVideoDto.add(exceptionTreatment(request, exception).getBody());
      }
      return new ResponseEntity<>(listErrorVideoDto, HttpStatus.METHOD_NOT_ALLOWED);
    } else if (e instanceof BusinessException) {
      // Business rule violations are reported as 405 with a translated code and message.
      return new ResponseEntity<>(tranformI18n((BusinessException) e, lang),
          HttpStatus.METHOD_NOT_ALLOWED);
    } else if (e instanceof TechnicException) {
      // Technical errors map by type: NOTFOUND_ERROR gives 404, UNAUTHORIZED gives 401, and any
      // other type falls through to 500.
      if (TypeException.NOTFOUND_ERROR.equals(((TechnicException) e).getType())) {
        return new ResponseEntity<>(tranformI18n((TechnicException) e, lang), HttpStatus.NOT_FOUND);
      } else if (TypeException.UNAUTHORIZED.equals(((TechnicException) e).getType())) {
        return new ResponseEntity<>(tranformI18n((TechnicException) e, lang),
            HttpStatus.UNAUTHORIZED);
      }
      return new ResponseEntity<>(tranformI18n((TechnicException) e, lang),
          HttpStatus.INTERNAL_SERVER_ERROR);
    } else if (e instanceof HttpClientErrorException) {
      // Covers HTTP client errors; a status equal to Constantes.HTTP_CODE_UNAUTHORIZED becomes 401
      // with a fixed French message, and any other status becomes 500.
      if (((HttpClientErrorException) e).getStatusCode().value() == Constantes.HTTP_CODE_UNAUTHORIZED) {
        return new ResponseEntity<>("Une erreur technique est survenue.",
            HttpStatus.UNAUTHORIZED);
      }
      return new ResponseEntity<>("Une erreur technique est survenue.",
          HttpStatus.INTERNAL_SERVER_ERROR);
    } else {
      // Exceptions of any other type get the same fixed message with 500, so no internal detail
      // reaches the caller.
      return new ResponseEntity<>("Une erreur technique est survenue.",
          HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }

  // Traduit l'exception en ErrorVideoDto selon la langue
  private ErrorVideoDto tranformI18n(final GenericException e, final Language lang) {

    // The enum name is split on "_" into language and country, e.g. fr_FR gives Locale("fr",
    // "FR"); this needs each Language constant to contain an underscore, otherwise the [1] index
    // throws.
    final Locale currentLocale = new Locale(lang.name().split("_")[0], lang.name().split("_")[1]);

    final GenericException exception = e;
    ErrorVideoDto errorVideoDto = null;
    final String messageException;
    final String codeException;

    // CollectionUtils.isEmpty treats both null and an empty list as having no parameters, so the
    // lookup is done without arguments.
    if (CollectionUtils.isEmpty(e.getParams())) {
      messageException =
          messageLocaleService.getMessage(exception.getCodeMsg() + ".msg", currentLocale);
      codeException =
          messageLocaleService.getMessage(exception.getCodeMsg() + ".code", currentLocale);
    } else {
      // The exception parameters are passed as message arguments to both the message key and the
      // code key.
      messageException =
          messageLocaleService.getMessage(exception.getCodeMsg() + ".msg", currentLocale,
              exception.getParams().toArray(
                  new Object[exception.getParams().size()]));

      codeException =
          messageLocaleService.getMessage(exception.getCodeMsg() + ".code", currentLocale,
              exception.getParams().toArray(
                  new Object[exception.getParams().size()]));
    }

    // Technical errors get the generic "error.common.unknown.msg" text, a space, then the specific
    // message.
    if (e instanceof TechnicException) {
      final String common =
          messageLocaleService.getMessage("error.common.unknown.msg",
              currentLocale);
      errorVideoDto = new ErrorVideoDto(codeException, common + " " + messageException);
    } else if (e instanceof BusinessException) {
      errorVideoDto = new ErrorVideoDto(codeException, messageException);
    } else if (e instanceof VideoBusinessException) {
      errorVideoDto = new ErrorVideoDto(codeException, messageException);
    }

    // Null is returned for a GenericException that is none of the three handled types, and
    // exceptionTreatment then puts that null in the response body.
    return errorVideoDto;

  }

  // Langue lue dans l'en-tête "Lang", fr_FR par défaut
  Language extractLangFromRequest(final HttpServletRequest request) {
    // The "Lang" header must match a Language constant name exactly, e.g. "fr_FR". A missing
    // header makes valueOf throw on null, and an unknown name makes it throw
    // IllegalArgumentException. In both cases the catch falls back to fr_FR.
    Language enumLang;

    try {
      final String lang = request.getHeader("Lang");
      enumLang = Language.valueOf(lang);
    } catch (Exception e) {
      enumLang = Language.fr_FR;
    }

    return enumLang;
  }


}
