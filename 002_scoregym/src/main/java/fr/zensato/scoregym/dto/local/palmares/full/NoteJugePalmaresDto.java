/*
 * Holds one judge's mark in the palmares, built either from a stored NoteJuge or as a blank
 * numbered placeholder for a corps that has no marks yet.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.model.note.NoteJuge;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class NoteJugePalmaresDto {

	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("judgeId")
	private Long jugeId;
	
	@JsonProperty("judgeName")
	private String jugeName;
	
	@JsonProperty("value")
	private BigDecimal valeur;
	
	@JsonProperty("corps")
	private CorpsDto corps;
	
	@JsonProperty("elementMarks")
	private List<NoteElementPalmaresDto> notesElement;

	@JsonProperty("index")
	private Long index;
	
	@JsonProperty("valueScale")
	private Integer valueScale;
	
	@JsonProperty("acteurId")
	private Long acteurId;
	
	public NoteJugePalmaresDto(NoteJuge note) {
		this.id=note.getId();
		// This index is the key that NoteCorpsPalmaresDto uses to sort judge marks.
		this.index=note.getIndiceInconnue();
		this.corps=new CorpsDto(note.getCorps());
		// Without a judge, the judge id, name and actor id stay null and are omitted from JSON.
		if (note.getJuge()!=null) {
			this.jugeId=note.getJuge().getId();
			this.jugeName=note.getJuge().getNom();
			this.acteurId=note.getJuge().getActeurId();
		}
		this.valeur=note.getValeur();
		this.corps=new CorpsDto(note.getCorps());
		this.valueScale=note.getScale();
	
	}
	/**
	 * Blank mark for judge number i: id, index and jugeId all take i, and only this constructor
	 * creates the element mark list.
	 */
	public NoteJugePalmaresDto(int i) {
		this.id=(long) i;
		this.index=(long) i;
		this.jugeId=(long) i;
		notesElement = new ArrayList<>();
	}
}
