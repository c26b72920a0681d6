/*
 * Six constants, APPAREIL through SOUS_CATEGORIE; declaration order fixes their ordinals.
 */
package fr.zensato.scoregym.enumeration;

public enum TypeCalculTotalEquipe {
	APPAREIL, ENSEMBLE, AUCUN, TOTAUX, REGROUPEMENT_APPAREIL, SOUS_CATEGORIE
}
