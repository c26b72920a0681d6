/*
 * Authenticates users in two ways: by posting credentials to a remote server's authentification
 * endpoint and returning its token, or by checking a profile's login and password against hashes
 * stored for an event. A successful profile check creates a JWT and saves it, tied to the event.
 * deconnexionProfile later looks that saved token up and deletes it, so logout only finds tokens
 * that were saved here. The connection settings, headers, restTemplate, evenementRepository and
 * exceptionFactory are inherited from AbstractServerBusiness.
 */
package fr.zensato.scoregym.business;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.scoregym.dto.distant.AuthenticationProfileDto;
import fr.zensato.scoregym.dto.distant.AuthentificationDto;
import fr.zensato.scoregym.dto.distant.AuthentificationTokenDto;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.EvenementProfilPassword;
import fr.zensato.scoregym.model.ProfileAuthenticationToken;
import fr.zensato.scoregym.repository.EvenementProfilPasswordRepository;
import fr.zensato.scoregym.repository.ProfileAuthenticationTokenRepository;
import fr.zensato.scoregym.utils.HashUtils;
import fr.zensato.scoregym.utils.JWTTokenUtils;
import fr.zensato.scoregym.validator.validators.AuthenticationProfileDtoValidator;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class AuthentificationBusiness extends AbstractServerBusiness {

	@Autowired
	private EvenementProfilPasswordRepository evenementProfilPasswordRepository;

	@Autowired
	private ProfileAuthenticationTokenRepository profileAuthenticationTokenRepository;

	@Autowired
	private JWTTokenUtils jWTTokenUtils;

	@Autowired
	private HashUtils hashUtils;

	@Autowired
	private AuthenticationProfileDtoValidator authenticationProfileDtoValidator;

	public AuthentificationTokenDto authenticate(AuthentificationDto authentificationDto) throws GenericException {

		// The target address is rebuilt on every call from the inherited protocol, host and port,
		// so changes to those fields take effect on the next call.
		String URL = protocol + "://" + host + ":" + port + "/api/authentification";
		ObjectMapper mapper = new ObjectMapper();

		try {
			HttpEntity<String> requestBody = new HttpEntity<>(mapper.writer().writeValueAsString(authentificationDto), headers);
			// The remote response body is returned unchanged, and only a failure to serialise the
			// DTO is turned into a technical exception.
			ResponseEntity<AuthentificationTokenDto> response = restTemplate.exchange(URL, HttpMethod.POST, requestBody, AuthentificationTokenDto.class);
			return response.getBody();
		} catch (JsonProcessingException e) {
			throw exceptionFactory.createTechniqueException("error.authentification.inconnue");
		}
	}

	public String authenticateProfile(AuthenticationProfileDto authentificationProfileDto) throws GenericException {
		String token = null;
		// Validation runs before any repository access, so invalid input never reaches the
		// database.
		authenticationProfileDtoValidator.validate(authentificationProfileDto);
		Optional<Evenement> eventOpt = evenementRepository.findById(authentificationProfileDto.getIdEvenement());
		if(eventOpt.isPresent()) {
			Evenement event = eventOpt.get();
			Optional<EvenementProfilPassword> profile = Optional.empty();
			// Without a fusion, only the requested event is searched; with one, only the events
			// listed in the fusion are searched.
			if (event.getFusion() == null) {
				profile = findProfile(authentificationProfileDto.getIdEvenement(), authentificationProfileDto);
			} else {
				// Try each merged event until a matching profile is found
				int i = 0;
				// The update step first increments i and then recomputes endProfile, so the loop
				// stops after the first match. Example: with three merged events and a match in
				// the second, the passes are i=0 (no match) and i=1 (match); i becomes 2 and the
				// loop exits.
				for (boolean endProfile = true; i < event.getFusion().getEvenements().size() && endProfile; i++, endProfile = !profile.isPresent()) {
					Evenement e = event.getFusion().getEvenements().get(i);
					profile = findProfile(e.getId(), authentificationProfileDto);
				}
			}
			if (profile.isPresent()) {
				token = jWTTokenUtils.generateToken(profile.get());
				ProfileAuthenticationToken profileEntity = new ProfileAuthenticationToken();
				profileEntity.setToken(token);
				// The token is linked to the requested event, even when the profile was found in
				// another merged event.
				profileEntity.setEvenement(event);
				profileAuthenticationTokenRepository.save(profileEntity);
			} else {
				// The same message key is used for an unknown event and for bad credentials, so
				// callers cannot tell the two cases apart.
				throw exceptionFactory.createBusinessException("error.authentification.inconnue");
			}
		}
		else{
			throw exceptionFactory.createBusinessException("error.authentification.inconnue");
		}
		return token;
	}

	/** The event's profile of this login whose stored hash matches the password. */
	private Optional<EvenementProfilPassword> findProfile(Long eventId, AuthenticationProfileDto authentificationProfileDto) {
		// The login is lowercased before the query, and the first candidate whose hash matches the
		// password is chosen.
		return evenementProfilPasswordRepository.authenticateProfile(eventId, authentificationProfileDto.getLogin().toLowerCase())
				.stream().filter(p -> hashUtils.matches(authentificationProfileDto.getPassword(), p.getPassword())).findFirst();
	}

	public Boolean deconnexionProfile(String token) throws GenericException {
		Optional<ProfileAuthenticationToken> pat = profileAuthenticationTokenRepository.findByToken(token);
		// An unknown token returns false instead of throwing, and a known one is deleted by its
		// key.
		if(pat.isPresent()) {
			profileAuthenticationTokenRepository.deleteById(pat.get().getCle());
			return true;
		}
		else{
			return false;
		}
	}
}
