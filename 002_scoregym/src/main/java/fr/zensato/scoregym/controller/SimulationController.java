/*
 * Drives the simulation mode through four endpoints: a POST that starts it from a SimulationDto,
 * two GETs that stop it and report whether it is on, and a GET that generates test marks across
 * all events. The controller holds no state, and each call goes straight to the injected
 * SimulationBusiness, so whether simulation is on is known only through that bean. Results and
 * exceptions follow the same ResponseEntity and exceptionTreatment pattern as the other
 * controllers.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.scoregym.business.SimulationBusiness;
import fr.zensato.scoregym.dto.local.SimulationDto;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class SimulationController extends AbstractController {

	/**
	 * Field-injected and private, so only these handlers reach it.
	 */
	@Autowired
	private SimulationBusiness simulationBusiness;

	@PostMapping(path = "/simulation/start")
	@Operation(summary = "Demarre le mode simulation", method = "POST", tags = "Simulation")
	public Object startSimulation(final HttpServletRequest request, @RequestBody SimulationDto simulation) {
		try {
			return new ResponseEntity<>(simulationBusiness.startSimulation(simulation), HttpStatus.OK);
		} catch (Exception e) {
			return exceptionTreatment(request, e);
		}
	}
	
	/**
	 * Stop is exposed as a GET with no body, so a plain browser request ends the mode.
	 */
	@GetMapping(path = "/simulation/stop")
	@Operation(summary = "Stop le mode simulation", method = "GET", tags = "Simulation")
	public Object stopSimulation(final HttpServletRequest request) {
		try {
			return new ResponseEntity<>(simulationBusiness.stopSimulation(), HttpStatus.OK);
		} catch (Exception e) {
			return exceptionTreatment(request, e);
		}
	}
	
	@GetMapping(path = "/simulation/isOn")
	@Operation(summary = "Permet de savoir si le mode simulation est activé", method = "GET", tags = "Simulation")
	public Object simulationIsOn(final HttpServletRequest request) {
		try {
			return new ResponseEntity<>(simulationBusiness.simulationIsOn(), HttpStatus.OK);
		} catch (Exception e) {
			return exceptionTreatment(request, e);
		}
	}

	/**
	 * Takes no parameters, so the run covers every event rather than one chosen by the caller.
	 */
	@GetMapping(path = "/simulation/generate")
	@Operation(summary = "Permet de générer les notes pour le test sur tout les evenements", method = "GET", tags = "Simulation")
	public Object simulateAllDB(final HttpServletRequest request) {
		try {
			return new ResponseEntity<>(simulationBusiness.simulateAllDB(), HttpStatus.OK);
		} catch (Exception e) {
			return exceptionTreatment(request, e);
		}
	}
}
