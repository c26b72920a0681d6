/*
 * Five states in declaration order, SELECTED first and NOTATION_VALIDATED last.
 */
package fr.zensato.scoregym.enumeration;

public enum PassageState {
	SELECTED, PASSAGE_STARTED, NOTATION_OPENED, NOTATION_CLOSED, NOTATION_VALIDATED
}
