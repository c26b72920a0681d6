/*
 * Holds a single label; Lombok generates its getter and setter.
 */
package fr.zensato.scoregym.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketCorpsBean {

	private String libelle;
	
}
