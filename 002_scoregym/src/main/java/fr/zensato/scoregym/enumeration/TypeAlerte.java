package fr.zensato.scoregym.enumeration;

/**
 * Enumeration correspondant aux différents types d'Alerte possibles
 */
public enum TypeAlerte {
	/**
	 * Declaration order fixes ordinal(), so reordering changes the ordinal values.
	 */
	PLAFOND, ECART, GENERIC, PENALITE, NOTEPLAFONNEE
}
