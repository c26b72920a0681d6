/*
 * Single POST endpoint that hands a request-body list of ExportGestionLicencieDto and a path event
 * id to the inherited gestionQualifieBusiness.exportQualifies. It returns that result with 200 OK.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.local.ExportGestionLicencieDto;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping(path = "/api/gestionQualifie")
public class GestionQualifieController extends AbstractController {
    
    @PostMapping(path = "/exportQualifies/{evenementId}")
    @Operation(summary = "Retourne l'export excel des qualifies", method = "POST", tags = "GestionQualifies")
    public Object exportQualifies(final HttpServletRequest request,
            @RequestBody List<ExportGestionLicencieDto> gestionLicencieDto,
            @Parameter(description = "id de l'évènement", required = true) @PathVariable("evenementId") Long evenementId) {
        try {
            // The body is deserialized before the try runs, so malformed JSON is rejected during
            // binding. Only failures inside exportQualifies reach exceptionTreatment. An empty
            // list is passed through unchanged.
            return new ResponseEntity<>(this.gestionQualifieBusiness.exportQualifies(gestionLicencieDto, evenementId), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }

}
