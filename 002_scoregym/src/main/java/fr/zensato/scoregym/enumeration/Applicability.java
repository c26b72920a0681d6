/*
 * Declares four constants, ALWAYS, EVEN, ODD and OTHER, in this ordinal order.
 */
package fr.zensato.scoregym.enumeration;

public enum Applicability {
	ALWAYS, EVEN, ODD, OTHER
}
