/*
 * Exposes disciplines over HTTP in three ways: the full local list, a lookup by numeric ids and a
 * lookup by codes. Each handler calls the inherited disciplineBusiness, returns its result with
 * status 200, and routes any exception thrown inside the try block to the inherited
 * exceptionTreatment. Only the full list is converted to DisciplineDto here; the two lookups
 * return the business result unchanged.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.distant.DisciplineDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
public class DisciplineController extends AbstractController {

    /**
     * Get Disciplines
     *
     * @param request
     * @return a list of disciplines
     */
    @GetMapping(path = "/disciplines")
    @Operation(summary = "Liste tous les disciplines", method = "GET", tags = "Disciplines")
    public Object getDisciplines(final HttpServletRequest request) {
        try {
            // Every entity from findAllLocal is mapped to a DisciplineDto, so the list keeps the
            // order and size of the business result, and an empty result gives an empty array.
            return new ResponseEntity<Object>(disciplineBusiness.findAllLocal().stream().map(obj -> {
                return new DisciplineDto(obj);
            }).collect(Collectors.toList()), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get list of discipline by ids
     *
     * @param request
     * @param disciplineIds The ids of the requested disciplines
     * @return a list of discipline
     */
    @GetMapping(path = "/disciplines/{disciplineIds}")
    @Operation(summary = "Récupère la discipline correspondant à l'id", method = "GET", tags = "Disciplines")
    public Object getDisciplineById(final HttpServletRequest request,
            @Parameter(description = "L'id de la discipline recherché", required = true) @PathVariable("disciplineIds") final List<Long> disciplineIds) {
        // Spring splits the path segment on commas before this method runs, so /disciplines/3,7
        // arrives as [3, 7]. A segment that is not a number fails during binding, before the try
        // block, and therefore never reaches exceptionTreatment.
        try {
            return new ResponseEntity<Object>(disciplineBusiness.findByIds(disciplineIds), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }

    /**
     * Get list of disciplines by codes
     *
     * @param request
     * @param disciplineCodes The codes of the requested disciplines
     * @return a list of discipline
     */
    @GetMapping(path = "/disciplines/codes/{disciplineCodes}")
    @Operation(summary = "Récupère les disciplines correspondant à une liste de code", method = "GET", tags = "Disciplines")
    public Object getDisciplinesByCodes(final HttpServletRequest request,
            @Parameter(description = "Les codes des disciplines recherché", required = true) @PathVariable("disciplineCodes") final List<String> disciplineCodes) {
        // The codes are bound the same way as the ids above, so /disciplines/codes/A,B gives ["A",
        // "B"]; because they stay strings, no conversion can fail here.
        try {
            return new ResponseEntity<Object>(disciplineBusiness.findByCodes(disciplineCodes), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }
}
