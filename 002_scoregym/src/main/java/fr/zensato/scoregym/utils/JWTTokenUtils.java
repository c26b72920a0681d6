/*
 * Issues and checks HMAC-SHA256 signed JWTs for event profiles with the auth0 java-jwt library.
 * generateToken stamps the issuer, the profile, the issue time in milliseconds and an expiry. The
 * expiry is computed in minutes from the jwt.expiration.time property or the default.
 * validateToken builds a verifier with the same algorithm and issuer. Failures become technique or
 * business exceptions from the injected factory.
 */
package fr.zensato.scoregym.utils;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTCreationException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.JWTVerifier;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.model.EvenementProfilPassword;

import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Classe utilitaire pour la gestion des jetons JWT
 *
 */
@Service
public class JWTTokenUtils {

	@Autowired
	private ExceptionFactory exceptionFactory;

	@Autowired
	private Environment env;

	private final Algorithm algorithm = Algorithm.HMAC256("JWT_SECRET_PLACEHOLDER");
	private final String issuer = "ScoreGymIssuer";
	private final int expirationType = Calendar.MINUTE;
	/**
	 * Default lifetime in minutes. A positive configured value overwrites this field in place, so
	 * later calls keep the last configured value.
	 */
	private Integer expirationTime = 60;

	/**
	 * Création d'un TokenJWT
	 *
	 */
	public String generateToken(EvenementProfilPassword evenementProfilPassword) throws TechnicException {
		try {
			// La valeur provenant du fichier de propriété a la priorité sur la valeur définie par défaut.
			String configuredValue = env.getProperty("jwt.expiration.time");
			// Zero or negative values are ignored and the current expirationTime is kept; for
			// example, 0 leaves 60.
			Integer configuredExpirationTime = configuredValue != null ? Integer.parseInt(configuredValue) : null;
			if ( configuredExpirationTime != null && configuredExpirationTime > 0)
				expirationTime = configuredExpirationTime;
			Calendar expirationCalendar = Calendar.getInstance();
			expirationCalendar.add(expirationType, expirationTime);
			String token = JWT.create()
					.withIssuer(issuer)
					.withClaim("profile", evenementProfilPassword.getProfile())
					.withClaim("date", new Date().getTime())
					.withExpiresAt(expirationCalendar.getTime())
					.sign(algorithm);
			return token;

		} catch (JWTCreationException exception){
			throw exceptionFactory.createTechniqueException("error.jwt.generation");
		}
	}

	/**
	 * Validation d'un TokenJWT
	 *
	 */
	public DecodedJWT validateToken(String token) throws BusinessException {
		try {
			JWTVerifier verifier = JWT.require(algorithm)
					.withIssuer(issuer)
					.build(); //Reusable verifier instance
			// verify checks the signature, issuer and expiry. Any mismatch raises
			// JWTVerificationException, which is mapped to error.jwt.validation.
			return verifier.verify(token);

		} catch (JWTVerificationException exception){
			//Invalid signature/claims
			throw exceptionFactory.createBusinessException("error.jwt.validation");
		}
	}

}
