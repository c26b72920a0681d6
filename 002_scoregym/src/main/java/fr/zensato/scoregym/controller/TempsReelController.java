package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.CategorieLocalDto;
import fr.zensato.scoregym.dto.local.DisciplineLocalDto;
import fr.zensato.scoregym.dto.local.EvenementDto;
import fr.zensato.scoregym.dto.local.NoteAppareilDto;
import fr.zensato.scoregym.dto.local.NoteCorpsDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Read-only endpoints under /api/tempsReel. Each handler turns any Exception into the response
 * produced by exceptionTreatment.
 */
@RestController
@CrossOrigin
@RequestMapping(path = "/api/tempsReel")
public class TempsReelController extends AbstractController {

  /**
   * cherche la catégorie par son Id.
   *
   * @param request  HttpServletRequest
   * @param catId    l'id de la catégorie recherchée
   * @return la catégorie avec son classement
   */
  @GetMapping(path = "/categories/{id}")
  @Operation(summary = "cherche la catégorie par son Id", method = "GET", tags = "Categorie")
  public Object getCategories(
      final HttpServletRequest request,
      @Parameter(description = "L'id de l'évènement recherché", required = true)
      @PathVariable("id") final Long catId) {
    try {
      // The path variable is bound as the category id and passed to getCategoryWithRank.
      return new ResponseEntity<>(categorieBusiness.getCategoryWithRank(catId), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère la liste des catégories d'un évènement.
   *
   * @param request  HttpServletRequest
   * @param eventId  l'id de l'évènement
   * @return Liste de catégories
   */
  @GetMapping(path = "/evenements/{id}/categories/")
  @Operation(summary = "Liste tous les Categories d'un évènement", method = "GET",
      tags = "Categories")
  public Object findAllByEvent(
      final HttpServletRequest request,
      @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id")
      final String eventId) {
    try {
      // The event id stays a String here, unlike the Long ids elsewhere. Each category is
      // converted into a CategorieLocalDto and the results are collected before the response is
      // built.
      return new ResponseEntity(categorieBusiness.findAllByEvent(eventId).stream().map(
          CategorieLocalDto::new).collect(Collectors.toList()), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Trouve les évènements synchronisés.
   *
   * @param request HttpServletRequest
   * @return la liste des évènements
   */
  @GetMapping(path = "/evenements")
  @Operation(summary = "Liste toutes les évènements synchronisés", method = "GET",
      tags = "Evenements")
  public Object findOnGoingEvents(final HttpServletRequest request) {
    try {
      // Both flags are false, as in findById, so the list endpoint and the single-event endpoint
      // build EvenementDto the same way.
      return new ResponseEntity<>(evenementBusiness.findAll().stream().map(
          event -> new EvenementDto(event, false, false)).collect(Collectors
          .toList()), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Trouve l'évènement sysnchronisé avec l'id donné.
   *
   * @param request HttpServletRequest
   * @param id      l'id de l'évènement
   * @return l'evènement
   */
  @GetMapping(path = "/evenements/{id}")
  @Operation(summary = "Liste toutes les évènements synchronisés", method = "GET",
      tags = "Evenements")
  public Object findById(final HttpServletRequest request,
      @Parameter(description = "L'id de l'évènement recherché", required = true) @PathVariable("id")
      final Long id) {
    try {

      return new ResponseEntity<>(new EvenementDto(evenementBusiness.findById(id), false, false),
          HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Liste de toutes les disciplines.
   *
   * @param request HttpServletRequest
   * @return Liste de toutes les disciplines
   */
  @GetMapping(path = "/disciplines")
  @Operation(summary = "Liste de toutes les disciplines", method = "GET", tags = "Discipline")
  public Object findAll(final HttpServletRequest request) {
    try {
      return new ResponseEntity(
          disciplineBusiness.findAllLocal().stream().map(DisciplineLocalDto::new)
              .collect(Collectors.toList()), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Liste des identifiants des catégories actives.
   *
   * @param request HttpServletRequest
   * @param delay   Date de la dernière note
   * @return Liste des identifiants des catégories actives
   */
  @GetMapping(path = "/categories")
  @Operation(summary = "Liste des ids des catégories actives", method = "GET", tags = "Categorie")
  public Object findActivesCategoriesIds(
      final HttpServletRequest request,
      @Parameter(description = "date de la dernière note", required = true)
      @RequestParam(required = true, name = "date") final Integer delay) {
    try {
      // The query parameter is named date but bound to an Integer. A missing or non-numeric value
      // is rejected by Spring before this method runs, so exceptionTreatment never handles it.
      return new ResponseEntity<>(categorieBusiness.findActivesCategoriesIds(delay), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Liste des notes appareils d'une catégorie, pour des appareils donnés.
   *
   * @param request  HttpServletRequest
   * @param catId    l'id de la catégorie
   * @param appsCode les codes des appareils
   * @return Liste des notes appareils
   */
  @GetMapping(path = "/categories/{catId}/notesAppareil/{appsCode}")
  @Operation(summary = "Liste des notes appareils d'une catégorie pour des appareils donnés",
      method = "GET", tags = "NoteAppareil")
  public Object findDernieresNotesAppareil(final HttpServletRequest request,
      @Parameter(description = "L'id de la catégorie", required = true) @PathVariable("catId")
      final Long catId,
      @Parameter(description = "code des appareils", required = true) @PathVariable("appsCode")
      final String appsCode) {
    try {
      // The body is a Stream, not a collected list. NoteAppareilDto conversion runs only when the
      // response is written, after this try block, so an error raised during that conversion is
      // not caught here.
      return new ResponseEntity(
          notationBusiness.findNotesAppareilByCategory(catId, appsCode).stream()
              .map(NoteAppareilDto::new), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Liste des notes appareils d'une catégorie.
   *
   * @param request HttpServletRequest
   * @param catId   l'id de la catégorie
   * @return Liste des notes appareils
   */
  @GetMapping(path = "/categories/{catId}/notesAppareil/")
  @Operation(summary = "Liste des notes appareils d'une catégorie", method = "GET",
      tags = "NoteAppareil")
  public Object findNotesAppareilByCategory(final HttpServletRequest request,
      @Parameter(description = "L'id de la catégorie", required = true) @PathVariable("catId")
      final Long catId) {
    try {
      // This is the same business call as the filtered endpoint, with null in place of the
      // appareil codes. The trailing slash keeps this path separate from
      // /notesAppareil/{appsCode}.
      return new ResponseEntity(
          notationBusiness.findNotesAppareilByCategory(catId, null).stream()
              .map(NoteAppareilDto::new), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }

  /**
   * Récupère la note de difficulté d'une note de passage.
   *
   * @param request      HttpServletRequest
   * @param engagementId l'id de l'engagé
   * @param codeApp      le code de l'appareil
   * @param passageIndex l'index du passage
   * @return la note de difficulté
   */
  @GetMapping(path = "notesTotale/{engagementId}/notesAppareil/{codeApp}/notesPassage/{passageIndex}/notesCorps/difficulte")
  @Operation(summary = "Récupère la note de difficulté d'une note de passage", method = "GET",
      tags = "NoteCorps")
  public Object findNotesCorpsDifficulte(final HttpServletRequest request,
      @Parameter(description = "L'id de l'engagé", required = true)
      @PathVariable("engagementId") final Long engagementId,
      @Parameter(description = "code de l'appareil", required = true)
      @PathVariable("codeApp") final String codeApp,
      @Parameter(description = "index du passage", required = true)
      @PathVariable("passageIndex") final Integer passageIndex) {

    try {
      // The difficulty note is looked up by engagement, appareil code and passage index, then
      // wrapped in a single NoteCorpsDto.
      return new ResponseEntity(
          new NoteCorpsDto(notationBusiness.findNotesCorpsDifficulte(engagementId,
              codeApp, passageIndex)), HttpStatus.OK);
    } catch (final Exception e) {
      return exceptionTreatment(request, e);
    }
  }
}
