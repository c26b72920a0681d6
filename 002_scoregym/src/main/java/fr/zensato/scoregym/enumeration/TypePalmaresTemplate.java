/*
 * Two constants, OFFICIEL and PERSONNALISE, ordinals 0 and 1.
 */
package fr.zensato.scoregym.enumeration;

public enum TypePalmaresTemplate {
	OFFICIEL, PERSONNALISE
}
