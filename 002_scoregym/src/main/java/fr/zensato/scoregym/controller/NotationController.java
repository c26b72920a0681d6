/*
 * Groups scoring endpoints under the /api/notation/ prefix: per-body method info for a passage,
 * the value ranges of element notes, creating a TOP12 passage, and exporting and importing notes
 * files. Each handler forwards its inputs to the inherited methodeNotationBusiness or
 * notationBusiness and returns the result in a 200 response. Any exception, including a failure
 * reading an uploaded file, goes to the inherited exceptionTreatment instead. The two import
 * endpoints share one business call and differ only in the boolean flag they pass.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.InfosPourObtentionMethodeCorpsDto;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@CrossOrigin
@RequestMapping("/api/notation/")
public class NotationController extends AbstractController {

  /**
   * Takes its inputs as a JSON body rather than as query parameters, and unpacks the
   * InfosPourObtentionMethodeCorpsDto into its passage and corps id for
   * getInfosMethodesCorpsPassage.
   */
  @PostMapping(path = "infosMethodesCorpsPassage")
  @Operation(
      summary = "retourne les infos de mode élément par élément des corps d'un passage",
      method = "POST",
      tags = "JugeArbitre"
  )
  public Object getInfosMethodesCorpsPassage(final HttpServletRequest request, @RequestBody
  final InfosPourObtentionMethodeCorpsDto infos) {
    try {
      return new ResponseEntity<>(
          this.methodeNotationBusiness.getInfosMethodesCorpsPassage(infos.getPassage(), infos.getCorpsId()),
          HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  /**
   * Takes no parameters, so the returned ranges depend only on notationBusiness.
   */
  @GetMapping(path = "plageValeursNotesElement")
  @Operation(
      summary = "recupère la plage de valeurs des différents types de note d'éléments",
      method = "GET",
      tags = "JugeArbitre"
  )
  public Object getPlageValeursNotesElement(final HttpServletRequest request) {
    try {
      return new ResponseEntity<>(this.notationBusiness.getPlageValeursNotesElement(), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  @PostMapping(path = "/passage/top12")
  @Operation(summary = "Crée un passage pour notation TOP12", method = "POST", tags = "JugeArbitre")
  public Object createPassageTop12(final HttpServletRequest request, @RequestBody
  final PassageLocalDto passage) {
    try {
      return new ResponseEntity<>(this.notationBusiness.createPassageTop12(passage), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  /**
   * Each list binds from repeated query parameters or from a comma-separated value, for example
   * categorieIds=1,2, and all four lists are required. On the wire the name is categorieIds, while
   * the Java parameter is categoriesIds.
   */
  @GetMapping(path = "export")
  @Operation(summary = "Créer un fichier d'export de notes à partir de plusieurs filtres", method = "GET", tags = "ExportNotes")
  public Object export(
      final HttpServletRequest request, @Parameter(
        description = "type de l'entite", required = true
      ) @RequestParam("eventIds") final List<Long> eventIds, @Parameter(
        description = "id des catégories", required = true
      ) @RequestParam("categorieIds") final List<Long> categoriesIds, @Parameter(
        description = "id des appareils", required = true
      ) @RequestParam("appareilIds") final List<Long> appareilIds, @Parameter(
        description = "id des subdivisions", required = true
      ) @RequestParam("subDivisionIds") final List<Long> subDivisionIds
  ) {
    try {
      return new ResponseEntity<>(this.notationBusiness.export(eventIds, categoriesIds, appareilIds, subDivisionIds),
          HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  @PostMapping(path = "import", consumes = "multipart/form-data")
  @Operation(summary = "import un fichier notes", method = "POST", tags = "ImportNotes")
  public Object importNotes(final HttpServletRequest request, @RequestParam("file")
  final MultipartFile file) {
    try {
      // getBytes reads the whole upload into memory and can throw IOException, which the catch
      // routes to exceptionTreatment; false selects the non-forced import.
      return new ResponseEntity<>(this.notationBusiness.importNotes(file.getBytes(), false), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  @PostMapping(path = "import/force", consumes = "multipart/form-data")
  @Operation(summary = "import un fichier notes", method = "POST", tags = "ImportNotes")
  public Object importNotesForce(final HttpServletRequest request, @RequestParam("file")
  final MultipartFile file) {
    try {
      // Identical to importNotes except that true is passed as the force flag.
      return new ResponseEntity<>(this.notationBusiness.importNotes(file.getBytes(), true), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

}
