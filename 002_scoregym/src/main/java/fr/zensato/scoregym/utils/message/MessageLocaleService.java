/*
 * Looks up localized texts in Spring's MessageSource by key. The locale is either the one bound to
 * the current thread through LocaleContextHolder or one given by the caller, optionally with
 * arguments for the message's placeholders.
 */
package fr.zensato.scoregym.utils.message;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class MessageLocaleService {

	@Autowired
	private MessageSource messageSource;

	public String getMessage(final String id) {

		Locale locale = LocaleContextHolder.getLocale();
		// No default message is passed, so a missing key throws NoSuchMessageException instead of
		// returning null.
		return messageSource.getMessage(id, null, locale);
	}

	public String getMessage(final String id, final Locale _locale) {
		return messageSource.getMessage(id, null, _locale);
	}

	public String getMessage(final String id, final Locale _locale, final Object...  _messageParams) {
		return messageSource.getMessage(id, _messageParams, _locale);
	}

	public Integer getIntegerMessage(final String _cleMessage) {
		Locale locale = LocaleContextHolder.getLocale();
		// The text is parsed as a decimal int, so a stored "12" gives 12. A non-numeric text
		// throws NumberFormatException.
		return Integer.parseInt(this.getMessage(_cleMessage, locale));
	}

}
