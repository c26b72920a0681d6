package fr.zensato.engine.model;

import lombok.Getter;

@Getter
public enum TypeMethode {
	/**
	 * Cette méthode agit sur le corps de jury.
	 */
	CORPS(Values.CORPS, "Corps de Jury"),
	/**
	 * Cette méthode agit sur les notes de passage.
	 */
	PASSAGE(Values.PASSAGE, "Note de passage"),
	/**
	 * Cette méthode agit sur le total de notes d'un appareil.
	 */
	APPAREIL(Values.APPAREIL, "Note à l'appareil"),
	/**
	 * Modèle de calcul.
	 */
	MODELE(Values.MODELE, "Modèle"),
	/** 
	 * Corps calculé.
	 */
	CORPSCALCULE(Values.CORPSCALCULE, "Corps calculé")
	;
	
	/* Valeur en base */
	private String value;
	
	/* Label d'IHM */
	private String label;
	
	/**
	 * value is the text stored in the database, and label is the text shown on screen.
	 */
	private TypeMethode(final String value, final String label) {
		this.value = value;
		this.label = label;
	}
	
	/**
	 * These compile-time string constants can go where an enum cannot, such as annotation
	 * attributes. Each one must equal its constant's name.
	 */
	public static class Values {
		public static final String CORPS = "CORPS";
		public static final String PASSAGE = "PASSAGE";
		public static final String APPAREIL = "APPAREIL";
		public static final String MODELE = "MODELE";
		public static final String CORPSCALCULE = "CORPSCALCULE";
	}
}
