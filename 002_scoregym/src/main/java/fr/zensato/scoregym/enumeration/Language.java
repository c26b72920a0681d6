/*
 * Constant names such as fr_FR are exactly what name() returns and valueOf accepts.
 */
package fr.zensato.scoregym.enumeration;

public enum Language {
	fr_FR, es_ES, en_EN
}
