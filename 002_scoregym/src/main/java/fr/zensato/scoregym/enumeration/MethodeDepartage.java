/*
 * Seven constants, each holding a display label that getLibelle returns and getFromString maps
 * back to its constant.
 */
package fr.zensato.scoregym.enumeration;

public enum MethodeDepartage {
	AUCUN("aucun"), MANUEL("manuel"), GAM_GAF_SAUT("GAM/GAF (saut)"), GAM_GAF_HORS_SAUT("GAM/GAF (hors saut)"), TRA_INDIV("TRA (Individuel)"), TRA_SYNCHRO("TRA (Synchronise)"), TUM("TUM");
	
	private String libelle;
	
	/**
	 * Exact, case-sensitive label match: "TRA (Synchronise)" gives TRA_SYNCHRO, "tum" yields null,
	 * and a null argument makes the String switch throw NullPointerException.
	 */
	public static MethodeDepartage getFromString(String str) {
		switch (str) {
		case "aucun":
			return AUCUN;
		case "manuel":
			return MANUEL;
		case "GAM/GAF (saut)":
			return GAM_GAF_SAUT;
		case "GAM/GAF (hors saut)":
			return GAM_GAF_HORS_SAUT;
		case "TRA (Individuel)":
			return TRA_INDIV;
		case "TRA (Synchronise)":
			return TRA_SYNCHRO;
		case "TUM":
			return TUM;
		}
		return null;
	}
	
	MethodeDepartage(String libelle){
		this.libelle = libelle;
	}
	
	public String getLibelle() {
		return this.libelle;
	}
}
