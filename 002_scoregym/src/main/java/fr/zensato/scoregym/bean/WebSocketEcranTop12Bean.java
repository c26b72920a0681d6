/*
 * Holds five Long ids and one Integer order value, each with a Lombok-generated getter and setter.
 */
package fr.zensato.scoregym.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketEcranTop12Bean {

	private Long categoryId;
	private Long entityLocalId;
	private Long entityVisiteurId;
	private Long duelId;
	private Integer duelOrdre;
	private Long appareilId;
	
}
