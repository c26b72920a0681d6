/*
 * Builds the palmares view of one passage on an apparatus, either from a recorded NotePassage or
 * as an empty passage laid out from the apparatus parameters. Both constructors turn each corps
 * into a NoteCorpsPalmaresDto and then call orderCorps. The corps marks therefore reach the JSON
 * in display order, whatever order the source gave. Null fields are left out of the output.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.MessageAlerteDto;
import fr.zensato.scoregym.enumeration.NoteModificationRaisons;
import fr.zensato.scoregym.enumeration.NoteNulleRaisons;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.note.NotePassage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
/*
 * 
 * Classe de transfert de donnees d'une note passage pour le palmares 
 * */
public class NotePassagePalmaresDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("passage")
	private Integer passage;
	@JsonProperty("value")
	private BigDecimal valeur;
	@JsonProperty("corpsMarks")
	private List<NoteCorpsPalmaresDto> notesCorps;
	@JsonProperty("isNotationWaiting")
	private Boolean estEnAttente;
	@JsonProperty("penalty")
	private BigDecimal penalite;
	@JsonProperty("alerts")
	private List<MessageAlerteDto> alertes;
	@JsonProperty("modifyingState")
	private NoteModificationRaisons modificationRaison;
	@JsonProperty("zeroMarkState")
	private NoteNulleRaisons noteNulleRaison;
	@JsonProperty("valueScale")
	private Integer valueScale;
	
	public NotePassagePalmaresDto(NotePassage note) {
		this.id=note.getId();
		this.passage=note.getPassage();
		this.valeur=note.getValeur();
		this.estEnAttente=note.getEstEnAttente();
		this.penalite=note.getPenalite();
		notesCorps = new ArrayList<>();
		note.getNotesCorps()
		.forEach(ncorps -> notesCorps.add(new NoteCorpsPalmaresDto(ncorps)));
		
		
		// Alerts always end up as a list, which is empty when the passage has none.
		List<MessageAlerteDto> alertesDto = new ArrayList<>();
		if (!CollectionUtils.isEmpty(note.getAlertes())) {
			note.getAlertes().stream().forEach(alerte -> alertesDto.add(new MessageAlerteDto(alerte)));
		}
		this.alertes = alertesDto;		
		this.noteNulleRaison=note.getNoteNulleRaison();
		this.valueScale = note.getScale();
		orderCorps(notesCorps);

	}
	
	/**
	 * Empty passage: one placeholder corps mark per corps parameter, with no value, penalty or
	 * waiting flag, so those keys are omitted.
	 */
	public NotePassagePalmaresDto(Integer passage, ParametreAppareil parametreAppareil) {
		this.passage=passage;
		notesCorps = new ArrayList<>();
		parametreAppareil.getParametreCorps()
		.forEach(pc -> notesCorps.add(new NoteCorpsPalmaresDto(pc)));
		this.alertes = new ArrayList<>();
		orderCorps(notesCorps);
	}
	
	/**
	 * Sorts in place by ordre, then ordreCorps, then corpsId, with nulls last at each level. For
	 * example (ordre 1, ordreCorps 2), (ordre 1, ordreCorps null) and (ordre null) keep that
	 * order. Marks with equal keys keep their source order because Collections.sort is stable.
	 */
	private void orderCorps(List<NoteCorpsPalmaresDto> corpsNotes) {
		Collections.sort(corpsNotes,
			Comparator.comparing(NoteCorpsPalmaresDto::getOrdre, Comparator.nullsLast(Comparator.naturalOrder()))
		   .thenComparing(NoteCorpsPalmaresDto::getOrdreCorps, Comparator.nullsLast(Comparator.naturalOrder()))
		   .thenComparing(NoteCorpsPalmaresDto::getCorpsId, Comparator.nullsLast(Comparator.naturalOrder())));

	}
	
}
