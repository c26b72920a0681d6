/*
 * Mutable table tied to one DisciplineBean that holds its items.
 */
package fr.zensato.engine.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class TableCorrespondanceBean {
	private long id;
	private String libelle;
	private DisciplineBean discipline;
	/**
	 * Each item's table field points back here; the Lombok setters never keep both sides in step.
	 */
	private List<TableCorrespondanceItemBean> items;
}
