/*
 * Forwards a club search to the remote server and returns the clubs it sends back. searchClubs
 * starts from the headers given by copyHeaders and overwrites Token, Login and EvtId with the
 * incoming request's values. It then POSTs the search DTO to the club search endpoint built from
 * protocol, host and port.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.local.ClubDto;
import fr.zensato.scoregym.dto.local.SearchClubDto;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class SynchroClubBusiness extends AbstractServerBusiness {

    public List<ClubDto> searchClubs(final HttpServletRequest request, final SearchClubDto dto) {

        final HttpHeaders headers = copyHeaders();
        headers.set("Token", request.getHeader("Token"));
        headers.set("Login", request.getHeader("Login"));
        headers.set("EvtId", request.getHeader("EvtId"));

        HttpEntity<SearchClubDto> httpEntity = new HttpEntity<>(dto, headers);

        final String URL_SEARCH = this.protocol + "://" + this.host + ":" + this.port + "/api/club/search";

        ResponseEntity<ClubDto[]> responseClubs = restTemplate.exchange(URL_SEARCH, HttpMethod.POST, httpEntity,
                ClubDto[].class);

        // Arrays.asList returns a fixed-size list backed by the response array.
        return Arrays.asList(responseClubs.getBody());
    }
}
