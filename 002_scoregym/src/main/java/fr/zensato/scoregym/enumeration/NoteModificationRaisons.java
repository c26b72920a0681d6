/*
 * Three constants, None, MisTyping and Claiming, named in mixed case.
 */
package fr.zensato.scoregym.enumeration;

public enum NoteModificationRaisons {
	None, MisTyping, Claiming
}
