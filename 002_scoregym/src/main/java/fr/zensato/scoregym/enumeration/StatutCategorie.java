package fr.zensato.scoregym.enumeration;

/**
 * Enumeration correspondant aux différents status de `Categorie`
 */
public enum StatutCategorie {
	/**
	 * Declaration order fixes ordinal(), so reordering changes the ordinal values.
	 */
	VALIDE,
    EN_COURS,
	EN_ATTENTE,
	TERMINE
}
