/*
 * Turns a corps mark into the JSON shape used by the palmares, and leaves null fields out of the
 * output. The NoteCorps constructor copies the value, scale, order and coefficient, then converts
 * the judge marks, total element marks and alerts and puts them in order. The ParametreCorps
 * constructor builds an unscored placeholder with one blank judge mark per judge.
 * NotePassagePalmaresDto creates these objects and then sorts them.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.dto.local.MessageAlerteDto;
import fr.zensato.scoregym.model.ParametreCorps;
import fr.zensato.scoregym.model.note.NoteCorps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class NoteCorpsPalmaresDto {
	@JsonProperty("id")
	private Long id;
	@JsonProperty("corpsId")
	private Long corpsId;
	@JsonProperty("corps")
	private CorpsDto corps;
	@JsonProperty("value")
	private BigDecimal valeur;
	@JsonProperty("judgeMarks")
	private List<NoteJugePalmaresDto> notesJuge;
	@JsonProperty("alerts")
	private List<MessageAlerteDto> alertes;
	@JsonProperty("elementMarks")
	private List<NoteTotaleElementPalmaresDto> notesElement;

	@JsonProperty("valueScale")
	private Integer valueScale;
	@JsonProperty("order")
	private Integer ordre;
	
	@JsonProperty("ordreCorps")	
	private Integer ordreCorps;
	
	@JsonProperty("coeff")
	private Double coeff;


	public NoteCorpsPalmaresDto(NoteCorps note) {
		this.id=note.getId();
		this.valeur=note.getValeur();
		// Without a linked corps only the computed name is kept, so corpsId and ordreCorps stay
		// null and the passage sort places this mark after marks that have them.
		if (note.getCorps()!=null) {
			this.corpsId=note.getCorps().getId();
			this.corps=new CorpsDto(note.getCorps(),note.getCorpsCalculeName());
			this.ordreCorps=note.getCorps().getOrdreCorps();
		} else {
			this.corps=new CorpsDto(note.getCorpsCalculeName());
		}
		// Both lists are created even when the source has none, so the JSON shows empty arrays
		// instead of dropping the keys.
		notesJuge=new ArrayList<>();
		this.notesElement = new ArrayList<>();
		
		if (!CollectionUtils.isEmpty(note.getNotesJuge())) {
			
			note.getNotesJuge().forEach(njuge ->{ 
				notesJuge.add(new NoteJugePalmaresDto(njuge));
				// The sort runs after each addition, so the list is ordered by ascending judge
				// index once the loop ends; a null index throws here.
				Collections.sort(notesJuge,(n1,n2)-> n1.getIndex().compareTo(n2.getIndex()));
			});
		}
		if (!CollectionUtils.isEmpty(note.getNotesTotalesElement())) {
            note.getNotesTotalesElement().stream()
                    .forEach(ele -> this.notesElement.add(new NoteTotaleElementPalmaresDto(ele)));
			
			// tri par index numerique, puis la note de stab et la note de pen a la fin
			NoteTotaleElementPalmaresDto stab=null;
			NoteTotaleElementPalmaresDto pen=null;
			for (int i=0;i<notesElement.size();i++) {
				if ("stab".equals(notesElement.get(i).getIndex())) {
					stab=notesElement.get(i);
				} else if ("pen".equals(notesElement.get(i).getIndex())) {
					pen=notesElement.get(i);
				}
			}
		
			if (stab!=null) notesElement.remove(stab);
			if (pen!=null) notesElement.remove(pen);
			// Sorting as integers puts "10" after "2", so every remaining index must parse as a
			// number. For indexes 10, stab, 2, 1 the result is 1, 2, 10, stab, and pen follows
			// stab when present.
			Collections.sort(this.notesElement,(e1,e2)->Integer.valueOf(e1.getIndex()).compareTo(Integer.valueOf(e2.getIndex())));
			if (stab!=null) notesElement.add(stab);
			if (pen!=null) notesElement.add(pen);		 
		}
		
		List<MessageAlerteDto> alertesDto = new ArrayList<>();
		if (!CollectionUtils.isEmpty(note.getAlertes())) {
			note.getAlertes().stream().forEach(alerte -> alertesDto.add(new MessageAlerteDto(alerte)));
		}
		this.alertes = alertesDto;
		this.valueScale=note.getScale();
		this.ordre=note.getOrdre();
		this.coeff = note.getCoeff();

	}
	
	/**
	 * Placeholder for a corps with no mark yet: id and value stay null and are omitted. With three
	 * judges, blank marks with index 1, 2 and 3 are made; with zero judges the list is empty.
	 */
	public NoteCorpsPalmaresDto(ParametreCorps pc) {
		notesJuge= new ArrayList<>();
		// on cree les notes des juges vides et une liste de notes element vide
		for (int i=1;i<=pc.getNbJuges();i++) {
			notesJuge.add(new NoteJugePalmaresDto(i));
		}
		this.corpsId=pc.getTypeCorps().getId();
		this.corps=new CorpsDto();
		this.ordre=pc.getOrdre();
		this.corps.setLibelle(pc.getTypeCorps().getLibelle());
		this.corps.setId(this.corpsId);
		this.corps.setLibelleAbr(pc.getTypeCorps().getLibelleAbr());
		this.ordreCorps=pc.getTypeCorps().getOrdreCorps();
		this.alertes=new ArrayList<>();
		this.notesElement = new ArrayList<>();
	}
	
	
}
