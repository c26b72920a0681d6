/*
 * Three constants with display labels; getFromString is the inverse of getLibelle.
 */
package fr.zensato.scoregym.enumeration;

public enum OrdrePassageFilter {
	
	MANUEL("Manuel"), RANDOM("Tirage au sort"), INVERSE("Ordre inverse");
	
	private String libelle;
	
	/**
	 * Exact match only: "Tirage au sort" returns RANDOM, any other text returns null, null input
	 * throws.
	 */
	public static OrdrePassageFilter getFromString(String str) {
		switch (str) {
		case "Manuel":
			return MANUEL;
		case "Tirage au sort":
			return RANDOM;
		case "Ordre inverse":
			return INVERSE;
		}
		return null;
	}
	
	OrdrePassageFilter(String libelle){
		this.libelle = libelle;
	}
	
	public String getLibelle() {
		return this.libelle;
	}
}
