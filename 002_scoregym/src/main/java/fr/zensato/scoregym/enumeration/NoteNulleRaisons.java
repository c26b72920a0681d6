/*
 * Three constants, DNS, DNF and Zero, in declaration order.
 */
package fr.zensato.scoregym.enumeration;

public enum NoteNulleRaisons {
	DNS, DNF, Zero
}
