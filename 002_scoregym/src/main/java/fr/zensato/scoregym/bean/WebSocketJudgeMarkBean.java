/*
 * Pairs a Double value with an Integer id; Lombok adds accessors.
 */
package fr.zensato.scoregym.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketJudgeMarkBean {

	private Double value;
	private Integer judgeId;
	
}
