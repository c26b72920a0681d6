/*
 * Five constants, one literally named NULL, an ordinary constant distinct from Java null.
 */
package fr.zensato.scoregym.enumeration;

public enum TypeCategorie {
	NULL, I, E, A, EA
}
