/*
 * Base for services that call the remote backend over REST, with one RestTemplate and one set of
 * JSON headers per bean. The constructor sets Accept and Content-Type. The Authorization header
 * can only be added in the @PostConstruct step, because the @Value credentials are still null
 * while the constructor runs. Callers that need extra headers must work on copyHeaders() so that
 * the shared headers stay unchanged.
 */
package fr.zensato.scoregym.business;

import jakarta.annotation.PostConstruct;

import java.util.Arrays;
import java.util.Base64;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractServerBusiness extends AbstractBusiness {

	@Value("${backend.server.host}")
	protected String host;

	@Value("${backend.server.port}")
	protected String port;

	@Value("${backend.server.protocol}")
	protected String protocol;

	@Value("${backend.server.synchro.username}")
	protected String username;

	@Value("${backend.server.synchro.password}")
	protected String password;

	@Value("${Engagym.server.host}")
	protected String hostEngagym;

	@Value("${Engagym.server.port}")
	protected String portEngagym;

	@Value("${Engagym.server.protocol}")
	protected String protocolEngagym;

	/**
	 * Both of these are created once per bean and reused by every request its methods send.
	 */
	protected final RestTemplate restTemplate = new RestTemplate();
	protected final HttpHeaders headers = new HttpHeaders();
	protected HttpEntity<String> entity;

	public AbstractServerBusiness(){
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
		headers.set("Content-Type", "application/json; charset=utf-8");
	}

	@PostConstruct
	public void initHeader(){
		// Basic credentials are the Base64 of "username:password". For example, user "a" with
		// password "b" gives "a:b", which encodes to "YTpi" and is sent as "Basic YTpi".
		String encoding = Base64.getEncoder().encodeToString(
				(username + ":" + password).getBytes());
		headers.set("Authorization", "Basic " + encoding);
		entity = new HttpEntity<>(headers);
	}

	/**
	 * A copy of the base headers (Accept, Content-Type, Authorization), to which one remote call
	 * adds the caller's own headers without touching those shared by the bean.
	 */
	protected HttpHeaders copyHeaders() {
		HttpHeaders copy = new HttpHeaders();
		copy.addAll(headers);
		return copy;
	}
}
