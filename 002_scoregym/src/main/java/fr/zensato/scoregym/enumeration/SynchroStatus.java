/*
 * Two outcomes only, SUCCESS or FAILED, with ordinals 0 and 1.
 */
package fr.zensato.scoregym.enumeration;

public enum SynchroStatus {
	SUCCESS, FAILED
}
