/*
 * Holds seven Long fields and one String code, each with a Lombok getter and setter and null until
 * set.
 */
package fr.zensato.scoregym.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketJugeArbitreSessionBean {

	private Long evenementId;
	private Long plateauId;
	private Long sequenceId;
	private String codeAppareil;
	private Long regroupementOrdre;
	private Long subDivisionId;
	private Long categorieId;
	private Long jugeId;
	
}
