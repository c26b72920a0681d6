/*
 * Fetches departments from the remote backend, forwarding the caller's Login header, and maps a
 * department DTO into a Departement entity.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.distant.DepartementDto;
import fr.zensato.scoregym.model.Departement;
import fr.zensato.scoregym.model.Region;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class DepartementBusiness extends AbstractServerBusiness {

	public ResponseEntity<DepartementDto[]> findAll(HttpServletRequest request) {

		// A copy is used so that the Login header is added to this request only, and never to the
		// headers shared by the bean.
		HttpHeaders requestHeaders = copyHeaders();
		requestHeaders.set("Login", request.getHeader("Login"));
		String URL = protocol + "://" + host + ":" + port + "/api/departements";
		HttpEntity<String> requestEntity = new HttpEntity<>(requestHeaders);
		// Only the body is kept and rewrapped with status OK. An error status from the backend is
		// raised as an exception by RestTemplate instead.
		return new ResponseEntity<>(restTemplate.exchange(URL, HttpMethod.GET, requestEntity, DepartementDto[].class).getBody(), HttpStatus.OK);
	}
	
	/**
	 * The DTO's label becomes libelle. The region is supplied by the caller rather than read from
	 * the DTO.
	 */
	public static Departement departementFromDto(DepartementDto departementDto, Region region) {
		Departement departement = new Departement();
		departement.setId(departementDto.getId());
		departement.setLibelle(departementDto.getLabel());
		departement.setRegion(region);
		return departement;
	}
	
}
