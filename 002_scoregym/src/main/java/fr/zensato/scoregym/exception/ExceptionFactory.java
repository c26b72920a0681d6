/*
 * Builds the application's technical and business exceptions from a message key. Each method reads
 * the text from the key plus ".msg" and the numeric code from the key plus ".code", both through
 * the injected MessageLocaleService. The methods differ only in the locale used (France unless a
 * Language is given), whether a cause or format parameters are carried along, and which exception
 * type is returned. As a singleton bean, it gives every caller the same injected message service.
 * The authentication interceptor uses the video variant to signal an event mismatch on video
 * requests.
 */
package fr.zensato.scoregym.exception;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.IExceptionFactory;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.enumeration.Language;
import fr.zensato.scoregym.exception.wsVideo.VideoBusinessException;
import fr.zensato.scoregym.utils.message.MessageLocaleService;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class ExceptionFactory implements IExceptionFactory {

	/**
	 * MessageLocaleService.
	 */
	@Autowired
	private MessageLocaleService messageLocaleService;

	@Override
	public TechnicException createTechniqueException(final String _cleMessage) {
		// For key "x.y", the text comes from "x.y.msg" in the French locale and the code from
		// "x.y.code", which is looked up without a locale; the key itself is also stored on the
		// exception.
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.FRANCE);
		Integer codeErreur = messageLocaleService.getIntegerMessage(_cleMessage+".code");
		return new TechnicException(message, codeErreur, _cleMessage);
	}

	public TechnicException createTechniqueException(final String _cleMessage, Language _lang) {
		// The Language's toString value is parsed as a language tag, so the locale follows what
		// that enum returns; only the text is localised, and the code lookup is the same as in the
		// French overload.
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.forLanguageTag(_lang.toString()));
		Integer codeErreur = messageLocaleService.getIntegerMessage(_cleMessage+".code");
		return new TechnicException(message, codeErreur, _cleMessage);
	}

	@Override
	public TechnicException createTechniqueException(final String _cleMessage, final Throwable _e) {
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.FRANCE);
		Integer codeErreur = messageLocaleService.getIntegerMessage(_cleMessage+".code");
		return new TechnicException(message, codeErreur, _cleMessage, _e);
	}

	@Override
	public TechnicException createTechniqueException(final String _cleMessage, final Object ...  _params) {
		// The same params fill the message placeholders and are also stored on the exception.
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.FRANCE, _params);
		Integer codeErreur = messageLocaleService.getIntegerMessage(_cleMessage+".code");
		return new TechnicException(message, codeErreur, _cleMessage, _params);
	}

	@Override
	public BusinessException createBusinessException(final String _cleMessage) {
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.FRANCE);
		Integer codeErreur = messageLocaleService.getIntegerMessage(_cleMessage+".code");
		return new BusinessException(message,codeErreur,_cleMessage);
	}

	public BusinessException createBusinessException(final String _cleMessage, Language _lang) {
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.forLanguageTag(_lang.toString()));
		Integer codeErreur = messageLocaleService.getIntegerMessage(_cleMessage+".code");
		return new BusinessException(message,codeErreur,_cleMessage);
	}

	@Override
	public BusinessException createBusinessException(final String _cleMessage, final Throwable _e) {
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.FRANCE);
		Integer codeErreur = messageLocaleService.getIntegerMessage(_cleMessage+".code");
		return new BusinessException(message, codeErreur, _cleMessage,_e);
	}

	@Override
	public BusinessException createBusinessException(final String _cleMessage, final Object ...  _params) {
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.FRANCE,_params);
		Integer codeErreur = messageLocaleService.getIntegerMessage(_cleMessage+".code");
		return new BusinessException(message, codeErreur,_cleMessage, _params);
	}


	/**
	 * Here the code is read as a plain string and stored in codeErreurMsg, while the integer code
	 * given to the constructor is null; the key becomes the exception's message key.
	 */
	public VideoBusinessException createVideoBusinessException(final String _cleMessage) {
		String message = messageLocaleService.getMessage(_cleMessage+".msg", Locale.FRANCE);
		String codeErreur = messageLocaleService.getMessage(_cleMessage+".code");
		return new VideoBusinessException(message,null,codeErreur,_cleMessage);
	}

}
