/*
 * Lists every region returned by the inherited regionBusiness bean, converting each one to
 * RegionDto for the JSON response; exceptions go to exceptionTreatment.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.dto.distant.RegionDto;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class RegionController extends AbstractController {

	/**
	 * Takes no parameters. An empty region list produces an empty JSON array with status 200.
	 */
	@GetMapping(path = "/regions/")
	@Operation(summary = "Liste toutes les régions", method = "GET", tags = "Regions")
	public Object getRegions( final HttpServletRequest request) {
		try {
			return new ResponseEntity<>(regionBusiness.getAll().stream().map(RegionDto::new).collect(Collectors.toList()), HttpStatus.OK);
		} catch (Exception e) {
			return exceptionTreatment(request, e);
		}
	}
}
