package fr.zensato.scoregym.enumeration;

/**
 * Enumeration avec les différents type de duels possibles
 */
public enum TypeDuel {
	ANNUEL, // match annuel
	MATCH   // match élimminatoire
}
