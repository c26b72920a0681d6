/*
 * This is the outer level of the nested marks, a passage id and a Double value over
 * WebSocketCorpsMarkBean entries.
 */
package fr.zensato.scoregym.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketPassageMarkBean {

	private Double value;
	private Long passageId;
	private List<WebSocketCorpsMarkBean> corpsMarks;

}
