/*
 * Gives access to regions from two sources: the remote server, reached over HTTP with the caller's
 * Login header, and the local repository. It also converts a remote region DTO, with its
 * departments, into a local entity. The server address parts and the RestTemplate come from
 * AbstractServerBusiness.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.distant.RegionDto;
import fr.zensato.scoregym.model.Region;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class RegionBusiness extends AbstractServerBusiness {

  /**
   * Forwards the caller's Login header to the remote regions endpoint and returns the body of that
   * response.
   */
  public ResponseEntity<RegionDto[]> findAll(HttpServletRequest request) {
    HttpHeaders requestHeaders = copyHeaders();
    requestHeaders.set("Login", request.getHeader("Login"));
    // The URL is rebuilt on each call from the inherited protocol, host and port.
    String URL_REGIONS = protocol + "://" + host + ":" + port + "/api/regions";
    HttpEntity<String> requestEntity = new HttpEntity<String>(requestHeaders);
    // Only the remote body is kept and wrapped with status 200, so the remote status and headers
    // are not passed on.
    return new ResponseEntity<>(restTemplate.exchange(URL_REGIONS, HttpMethod.GET, requestEntity, RegionDto[].class).getBody(), HttpStatus.OK);
  }

  public List<Region> getAll() {
    return regionRepository.findAll();
  }

  public static Region regionFromDto(RegionDto regionDto) {
    Region region = new Region();
    region.setId(regionDto.getId());
    region.setLibelle(regionDto.getLabel());
		region.setInsee(regionDto.getInsee());
		// Departments are converted only when present, each with this region as its parent; with
		// none, the entity's department list is left as it was created.
		if (!CollectionUtils.isEmpty(regionDto.getDepartements())) {
			region.setDepts(regionDto.getDepartements().stream().map(x -> DepartementBusiness.departementFromDto(x, region)).collect(Collectors.toList()));
		}
    return region;
  }

}
