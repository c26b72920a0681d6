/*
 * Mutable entry of a NoteBean's notesTotalesElement list, pairing an index with a total and a
 * NoteBean.
 */
package fr.zensato.engine.model;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class NoteTotaleElementBean {
	private String index;
	private BigDecimal value;
	private NoteBean noteCorps;
}
