package fr.zensato.scoregym.enumeration;

/**
 * Enumeration correspondant à un ouverture de Juge Arbitre pour autoriser un juge à noter <b>plus</b> ou <b>moins</b>
 */
public enum TypeOpen {
	/**
	 * NONE is the first constant, so its ordinal() is 0.
	 */
	NONE, PLUS, MINUS
}
