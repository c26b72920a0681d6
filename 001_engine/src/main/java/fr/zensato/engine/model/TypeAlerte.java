package fr.zensato.engine.model;

/**
 * Définit les différentes alertes possibles sur une note.
 * */
public enum TypeAlerte {
	/**
	 * Declaration order fixes ordinal(), so new alert types belong at the end.
	 */
	PLAFOND, ECART, GENERIC, PENALITE, NOTEPLAFONNEE;
}
