/*
 * Holds four scalar Long fields and four lists, three of Long ids and one of String codes; Lombok
 * generates each getter and setter.
 */
package fr.zensato.scoregym.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketNewJugeBean {

	private Long evenementId;
	private Long plateauId;
	private List<Long> sequencesIds;
	private List<Long> categoriesIds;
	private List<String> codesAppareils;
	private Long jugeId;
	private List<Long> subDivisionIds;
	private Long regroupementOrdre;
	
}
