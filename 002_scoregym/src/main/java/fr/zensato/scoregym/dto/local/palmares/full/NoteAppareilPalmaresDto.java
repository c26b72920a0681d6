/*
 * Builds the palmares view of an apparatus score in one of four shapes: from a recorded note with
 * its passage settings, from an apparatus with no note, from a note placed in a grouping, or from
 * a grouping order alone. The first shape pads the passage list so every expected passage has an
 * entry, orders it by passage number, and rebuilds sub-total notes recursively with the same
 * settings. The other shapes leave passages empty or fill them with placeholders only.
 */
package fr.zensato.scoregym.dto.local.palmares.full;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.MessageAlerteDto;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.note.Note;
import fr.zensato.scoregym.model.note.NoteAppareil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteAppareilPalmaresDto {
	@JsonProperty("id")
	private Long id;

	@JsonProperty("codeAppareil")
	private String codeAppareil;

	@JsonProperty("ordreRegroupement")
	private Integer ordreRegroupement;

	@JsonProperty("value")
	private BigDecimal valeur;

	@JsonProperty("alerts")
	private List<MessageAlerteDto> alertes;

	@JsonProperty("noteSousTotales")
	private List<NoteAppareilPalmaresDto> notesSousTotales;

	@JsonProperty("passageMarks")
	private List<NotePassagePalmaresDto> notesPassage;

	@JsonProperty("valueScale")
	private Integer valueScale;

	@JsonProperty("rank")
	private Integer rank;

	@JsonProperty("corpsId")
	private Long corpsId;

	@JsonProperty("idCorps")
	private Long idCorps;

	@JsonProperty("idRegroupement")
	private Long idRegroupement;


	/**
	 * note.getNotesPassage() must be non-null because it is iterated directly; idCorps and corpsId
	 * are read from two separate getters of the note.
	 */
	public NoteAppareilPalmaresDto(NoteAppareil note, ParametreAppareil parametreAppareil) {
		this.id = note.getId();
		this.codeAppareil = note.getCodeAppareil();
		this.valeur = note.getValeur();
		this.notesPassage = new ArrayList<>();
		this.idCorps = note.getIdCorps();
		note.getNotesPassage().forEach(npass -> this.notesPassage.add(new NotePassagePalmaresDto(npass)));
		// Padding happens only when there are fewer recorded notes than nbPassage. Example: with
		// nbPassage 3 and recorded passages 1 and 3, the map holds {1, 3}, the loop adds a
		// placeholder for 2, and the sort below yields 1, 2, 3. If there are as many recorded
		// notes as expected passages, nothing is added even when their indexes leave gaps.
		Integer lastPassage = this.notesPassage.size();
		Integer nbPassage = parametreAppareil.getNbPassage();
		// add empty entries for the passages that have no note yet
		if (lastPassage < nbPassage) {
			// Collectors.toMap throws on a duplicate passage index. Indexes
			// outside 1 to nbPassage are kept but never looked up.
			Map<Long, Note> mapNote = note.getNotesPassage().stream().collect(Collectors.toMap(Note::getPassageIndex, n -> n));
			for (int i = 1; i <= nbPassage; i++) {
				if (mapNote.get((long) i) == null) {
					this.notesPassage.add(new NotePassagePalmaresDto(i, parametreAppareil));
				}
			}
		}
		// Placeholders are appended after the recorded notes, so this sort moves each one to its
		// passage position.
		this.notesPassage = this.notesPassage.stream().sorted(Comparator.comparingInt(NotePassagePalmaresDto::getPassage)).collect(Collectors.toList());
		List<MessageAlerteDto> alertesDto = new ArrayList<>();
		if (!CollectionUtils.isEmpty(note.getAlertes())) {
			note.getAlertes().stream().forEach(alerte -> alertesDto.add(new MessageAlerteDto(alerte)));
		}
		if (!CollectionUtils.isEmpty(note.getNotesSousTotal())) {
			// Sub-totals go back through this same constructor, so each one is padded and sorted
			// the same way.
			this.notesSousTotales = note.getNotesSousTotal().stream().map(x -> new NoteAppareilPalmaresDto(x, parametreAppareil)).collect(Collectors.toList());
		}
		if (note.getCorpId() != null) {
			this.corpsId = note.getCorpId();
		}
		this.alertes = alertesDto;
		this.valueScale = note.getScale();
		this.rank = note.getRang();
	}

	/**
	 * Without a note, id and valeur stay null and are left out of the JSON. Each passage from 1 to
	 * nbPassage gets a placeholder, and nbPassage 0 gives an empty list.
	 */
	public NoteAppareilPalmaresDto(Appareil apprreil, ParametreAppareil parametreAppareil) {
		this.codeAppareil = apprreil.getAbbreviation();
		this.notesPassage = new ArrayList<>();
		Integer nbPassage = parametreAppareil.getNbPassage();
		for (int i = 1; i <= nbPassage; i++) {
			this.notesPassage.add(new NotePassagePalmaresDto(i, parametreAppareil));
		}
		this.alertes = new ArrayList<>();
	}

	/**
	 * No passage settings are taken here, so passages and sub-totals are empty lists that
	 * serialize as empty arrays rather than being omitted, and idCorps stays null.
	 */
	public NoteAppareilPalmaresDto(NoteAppareil note, Integer ordreregroupementAppareil) {
		this.id = note.getId();
		this.codeAppareil = note.getCodeAppareil();
		this.valeur = note.getValeur();
		this.notesPassage = new ArrayList<>();
		this.notesSousTotales = new ArrayList<>();
		this.ordreRegroupement = ordreregroupementAppareil;

		List<MessageAlerteDto> alertesDto = new ArrayList<>();
		if (!CollectionUtils.isEmpty(note.getAlertes())) {
			note.getAlertes().stream().forEach(alerte -> alertesDto.add(new MessageAlerteDto(alerte)));
		}
		if (note.getCorpId() != null) {
			this.corpsId = note.getCorpId();
		}
		this.alertes = alertesDto;
		this.valueScale = note.getScale();
		this.rank = note.getRang();

	}

	/**
	 * Only the grouping order is set, with empty alerts and passages; every other field stays null
	 * and is left out of the JSON.
	 */
	public NoteAppareilPalmaresDto(Integer ordreregroupementAppareil) {
		this.ordreRegroupement = ordreregroupementAppareil;
		this.alertes = new ArrayList<>();
		this.notesPassage = new ArrayList<>();

	}


}
