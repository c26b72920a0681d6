/*
 * Holds two ids, a name, a Boolean flag, a Float mark and an index kept as a String.
 */
package fr.zensato.scoregym.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketJugeBean {

	private Long judgeId;
	private String name;
	private Boolean isPassageNeeded;
	private Float mark;
	private String elementIndex;
	private Long corpsId;
	
}
