package fr.zensato.engine.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** Objet représentant une note unitaire de la calculette */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
public class NoteBean implements Comparable<NoteBean> {
	
	/** Valeur de la note, initialisee a 0 si la valeur n'a pas encore ete calculee */
	private BigDecimal valeur;
	
	/** Indice de l'inconnue */
	private Long indiceInconnue;
	
	/** Le cas échéant, messages d'alerte signalant les limites atteintes par la notation */
	private List<AlerteMessageBean> alertes = new ArrayList<>();
	
	/** Détermine si la note est une note élément ou non */
	private boolean isElement;
	
	/** Index de l'élément, si la note est une note élément */
	private String indexElement;
	
	/** Si la note porte sur un corps de jury, son id */
	private Long idCorps;
	
	/** Index du passage */
	private Long indexPassage;
	
	/** Si la note est une note d'appareil, son id */
	private Long idAppareil;
	
	/** Identifiant de l'inconnue appelee corps calcule */
	private Long indiceInconnueCorpsCalculee;
	
	/** Notes totales des éléments */
	private List<NoteTotaleElementBean> notesTotalesElement;
	
	/** Le cas échéant, la scale spécifique appliquée à cette note */
	private Integer scale;
	
	/**
	 * Indique si l'inconnue a déjà été notée. Si false, on considère la valeur comme non notée.
	 */
	private boolean isNoted;
	
	/**
	 * This constructor stores valeur as given, even null, and leaves isNoted false. A null valeur
	 * makes compareTo throw NullPointerException.
	 */
	public NoteBean(BigDecimal valeur) {
		super();
		this.valeur = valeur;
	}
	
	/**
	 * A null valeur becomes zero with isNoted false, so an unmarked note still sorts and adds up
	 * as 0.
	 */
	public NoteBean(BigDecimal valeur, Long indiceInconnue) {
		super();
		this.valeur = valeur == null ? BigDecimal.valueOf(0) : valeur;
		this.isNoted = valeur != null;
		this.indiceInconnue = indiceInconnue;
	}
	
	/**
	 * BigDecimal.valueOf(double) goes through Double.toString, so 0.1 stays 0.1 rather than its
	 * long binary expansion.
	 */
	public NoteBean(Double valeur, Long indiceInconnue) {
		super();
		this.valeur = valeur == null ? BigDecimal.valueOf(0) : BigDecimal.valueOf(valeur);
		this.isNoted = valeur != null;
		this.indiceInconnue = indiceInconnue;
	}
	
	public NoteBean(BigDecimal valeur, Long indiceInconnue, boolean isElement, String indexElement) {
		super();
		this.valeur = valeur == null ? BigDecimal.valueOf(0) : valeur;
		this.isNoted = valeur != null;
		this.indiceInconnue = indiceInconnue;
		this.isElement = isElement;
		this.indexElement = indexElement;
	}
	
	public NoteBean(BigDecimal valeur, Long indiceInconnue, boolean isElement, String indexElement, Long idCorps, Long indexPassage, Long idAppareil) {
		super();
		this.valeur = valeur == null ? BigDecimal.valueOf(0) : valeur;
		this.isNoted = valeur != null;
		this.indiceInconnue = indiceInconnue;
		this.isElement = isElement;
		this.indexElement = indexElement;
		this.idCorps = idCorps;
		this.indexPassage = indexPassage;
		this.idAppareil = idAppareil;
	}

	/**
	 * Permet d'utiliser le tri naturel pour trier les notes selon leur valeur
	 */
	@Override
	public int compareTo(NoteBean o) {
		//Si les valeurs des notes comparées sont équivalentes, tri sur l'indiceInconnue
		if(this.valeur.equals(o.getValeur())) {
			// BigDecimal.equals also checks scale. So 1.0 and 1.00 skip this tie-break and return
			// 0 below. Equal values need a non-null indiceInconnue on both notes.
			return indiceInconnue.compareTo(o.getIndiceInconnue());
		}		
		return valeur.compareTo(o.getValeur());
	}
	
}
