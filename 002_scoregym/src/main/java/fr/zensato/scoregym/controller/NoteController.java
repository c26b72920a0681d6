/*
 * Provides endpoints under /note that create a single note and delete judge notes matching a set
 * of filters. Creation goes through the injected noteBusiness, while deletion goes through the
 * inherited notationBusiness. Both return the business result in a 200 response and pass any
 * exception to exceptionTreatment.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.business.notation.INoteBusiness;
import fr.zensato.scoregym.dto.local.NoteDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping("/note")
public class NoteController extends AbstractController {

  /**
   * Field-injected in this class, whereas the notationBusiness used below comes from
   * AbstractController.
   */
  @Autowired
  private INoteBusiness noteBusiness;

  /**
   * Mapped to /note/ with a trailing slash; the NoteDto body is passed unchanged to createNote.
   */
  @PostMapping(path = "/")
  @Operation(summary = "Crée une note", method = "POST", tags = "Note")
  public Object postJuge(final HttpServletRequest request, @RequestBody
  final NoteDto note) {
    try {
      return new ResponseEntity<>(this.noteBusiness.createNote(note), HttpStatus.OK);
    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }

  /**
   * All four filters are required. categoriesId is a list, so one call covers a judge's notes for
   * one corps and apparatus across several categories.
   */
  @DeleteMapping(path = "/")
  @Operation(summary = "Suppression d'une liste de notes de Juges", method = "DELETE", tags = "Notes")
  public Object deleteJuge(
      final HttpServletRequest request, @Parameter(
        description = "L'id corps", required = true
      ) @RequestParam("corpsId") final Long corpsId, @Parameter(
        description = "L'id appareil", required = true
      ) @RequestParam("appareilId") final Long appareilId, @Parameter(
        description = "L'id du juge", required = true
      ) @RequestParam("judgeId") final Long judgeId, @Parameter(
        description = "Les ids des catégories", required = true
      ) @RequestParam("categoriesId") final List<Long> categoriesId
  ) {
    try {
      return new ResponseEntity<>(
          this.notationBusiness.deleteNoteJugeByParams(corpsId, appareilId, judgeId, categoriesId),
          HttpStatus.OK);

    } catch (final Exception e) {
      return this.exceptionTreatment(request, e);
    }
  }
}
