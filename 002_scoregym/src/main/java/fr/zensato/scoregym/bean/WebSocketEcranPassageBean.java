/*
 * Pairs the current and next passage id with a PassageState and a uuid; each field is null until
 * set.
 */
package fr.zensato.scoregym.bean;

import fr.zensato.scoregym.enumeration.PassageState;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketEcranPassageBean {

	private Long passageId;
	private Long nextPassageId;
	private PassageState state;
	private String uuid;
	
}
