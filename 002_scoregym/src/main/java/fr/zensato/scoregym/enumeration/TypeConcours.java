/*
 * Two constants, GENERAL and SAUT, with ordinals 0 and 1.
 */
package fr.zensato.scoregym.enumeration;

public enum TypeConcours {
	
	GENERAL,
	SAUT;

}
