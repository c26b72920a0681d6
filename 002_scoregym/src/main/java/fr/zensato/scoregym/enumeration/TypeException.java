/*
 * Three constants, INTERNAL_ERROR, NOTFOUND_ERROR and UNAUTHORIZED, ordinals 0 to 2.
 */
package fr.zensato.scoregym.enumeration;

public enum TypeException {
	INTERNAL_ERROR, NOTFOUND_ERROR, UNAUTHORIZED
}
