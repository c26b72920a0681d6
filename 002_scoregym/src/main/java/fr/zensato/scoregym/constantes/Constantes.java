/*
 * Holds shared constants: message key parts for error lookup, placeholder tokens, HTTP header
 * names, the data-source routing key and its two values, export file names and one business error
 * code. It also holds season helpers. getSaison reads month and year through getMonth and getYear,
 * which both evaluate the date in a zero-offset zone, and moves months 9 to 12 into the following
 * season.
 */
package fr.zensato.scoregym.constantes;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class Constantes {
    public static final String CLE_CODE_ERREUR =".code";
    /**
     * Suffix added to an exception's message code to build the key that AbstractController looks
     * up.
     */
    public static final String CLE_MESSAGE_ERREUR =".msg";
    public static final String CLE_DEFAULT_ERREUR="error.common.unknown.msg";
    
    public static final String	INCONNUE_NOTE="x";
    public static final String	INCONNUE_NB_JUGES="j";
    public static final String	INCONNUE_NB_NOTE_EXCLUSION="n";
    public static final String	INCONNUE_NOTE_CORPS="c";
    public static final String	INCONNUE_NOTE_PASSAGE="p";
    public static final String	INCONNUE_NOTE_APPAREIL="a";
    public static final String	INCONNUE_NB_PASSAGE_PARAMETRE="pp";
    public static final String	INCONNUE_NB_PASSAGE_EFFECTIF="pe";
    public static final String	INCONNUE_APPAREIL="apl";
    public static final String	INCONNUE_TOTAL_FINAL="tf";

    public static final int		DECIMAL_TRUNCATE = 3;

	public static final String HEADER_TOKEN = "Token";
	public static final String HEADER_LOGIN = "Login";
	public static final String HEADER_EVTID = "EvtId";
	public static final String HEADER_CURRENT_EVENT_ID="currentEventId";
	public static final String HEADER_CLUBID="ClubId";
	/**
	 * Header whose value must exactly match a Language constant name; anything else falls back to
	 * fr_FR.
	 */
	public static final String TOKEN_LANGUAGE="Lang";

	public static final int HTTP_CODE_UNAUTHORIZED = 401;
	public static final String TECHNICAL_EXCEPTION="Une erreur technique est survenue.";

	public static final int POSITION_PASSAGE_PAR_DEFAULT=1;

	public static final String AUTHENTICATION_PROFILE_HEADER="authProfile";

	public static final String AUTHENTICATION_FAILED="Vous n'êtes pas autorisé à afficher cette page";

	public static final Integer NB_PASSAGE_MAX_PAR_APPAREIL=10;

	public static final Long[] DISCIPLINES_REGROUPEMENT_APPAREIL={450L,410L,430L,440L,483L,420L};

	public static final String ALERTE_PLAFOND_MINIMA="Attention ! Note plafonnée";

	/**
	 * System property read by CustomRoutingDataSource; any non-empty value switches routing to the
	 * simulation key.
	 */
	public static final String DATASOURCE_MODE_KEY = "datasource.mode";
	public static final String DATASOURCE_MODE_MAIN = "main";
	public static final String DATASOURCE_MODE_SIMULATION = "simulation";

	public static final String SEPARATOR=";";

	// La saison suivante commence en septembre
	public static int getSaison(){
		Date date=new Date();
		int month=getMonth(date);
		int saison=getYear(date);
		if (month>=9 && month<=12) {
			saison++;
		}
		return saison;
	}

	/**
	 * Months 9 to 12 count toward the next year's season: month 10 of year N gives N+1, while
	 * month 8 gives N.
	 */
	public static int getSaison(Date date){
		int month=getMonth(date);
		int saison=getYear(date);
		if (month>=9 && month<=12) {
			saison++;
		}
		return saison;
	}

  /**
   * Calendar.MONTH is zero-based, so adding 1 yields 1 for January through 12 for December.
   */
  private static final int OFFSET_MONTH = 1;
  public static int getMonth(Date date) {
    // The zone keeps the default ID but has raw offset 0 and no daylight saving, so month and year
    // are computed in UTC rather than local time and can differ from local values near a month or
    // year boundary.
    SimpleTimeZone stz = new SimpleTimeZone(0, TimeZone.getDefault().getID());
    Calendar calendar = new GregorianCalendar(stz);
    calendar.setTime(date);
    return calendar.get(Calendar.MONTH) + OFFSET_MONTH;
  }
  
  public static int getYear(Date date) {
    SimpleTimeZone stz = new SimpleTimeZone(0, TimeZone.getDefault().getID());
    Calendar calendar = new GregorianCalendar(stz);
    calendar.setTime(date);
    return calendar.get(Calendar.YEAR);
  }
	
	//APPAREIL_SAUT_GAM
	public static final String APPAREIL_SAUT_GAM="004";
	public static final String APPAREIL_SAUT_GAF="007";
	public static final String APPAREIL_SPEED_PARKOUR="65";
	
	public static final String EXPORT_FILE_NAME="export-notes.ffg";
	public static final String CRYPTED_EXPORT_FILE_NAME="export-notes-chiffre.ffg";
	
	public static final String ELEMENT_PEN = "pen";
	public static final String ELEMENT_STAB = "stab";
	
	/**
	 * Business error code that exceptionTreatment maps to HTTP 422 instead of 405.
	 */
	public static final int CODE_ERREUR_PASSAGES_LENGTH = 40001;

	//Propriete
	public static final String PROPERTY_STYLE_FOLDER="ecran.passage.dossier.style";
}
