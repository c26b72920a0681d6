/*
 * Exposes the club list over HTTP: the GET handler asks ClubBusiness for every local club, wraps
 * each one in a ClubDto and returns the list with status 200. Any exception is passed to the
 * inherited exceptionTreatment, whose result becomes the response instead.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.business.ClubBusiness;
import fr.zensato.scoregym.dto.local.ClubDto;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
public class ClubController extends AbstractController {
    @Autowired
    ClubBusiness clubBusiness;

    /**
     * Get Clubs.
     *
     * @param request
     * @return list of clubs
     */
    @GetMapping(path = "/clubs/")
    @Operation(summary = "Liste tous les clubs", method = "GET", tags = "Clubs")
    public Object getClubs(final HttpServletRequest request) {
        try {
            // Each entity is converted one by one, so the list keeps the size and order of
            // findAllLocal's result, and an empty result yields an empty JSON array rather than an
            // error.
            return new ResponseEntity<Object>(clubBusiness.findAllLocal().stream().map(obj -> {
                return new ClubDto(obj);
            }).collect(Collectors.toList()), HttpStatus.OK);
        } catch (final Exception e) {
            return exceptionTreatment(request, e);
        }
    }
}
