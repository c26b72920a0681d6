package fr.zensato.scoregym.enumeration;

/**
 * Enumération correspondant aux différents type d'{@link Element}<br/>
 * <ul><li>Stab	Un élément de stabilisation</li>
 * <li>Pen 	Un élément sujet à pénalité</li>
 * <li>Normal	un élément "classique"</li></ul>
 */
public enum TypeElement {
	/**
	 * Mixed-case names; valueOf needs this exact spelling, and the trailing comma is legal.
	 */
	Stab,
	Pen,
	Normal,
}
