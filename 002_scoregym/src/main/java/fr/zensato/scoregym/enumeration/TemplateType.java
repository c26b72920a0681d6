/*
 * Four template constants; the trailing comma after the last one is legal Java.
 */
package fr.zensato.scoregym.enumeration;

public enum TemplateType {
	TEMPLATE_NOM_PRENOM,
	TEMPLATE_EQUIPE,
	TEMPLATE_DERNIERES_NOTES,
	TEMPLATE_COMMENTAIRE,
}
