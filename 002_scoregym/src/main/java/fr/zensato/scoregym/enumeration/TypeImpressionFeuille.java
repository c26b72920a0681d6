/*
 * Two constants, REGROUPEMENT and APPAREIL, with ordinals 0 and 1.
 */
package fr.zensato.scoregym.enumeration;

public enum TypeImpressionFeuille {
	REGROUPEMENT, APPAREIL
}
