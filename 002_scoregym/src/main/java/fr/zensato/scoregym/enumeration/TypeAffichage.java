package fr.zensato.scoregym.enumeration;

/**
 * Enumeration correspondant aux différents types d'affichage
 */
public enum TypeAffichage {
	/**
	 * Declaration order fixes ordinal(), so reordering changes the ordinal values.
	 */
	LIGNE, COLONNE, ELEMENT, DUEL
}
