/*
 * Three constants, CLOSED, MODIFIED and OPEN; declaration order fixes their ordinals.
 */
package fr.zensato.scoregym.enumeration;

public enum EtatEngagement {
	 CLOSED, MODIFIED, OPEN  
}
