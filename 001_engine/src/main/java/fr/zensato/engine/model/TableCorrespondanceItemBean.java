/*
 * Row of a TableCorrespondanceBean for one AppareilBean, with nullable min, max and target values.
 */
package fr.zensato.engine.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TableCorrespondanceItemBean {
	private long id;
	private AppareilBean appareil;
	private Double valeurMin;
	private Double valeurMax;
	private Double valeurCible;
	private TableCorrespondanceBean table;
}
