package fr.zensato.scoregym.enumeration;

import lombok.Getter;

/**
 * Enumération correspondant au différents type de méthodes de calculs
 */
@Getter
public enum TypeMethode {

	/**
	 * Each value currently equals its constant's name(), for example CORPS has value "CORPS".
	 */
	CORPS(Values.CORPS, "Corps de Jury"),
	PASSAGE(Values.PASSAGE, "Note de passage"),
	APPAREIL(Values.APPAREIL, "Note à l'appareil"),
	MODELE(Values.MODELE, "Modèle"),
	CORPSCALCULE(Values.CORPSCALCULE, "Corps calculé");

	/**
	 * These are compile-time String constants, usable in annotation attributes and switch labels
	 * where getValue() is not allowed.
	 */
	public static class Values {
		public static final String CORPS = "CORPS";
		public static final String PASSAGE = "PASSAGE";
		public static final String APPAREIL = "APPAREIL";
		public static final String MODELE = "MODELE";
		public static final String CORPSCALCULE = "CORPSCALCULE";
	}

	/** valeur de la méthode de calcul*/
	private String value;
	/** libellé de la méthode de calcul*/
	private String label;

	/**
	 * Constructeur de l'énumération {@link TypeMethode}
	 * @param value {@link String}
	 * @param label {@link String}
	 */
	TypeMethode(String value, String label) {
		this.value = value;
		this.label = label;
	}
	
}
