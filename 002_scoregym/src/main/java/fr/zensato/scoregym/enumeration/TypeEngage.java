package fr.zensato.scoregym.enumeration;

/**
 * Enumeration correspondant aux différents types d'engagement possibles
 */
public enum TypeEngage {
	/**
	 * Declaration order fixes ordinal(), so reordering changes the ordinal values.
	 */
	IND, EQU, ENS, EQU_ENS
}
