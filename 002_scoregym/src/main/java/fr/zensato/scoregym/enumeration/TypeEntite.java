/*
 * Four constants, INDIVIDUEL through EQUIPEENSEMBLE, in declaration order.
 */
package fr.zensato.scoregym.enumeration;

public enum TypeEntite {

	INDIVIDUEL, ENSEMBLE, EQUIPE, EQUIPEENSEMBLE

}
