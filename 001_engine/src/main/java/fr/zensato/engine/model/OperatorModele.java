/*
 * Separate type from Operator even where constant names match, so values never convert between
 * them.
 */
package fr.zensato.engine.model;

public enum OperatorModele {
	EQUAL, GREATER_THAN, LOWER_THAN, BETWEEN
}
