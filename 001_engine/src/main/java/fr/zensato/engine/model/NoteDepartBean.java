package fr.zensato.engine.model;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** Objet représentant une note unitaire de départ pour la calculette */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
public class NoteDepartBean implements Comparable<NoteDepartBean> {

	/** Valeur de la note */
	private double valeur;
	
	/**
	 * Libelle de la note
	 */
	private String libelle;
	
	/**
	 * Indique si la note est active
	 */
	private boolean isActive;
	
	/**
	 * Orders by valeur only: equal values give 0 whatever libelle or isActive hold. Double.compare
	 * puts -0.0 before 0.0 and NaN last.
	 */
	@Override
	public int compareTo(NoteDepartBean o) {
		return Double.compare(this.valeur, o.getValeur());
	}
}
