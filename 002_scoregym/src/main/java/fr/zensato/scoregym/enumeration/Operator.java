package fr.zensato.scoregym.enumeration;

/**
 * Enumération correspondant à l'operateur de comparaison entre deux valeurs logiques
 */
public enum Operator {
	/**
	 * GREATEREAQUAL_THAN is spelled as it stands; valueOf requires this exact name.
	 */
	GREATER_THAN, LOWER_THAN, GREATEREAQUAL_THAN, LOWEREQUAL_THAN, EQUAL, NOTEQUAL
}
