/*
 * Pairs a Long id with a TypeOpen value; Lombok supplies accessors.
 */
package fr.zensato.scoregym.bean;

import fr.zensato.scoregym.enumeration.TypeOpen;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketOpenCloseBean {

	private Long corpsId;
	private TypeOpen type;
	
}
