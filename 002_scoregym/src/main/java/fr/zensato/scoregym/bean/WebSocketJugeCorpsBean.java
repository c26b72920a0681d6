/*
 * Links two Long ids with a TypeOpen value; Lombok generates getters and setters.
 */
package fr.zensato.scoregym.bean;

import fr.zensato.scoregym.enumeration.TypeOpen;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketJugeCorpsBean {

	private Long jugeId;
	private Long corpsId;
	private TypeOpen type;
	
}
