/*
 * Base REST controller that gives subclasses the shared business beans and one way to turn a
 * caught exception into a response. A subclass catches any exception and passes it with the
 * request to exceptionTreatment. That method logs it, reads the language from the Lang header and
 * picks an HTTP status from the exception type. For the engine's technic and business exceptions
 * it builds a localized body through tranformI18n and the message service; other exceptions get a
 * fixed French technical message.
 */
package fr.zensato.scoregym.controller;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.engine.exception.TypeException;
import fr.zensato.scoregym.business.AppareilBusiness;
import fr.zensato.scoregym.business.CategorieBusiness;
import fr.zensato.scoregym.business.DepartementBusiness;
import fr.zensato.scoregym.business.DisciplineBusiness;
import fr.zensato.scoregym.business.EngagementBusiness;
import fr.zensato.scoregym.business.EvenementBusiness;
import fr.zensato.scoregym.business.FeuilleMatchBusiness;
import fr.zensato.scoregym.business.GestionQualifieBusiness;
import fr.zensato.scoregym.business.MenuAideBusiness;
import fr.zensato.scoregym.business.OrganigrammeBusiness;
import fr.zensato.scoregym.business.PalmaresTemplateBusiness;
import fr.zensato.scoregym.business.ParametrageAppareilBusiness;
import fr.zensato.scoregym.business.ParametrageCategorieBusiness;
import fr.zensato.scoregym.business.RegionBusiness;
import fr.zensato.scoregym.business.SynchroBusiness;
import fr.zensato.scoregym.business.SynchroClubBusiness;
import fr.zensato.scoregym.business.methodenotation.MethodeNotationBusiness;
import fr.zensato.scoregym.business.notation.JugeArbitreBusiness;
import fr.zensato.scoregym.business.notation.NotationBusiness;
import fr.zensato.scoregym.business.synchro.montante.SynchroMontanteBusiness;
import fr.zensato.scoregym.constantes.Constantes;
import fr.zensato.scoregym.enumeration.Language;
import fr.zensato.scoregym.utils.message.MessageLocaleService;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpClientErrorException;

@RestController
@RequestMapping("/api")
@Slf4j
public class AbstractController {

	Logger logger = LoggerFactory.getLogger(AbstractController.class);

	/**
	 * Used by tranformI18n to resolve message keys for a given Locale.
	 */
	@Autowired
	private MessageLocaleService messageLocaleService;
	
	@Autowired
	ApplicationArguments args;

	/**
	 * The business beans below are package-private, so the controllers in this package call them
	 * directly.
	 */
	@Autowired
	AppareilBusiness appareilBusiness;
	
	@Autowired
	GestionQualifieBusiness gestionQualifieBusiness;

	@Autowired
	CategorieBusiness categorieBusiness;
	
	@Autowired
	DepartementBusiness departementBusiness;
	
	@Autowired
	DisciplineBusiness disciplineBusiness;
	
	@Autowired
	EvenementBusiness evenementBusiness;
	
	@Autowired
	MethodeNotationBusiness methodeNotationBusiness;
	
	@Autowired
	OrganigrammeBusiness organigrammeBusiness;
	
	@Autowired
	PalmaresTemplateBusiness palmaresTemplateBusiness;
	
	@Autowired
	ParametrageAppareilBusiness parametrageAppareilBusiness;
	
	@Autowired
	ParametrageCategorieBusiness parametrageCategorieBusiness;
	
	@Autowired
	RegionBusiness regionBusiness;
	
	@Autowired
	SynchroBusiness synchroBusiness;
	
	@Autowired
	JugeArbitreBusiness jugeArbitreBusiness;

	@Autowired
	NotationBusiness notationBusiness;

	@Autowired
	EngagementBusiness engagementBusiness;
	
	@Autowired
	FeuilleMatchBusiness feuillesBusiness;
	
	@Autowired
	SynchroClubBusiness synhcroClubBusiness;

	@Autowired
	SynchroMontanteBusiness synchroMontanteBusiness;
	
