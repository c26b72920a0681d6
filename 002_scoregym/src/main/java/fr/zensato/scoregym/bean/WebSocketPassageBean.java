/*
 * Holds a passage id, a Boolean flag and a Long count, with Lombok accessors.
 */
package fr.zensato.scoregym.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketPassageBean {

	private Long passageId;
	private Boolean isNotationOpen;
	private Long nbElement;
	
}
