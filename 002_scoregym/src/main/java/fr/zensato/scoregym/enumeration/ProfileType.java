package fr.zensato.scoregym.enumeration;

/**
 * Type de profiles utilisés
 */
public enum ProfileType {
	
	/** Responsable informatique */
	RESP_INF("Responsable informatique"),
	/** Assistant informatique */
	ASS_INF("Assistant informatique"),
	/** Responsable des juges */
	RESP_JUGE("Responsable des juges"),
	/** Juge Arbitre */
	JUGE_ARBITRE("Juge Arbitre"),
	/** Juge */
	JUGE("Juge"),
	/** WSVideo */
	WS_Video("WSVideo"),
	/** Accès écrans passage */
	ECRANS("Accès écrans passage");

	/** libelle du profile */
	private String profile;
	
	/**
	 * Constructeur du type ProfileType
	 * @param profile {@link String}
	 */
	private ProfileType(String profile){
		this.profile = profile;
	}
	
	/**
	 * Getter du type de profile
	 * @return {@link String} : libelle du profile
	 */
	public String geProfile() {
		return profile;
	}

	/**
	 * Méthode permettant de récupérer le {@link ProfileType} en fonction d'un profil en {@link String}
	 * @param profile {@link String} : profil en {@link String}, sans tenir compte de la casse
	 * @return {@link ProfileType} : le type correspondant, ou null si aucun ne correspond
	 */
	public static ProfileType getProfileTypeByprofile(String profile) {
		// A null profile throws NullPointerException. toLowerCase() uses the default locale, so
		// uppercase input may lowercase differently under some locales. Each case label must stay
		// lowercase, including the accent in "accès".
		switch (profile.toLowerCase()) {
		case "responsable informatique":
			return RESP_INF;
		case "assistant informatique":
			return ASS_INF;
		case "responsable des juges":
			return RESP_JUGE;
		case "juge arbitre":
			return JUGE_ARBITRE;
		case "juge":
			return JUGE;
		// "WSVideo" lowercases to "wsvideo"; unknown labels fall through to null.
		case "wsvideo":
			return WS_Video;
		case "accès écrans passage":
			return ECRANS;
		}
		return null;
	}

}
