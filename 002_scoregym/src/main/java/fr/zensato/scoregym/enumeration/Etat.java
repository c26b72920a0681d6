/*
 * Enum with no constants, so a variable of this type can only hold null.
 */
package fr.zensato.scoregym.enumeration;

public enum Etat {

}
