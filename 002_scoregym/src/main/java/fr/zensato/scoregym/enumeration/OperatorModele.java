/*
 * Four constants, EQUAL, GREATER_THAN, LOWER_THAN and BETWEEN, with ordinals in this order.
 */
package fr.zensato.scoregym.enumeration;

public enum OperatorModele {
	EQUAL, GREATER_THAN, LOWER_THAN, BETWEEN
}
