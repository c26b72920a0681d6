package fr.zensato.engine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Prefixes used to name variables in the scoring formulas. An engine binds a prefix plus a note
 * index, such as "np2", so renaming a prefix breaks every formula that uses the old name.
 */
public class Constantes {

	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_NOTE = "nx";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_NB_JUGES = "nj";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_NB_NOTE_EXCLUSION = "nex";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_NOTE_CORPS = "nc";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_NOTE_PASSAGE = "np";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_NOTE_APPAREIL = "na";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * calcul du corps.
	 */
	public static final String INCONNUE_NOTE_CORPS_CALCULE = "c";
	/**
	 * Identifiant textuel du nombre de passage imposé pour l'appareil.
	 */
	public static final String INCONNUE_NB_PASSAGE_PARAMETRE = "pp";
	/**
	 * Identifiant textuel du nombre de passage réel pour l'appareil.
	 */
	public static final String INCONNUE_NB_PASSAGE_EFFECTIF = "pe";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_MINIMA_CORPS = "mic";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_MAXIMA_CORPS = "mxc";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_MINIMA_TOTAL = "mnt";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_MAXIMA_TOTAL = "mxt";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_TOTAL_FINAL = "tf";
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction de
	 * notation.
	 */
	public static final String INCONNUE_APPAREIL = "apl";
	
	/**
	 * Identifiant textuel utilisée pour passer des variables dans les fonction
	 * du super juge.
	 */
	public static final String ELEMENT = "e";

	/**
	 * Nombre de décimales d'une note arrondie et tronquée
	 */
	public static final int DECIMAL_TRUNCATE = 3;
	public static final int POSITION_PASSAGE_PAR_DEFAULT = 1;
	public static final String CALCUL_DELIM_GAUCHE = "[";
	public static final String CALCUL_DELIM_DROITE = "]";
	
	public static final String NOTE_PENALITE_ID="pen";

	public static final String NOTE_PENALITE_MSG="Attention, différence entre les pénalités saisies";
	
	
	/**
	 * Variables available to body-level formulas: exclusion count, note and judge count. All three
	 * lists are unmodifiable, so any add or remove throws UnsupportedOperationException.
	 */
	public static final List<String> CORPS_INCONNU=Collections.unmodifiableList(
				Arrays.asList(
						new String[] {INCONNUE_NB_NOTE_EXCLUSION,INCONNUE_NOTE,INCONNUE_NB_JUGES}
				));
	
    /**
     * Variables for passage formulas. "nc" names an entered body note. "c" starts the name of a
     * computed body note, as built in NotationCorpsCalculeEngine.
     */
    public static final List<String> PASSAGE_INCONNU=Collections.unmodifiableList(
    			Arrays.asList(
    					new String[] {INCONNUE_NOTE_CORPS,INCONNUE_NOTE_CORPS_CALCULE}
    			));
	
	/**
	 * Variables NotationAppareilEngine binds for apparatus formulas: passage notes and the imposed
	 * and effective passage counts.
	 */
	public static final List<String> APPAREIL_INCONNU=Collections.unmodifiableList(
				Arrays.asList(
						new String[] {INCONNUE_NOTE_PASSAGE,INCONNUE_NB_PASSAGE_PARAMETRE,INCONNUE_NB_PASSAGE_EFFECTIF}
				));
}
