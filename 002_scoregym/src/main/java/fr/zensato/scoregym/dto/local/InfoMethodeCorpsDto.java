package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Renvoie les informations d'un corps sur une méthode pour appliquer le bon scoring */
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class InfoMethodeCorpsDto {

	/** notes détaillées */
	@JsonProperty("isElementByElement")
	private Boolean isElementByElement;
	
	/** si le param du corps sur l'appareil existe, alors stab juge; sinon rien */ 
	@JsonProperty("isStabJudged")
	private Boolean isStabJudged;
	
	/** si le param du corps sur l'appareil existe, alors pen juge; sinon rien */  
	@JsonProperty("isPenJudged")
	private Boolean isPenJudged;
	
	/** code corps, EXE, DIFF, ... */ 
	@JsonProperty("corpsLibelleCourt")
	private String libelleCourt;
	
	/** potentiellement une liste mais actuellement 1 seule */
	@JsonProperty("startingMarks")
	private List<NoteDepartLocalDto> startingMarks;
	
	/** nb element max pour ce var élément */
	@JsonProperty("nbElement")
	private Integer nbElement;
	
	/** id du corps solo, op ou comm */ 
	@JsonProperty("corpsId")
	private Long corpsId;
	
	@JsonProperty("nbDecimalCorpsMark")
	private Integer nbDecimalNoteCorps;
	
	@JsonProperty("nbDecimalJudgeMarks")
	private Integer nbDecimalNoteJuge;
	
	/**
	 * Serialized as maxValue. As a primitive double it defaults to 0 and is always written, since
	 * NON_NULL only drops nulls.
	 */
	@JsonProperty("maxValue")
	private double seuil;
	
	/**
	 * A primitive boolean is always present in the JSON, false when unset. Lombok generates
	 * isCalcule() and setCalcule() for it, and the JSON name comes from the annotation.
	 */
	@JsonProperty("isCalcule")
	private boolean isCalcule;
	
	@JsonProperty("corpsCalculeName")
	private String corpsCalculeNom;
	
	@JsonProperty("ordre")
	private Integer ordre;
	
	/** si -1 => error sur parametreage*/
	@JsonProperty("methodeCorpsId")
	private Long methodeCorpsId;
}
