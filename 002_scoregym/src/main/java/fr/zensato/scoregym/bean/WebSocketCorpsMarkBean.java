/*
 * Groups a Double value with a WebSocketCorpsBean, a list of WebSocketJudgeMarkBean entries and a
 * name string.
 */
package fr.zensato.scoregym.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketCorpsMarkBean {

	private Double value;
	private WebSocketCorpsBean corps;
	private List<WebSocketJudgeMarkBean> judgeMarks;
	private String corpsCalculeName;
	
}