	@Autowired
	MenuAideBusiness menuAideBusiness;
	
	
	/**
	 * Status mapping: a technic NOTFOUND gives 404, UNAUTHORIZED gives 401 and any other type
	 * gives 500. Business code 40001 gives 422 and other codes give 405. A client error with
	 * status 401 gives 401, otherwise 500. Any other exception gives 500. Only technic and
	 * business exceptions get a localized body.
	 */
	public ResponseEntity<Object> exceptionTreatment(HttpServletRequest request, final Exception e) {

		// The exception is logged with its stack trace before any branching, whatever status
		// follows.
		log.error("Exception: ", e);

		Language lang = extractLangFromRequest(request);

		if (e instanceof TechnicException) {

			if (TypeException.NOTFOUND_ERROR.equals(((TechnicException) e).getType())) {

				return new ResponseEntity<>(tranformI18n((TechnicException) e, lang), HttpStatus.NOT_FOUND);

			} else if (TypeException.UNAUTHORIZED.equals(((TechnicException) e).getType())) {

				return new ResponseEntity<>(tranformI18n((TechnicException) e, lang), HttpStatus.UNAUTHORIZED);

			} else {

				return new ResponseEntity<>(tranformI18n((TechnicException) e, lang), HttpStatus.INTERNAL_SERVER_ERROR);
			}

		} else if (e instanceof BusinessException) {

			if(((BusinessException)e).getCodeErreur().equals(Constantes.CODE_ERREUR_PASSAGES_LENGTH)) {

				return new ResponseEntity<>(tranformI18n((BusinessException) e, lang), HttpStatus.UNPROCESSABLE_ENTITY);

			}else {

				return new ResponseEntity<>(tranformI18n((BusinessException) e, lang), HttpStatus.METHOD_NOT_ALLOWED);
			}

		} else if (e instanceof HttpClientErrorException) {

			// Remote client errors get the fixed technical text, never a localized one, and only a
			// 401 keeps its status.
			if (((HttpClientErrorException) e).getStatusCode().value() == Constantes.HTTP_CODE_UNAUTHORIZED) {

				return new ResponseEntity<>(Constantes.TECHNICAL_EXCEPTION, HttpStatus.UNAUTHORIZED);

			} else {

				return new ResponseEntity<>(Constantes.TECHNICAL_EXCEPTION, HttpStatus.INTERNAL_SERVER_ERROR);
			}

		} else {

			return new ResponseEntity<>(Constantes.TECHNICAL_EXCEPTION, HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Builds a Locale from the enum name split on underscore, so fr_FR yields language fr and
	 * country FR; each Language name must contain an underscore, or index 1 is out of bounds.
	 */
	private String tranformI18n(GenericException e, Language lang) {

		String ret = "";

		Locale currentLocale = new Locale(lang.name().split("_")[0], lang.name().split("_")[1]);
		

		GenericException exception = e;

		String messageException;

		// Parameters, when present, are passed as an array to fill placeholders in the message; an
		// empty or null list uses the plain lookup.
		if(CollectionUtils.isEmpty(e.getParams())) {

			// The key is the exception's message code followed by .msg.
			messageException = messageLocaleService.getMessage(exception.getCodeMsg() + Constantes.CLE_MESSAGE_ERREUR, currentLocale);

		}else {

			messageException = messageLocaleService.getMessage(exception.getCodeMsg() + Constantes.CLE_MESSAGE_ERREUR, currentLocale, 
					exception.getParams().toArray(new Object[e.getParams().size()]));
		}

		// Technic messages are prefixed with the common unknown-error text and a space, business
		// messages stand alone, and any other GenericException subtype yields an empty string.
		if (e instanceof TechnicException) {

			final String common = messageLocaleService.getMessage(Constantes.CLE_DEFAULT_ERREUR,currentLocale);

			ret = common + " " + messageException;

		} else if (e instanceof BusinessException) {

			ret = messageException;
		}

		return ret;

	}

	/**
	 * A missing header makes valueOf throw on null, and an unknown name throws as well; both are
	 * caught and give fr_FR.
	 */
	Language extractLangFromRequest(HttpServletRequest request) {
		Language enumLang;
		try {
			String lang = request.getHeader(Constantes.TOKEN_LANGUAGE);
			enumLang = Language.valueOf(lang);
		}catch(Exception e) {
			enumLang = Language.fr_FR;
		}
		return enumLang;
	}
}
