/*
 * Default factory methods that build TechnicException and BusinessException objects from a message
 * key. Every result has the message "ERROR" and error code 0. Implementing classes get all of them
 * without writing any code.
 */
package fr.zensato.engine.exception;

public interface IExceptionFactory {

	/**
	 * Interface fields are implicitly public static final, so these two are shared constants.
	 */
	static String defaultMessage = "ERROR";
	static Integer defaultCodeError = 0;

	default TechnicException createTechniqueException(final String cleMessage) {
		return new TechnicException(defaultMessage, defaultCodeError, cleMessage);
	}

	default TechnicException createTechniqueException(final String cleMessage, final Language lang) {
		return new TechnicException(defaultMessage, defaultCodeError, cleMessage);
	}

	/**
	 * A Throwable argument picks this overload over the varargs one, because Java tries overloads
	 * without varargs first. The Throwable therefore becomes the cause, not a message parameter.
	 */
	default TechnicException createTechniqueException(final String cleMessage, final Throwable e) {
		return new TechnicException(defaultMessage, defaultCodeError, cleMessage, e);
	}

	default TechnicException createTechniqueException(final String cleMessage, final Object... params) {
		return new TechnicException(defaultMessage, defaultCodeError, cleMessage, params);
	}

	/**
	 * Sets the TypeException on the result through TechnicException's type-first constructor.
	 */
	default TechnicException createTechniqueException(final String cleMessage, final TypeException type) {
		return new TechnicException(type, defaultMessage, defaultCodeError, cleMessage);
	}

	default BusinessException createBusinessException(final String cleMessage) {
		return new BusinessException(defaultMessage, defaultCodeError, cleMessage);
	}

	default BusinessException createBusinessException(final String cleMessage, final Language lang) {
		return new BusinessException(defaultMessage, defaultCodeError, cleMessage);
	}

	default BusinessException createBusinessException(final String cleMessage, final Throwable e) {
		return new BusinessException(defaultMessage, defaultCodeError, cleMessage, e);
	}

	default BusinessException createBusinessException(final String cleMessage, final Object... params) {
		return new BusinessException(defaultMessage, defaultCodeError, cleMessage, params);
	}

}
