/*
 * Guards API requests with a per-profile token. preHandle reads the authProfile header, finds the
 * token in the repository, checks the currentEventId header against the token's event, validates
 * the JWT and maps its profile claim to a ProfileType. The request passes only if its servlet path
 * matches one of that type's prefixes in the static rules map, compared with matchesPathPrefix.
 * Refusals go through writeError as a 401 text response. The ExceptionFactory only raises the
 * video error, which the method's own catch turns into such a response.
 */
package fr.zensato.scoregym.interceptor;

import com.auth0.jwt.interfaces.DecodedJWT;

import fr.zensato.scoregym.enumeration.ProfileType;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.model.ProfileAuthenticationToken;
import fr.zensato.scoregym.repository.ProfileAuthenticationTokenRepository;
import fr.zensato.scoregym.utils.JWTTokenUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class AuthenticationProfileInterceptor implements HandlerInterceptor {

    @Autowired
    private JWTTokenUtils jWTTokenUtils;

    @Autowired
    private ProfileAuthenticationTokenRepository profileAuthenticationTokenRepository;

    @Autowired
    private ExceptionFactory exceptionFactory;

    private static final String JUGEARBITRE = "/api/jugeArbitre";
    private static final String URL_CONSTANTES = "/api/constantes";
    private static final String URL_SIMULATION_CONSTANTES = "/api/simulation/isOn";
    private static final String URL_MENU_AIDE = "/api/menu-aide";
    private static final String URL_TEMPS_REEL = "/api/tempsReel";
    private static final String URL_VIDEO = "/api/video/";

    // Path prefixes each profile type is allowed to access
    private static Map<ProfileType, List<String>> rules = new HashMap<>() {{
        // Each prefix is tested with matchesPathPrefix, so "/api/juge" here does not also grant
        // "/api/jugeArbitre"; the map is looked up by exact ProfileType.
        put(ProfileType.JUGE, new ArrayList<>() {{
            add("/api/juge");
            add("/api/note");
            add("/api/evenements");
            add("/api/appareils");
            add("/api/categorie");
            add("/api/disciplines");
            add("/api/engagements");
            add("/api/methode");
            add("/api/methodeModeles");
            add("/api/methodeConfigJuge");
            add("/api/palmares");
            add("/api/organigramme");
            add("/api/deconnexionProfile");
            add("/api/notation");
            add("/api/simulation");
        }});
        put(ProfileType.RESP_INF, new ArrayList<>() {{
            add("/api/evenements");
            add("/api/juge");
            add("/api/deconnexionProfile");
            add("/api/appareils");
            add("/api/disciplines");
            add("/api/methode");
            add("/api/methodeModeles");
            add("/api/methodeConfigJuge");
            add("/api/palmares");
            add("/api/categorie");
            add("/api/feuilles");
            add("/api/parametrageAppareil");
            add("/api/parametrageCategorie");
            add("/api/jugeArbitre");
            add("/api/engagements");
            add("/api/regions");
            add("/api/simulation");
            add("/api/organigramme");
            add("/api/notation");
            add("/api/appareils");
            add("/api/gestionQualifie");
            add("/api/deconnexionProfile");
            add("/api/clubs");
        }});
        put(ProfileType.JUGE_ARBITRE, new ArrayList<>() {{
            add("/api/evenements");
            add("/api/organigramme");
            add("/api/jugeArbitre");
            add("/api/methode");
            add("/api/methodeModeles");
            add("/api/methodeConfigJuge");
            add("/api/palmares");
            add("/api/juge");
            add("/api/appareils");
            add("/api/notation");
            add("/api/categorie");
            add("/api/simulation");
            add("/api/deconnexionProfile");
        }});
        put(ProfileType.RESP_JUGE, new ArrayList<>() {{
            add("/api/evenements");
            add("/api/organigramme");
            add("/api/jugeArbitre");
            add("/api/methode");
            add("/api/methodeModeles");
            add("/api/methodeConfigJuge");
            add("/api/juge");
            add("/api/notation");
            add("/api/palmares");
            add("/api/appareils");
            add("/api/simulation");
            add("/api/gestionQualifie");
            add("/api/appareils");
            add("/api/deconnexionProfile");
            add("/api/regions");
            add("/api/engagements");
            add("/api/clubs");
        }});
        put(ProfileType.ASS_INF, new ArrayList<>() {{
            add("/api/juge");
            add("/api/evenements");
            add("/api/organigramme");
            add("/api/jugeArbitre");
            add("/api/notation");
            add("/api/methode");
            add("/api/methodeModeles");
            add("/api/methodeConfigJuge");
            add("/api/palmares");
            add("/api/categorie");
            add("/api/simulation");
            add("/api/appareils");
            add("/api/deconnexionProfile");
        }});
        // Because of the trailing slash, only paths below /api/video/ match; a request for
        // /api/video itself neither equals the prefix nor starts with it.
        put(ProfileType.WS_Video, new ArrayList<>() {{
            add("/api/video/");
        }});
        put(ProfileType.ECRANS, new ArrayList<>() {{
            add("/api/evenements");
            add("/api/screens");
            add("/api/deconnexionProfile");
            add("/api/display");
        }});
    }};

    /**
     * Returning true lets the request reach the controller, and any false return stops the chain;
     * most refusals first write a 401 body through writeError.
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        Boolean returnValue = true;
        try {
            // The token comes from the custom authProfile header, not from Authorization.
            String token = request.getHeader("authProfile");
            // CORS preflight OPTIONS requests and these public prefixes skip every check; they are
            // tested with plain startsWith rather than matchesPathPrefix.
            if (!"OPTIONS".equalsIgnoreCase(request.getMethod()) &&
                    !request.getServletPath().startsWith(URL_CONSTANTES) &&
                    !request.getServletPath().startsWith(URL_SIMULATION_CONSTANTES) &&
                    !request.getServletPath().startsWith(URL_MENU_AIDE) &&
                    !request.getServletPath().startsWith(URL_TEMPS_REEL)
            ) {
                if (!StringUtils.isEmpty(token)) {
                    // The token must already be stored in the repository. Only after that lookup
                    // and the event check is it passed to validateToken, so a token that is not
                    // stored is refused here.
                    Optional<ProfileAuthenticationToken> tokenEntityOpt = profileAuthenticationTokenRepository.findByToken(token);
                    if (tokenEntityOpt.isPresent()) {
                        ProfileAuthenticationToken tokenEntity = tokenEntityOpt.get();

                        // The client must name its current event, and that id must equal the event
                        // tied to the stored token.
                        String evtIdString = request.getHeader("currentEventId");
                        if(evtIdString == null ){
                            writeError(response, "Vous n'êtes pas autorisé à afficher cette page");
                            return false;
                        }
                        try {
                            Long eventId = Long.parseLong(evtIdString);
                            // On a mismatch, a request whose URI contains "video" gets a
                            // VideoBusinessException, and the outer catch writes that exception's
                            // message through writeError. Other paths just return false without a
                            // body.
                            if (!eventId.equals(tokenEntity.getEvenement().getId())) {
                                if (request.getRequestURI().contains("video")) {
                                    throw exceptionFactory.createVideoBusinessException("wsvideo.validator.authenticationProfileDto");
                                }
                                return false;
                            }
                        } catch (NumberFormatException e) {
                            return false;
                        }

                        DecodedJWT jwt = jWTTokenUtils.validateToken(token);
                        // The profile claim is mapped to a ProfileType; any type absent from
                        // rules, null included, leads to the 401 branch.
                        ProfileType profileType = ProfileType.getProfileTypeByprofile(jwt.getClaim("profile").asString());

                        String servletPath = request.getServletPath();
                        // Example: a JUGE calling /api/notation/12 matches the prefix
                        // /api/notation through the base /api/notation/, so the request proceeds.
                        if (rules.containsKey(profileType) && rules.get(profileType).stream().anyMatch(prefix -> matchesPathPrefix(servletPath, prefix))) {
                            returnValue = true;
                        } else {
                            writeError(response, "Vous n'êtes pas autorisé à afficher cette page");
                            returnValue = false;
                        }
                    } else {
                        writeError(response, "Vous n'êtes pas autorisé à afficher cette page");
                        returnValue = false;
                    }
                } else {
                    writeError(response, "Vous n'êtes pas autorisé à afficher cette page");
                    returnValue = false;
                }
            }
            return returnValue;


        } catch (Exception e) {
            writeError(response, e.getMessage());
            return false;
        }
    }


    /**
     * Accepts the exact prefix or anything below it as a whole path segment: with prefix
     * /api/juge, both /api/juge and /api/juge/5 match, but /api/jugeArbitre does not, because the
     * base becomes /api/juge/.
     */
    private static boolean matchesPathPrefix(String path, String prefix) {
        if (path == null) {
            return false;
        }
        if (path.equals(prefix)) {
            return true;
        }
        String base = prefix.endsWith("/") ? prefix : prefix + "/";
        return path.startsWith(base);
    }

    /**
     * The status and CORS headers are set before the body is written, because writing can commit
     * the response and later header changes would be lost. The wildcard CORS headers let a browser
     * client read the 401 text. Failures are swallowed, so the caller still returns false.
     */
    private void writeError(HttpServletResponse response, String message) {
        try (OutputStream out = response.getOutputStream();) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.setHeader("Access-Control-Allow-Origin", "*");
            response.setHeader("Access-Control-Allow-Methods", "GET,POST,DELETE,PUT,OPTIONS");
            response.setHeader("Access-Control-Allow-Headers", "*");
            response.setHeader("Access-Control-Allow-Credentials", "false");
            response.setHeader("Access-Control-Max-Age", "3600");
            // getBytes() uses the platform default charset, so the accented French messages are
            // encoded however the JVM is configured.
            out.write(message.getBytes());
        } catch (Exception e) {

        }
    }

}
