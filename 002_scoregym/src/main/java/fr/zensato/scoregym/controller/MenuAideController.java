/*
 * Returns the help template for the field named by the field query parameter. It delegates to the
 * inherited menuAideBusiness and answers with 200 OK.
 */
package fr.zensato.scoregym.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping(path = "/api/menu-aide")
public class MenuAideController extends AbstractController {

    @GetMapping(path = "/template")
    @Operation(summary = "Récupération du template aide", method = "GET", tags = "MenuAide")
    public Object getTemplateAide(final HttpServletRequest request,
            @Parameter(description = "Le nom du champ", required = true) @RequestParam("field") String field) {
        try {
            // field is required, so a request without it is rejected during binding. Other
            // failures from getTemplate go with the request to exceptionTreatment.
            return new ResponseEntity<>(this.menuAideBusiness.getTemplate(field), HttpStatus.OK);
        } catch (Exception e) {
            return exceptionTreatment(request, e);
        }
    }
}
