/*
 * Mutable holder of ids, labels, a count, a Boolean flag and a DisciplineDto; Lombok generates a
 * getter and setter for each field.
 */
package fr.zensato.scoregym.bean;

import fr.zensato.scoregym.dto.distant.DisciplineDto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WebSocketConfigJugeBean {

	private Long evenementId;
	private Long plateauId;
	private String plateau;
	private Long sequenceId;
	private Long categorieId;
	private String categorie;
	private String codeAppareil;
	private Long regroupementOrdre;
	private Long subDivisionId;
	private String appareil;
	/**
	 * This is the only multi-valued field, and like every other field it stays null until a setter
	 * fills it.
	 */
	private List<Long> typeCorpsIds;
	private Long passageId;
	private String passage;
	private Long nbElement;
	private DisciplineDto discipline;
	private String uuid;
	private Boolean isTop12;
	
}
