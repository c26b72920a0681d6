/*
 * Mutable holder whose four fields are all settable and readable through Lombok accessors.
 */
package fr.zensato.scoregym.dto.local;

import lombok.Getter;
import lombok.Setter;

/**
 * Notation venant d'un terminal juge
 *
 */
@Getter
@Setter
public class MessageNoteJuge {

	private Float note;
	
	private Long jugeId;
	
	private String elementIndex;
	
	private Long corpsId;
	
}
