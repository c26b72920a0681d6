package fr.zensato.scoregym.enumeration;

/**
 * Enumeration des deux types d'engagement des juges :
 * <ul><li>Nominatif : le juge est connu<br/></li>
 * <li>Prévisionnel : le juge n'est pas encore connu, les places ont juste été réservée</li></ul>
 */
public enum TypeEngagementJuge {
	/**
	 * Declaration order fixes ordinal(), so reordering changes the ordinal values.
	 */
	NOMINATIF, PREVISIONNEL
}
