/*
 * Converts a NoteTotale entity into a JSON-serializable DTO with rankings, penalty, bonus, a
 * disqualification flag, the engagement and one NoteAppareilDto per appareil note. The switch on
 * the entry type chooses which engagement getter supplies both engagement and disqualifie. A null
 * entity still goes through the superclass call, and this class's fields then keep their defaults,
 * so notesAppareil stays null.
 */
package fr.zensato.scoregym.dto.synchro.montante;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.note.NoteTotale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.util.CollectionUtils;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteTotaleDto extends NoteDto{
	@JsonProperty("rangCalculee")
	private Integer rangCalculee;
	
	@JsonProperty("rangOfficiel")
	private Integer rangOfficiel;
	
	@JsonProperty("rangNonOfficiel")
	private Integer rangNonOfficiel;
	
	@JsonProperty("classementRangOfficiel")
	private Integer classementRangOfficiel;
	
	@JsonProperty("classementRangNonOfficiel")
	private Integer classementRangNonOfficiel;
	
	@JsonProperty("type")
	private TypeEngage type;

	@JsonProperty("penalite")
	private BigDecimal penalite;

	@JsonProperty("bonus")
	private BigDecimal bonus;

	@JsonProperty("notesAppareil")
	private List<NoteAppareilDto> notesAppareil;
	
	/**
	 * This field is a primitive, so it defaults to false and is always written to the JSON, unlike
	 * the nullable fields that NON_NULL can drop.
	 */
	@JsonProperty("disqualifie")
	private boolean disqualifie;

	@JsonProperty("engagement")
	private EngagementDto engagement;
	
	public NoteTotaleDto(NoteTotale noteTotale) {
		super(noteTotale);
		if(noteTotale != null) {
			this.rangCalculee              = noteTotale.getRangCalcule();
			this.rangOfficiel              = noteTotale.getRangOfficiel();
			this.rangNonOfficiel           = noteTotale.getRangNonOfficiel();
			this.type                      = noteTotale.getType();
			this.penalite                  = noteTotale.getPenalite();
			this.bonus                     = noteTotale.getBonus();
			this.classementRangNonOfficiel = noteTotale.getClassementRangNonOfficiel();
			this.classementRangOfficiel    = noteTotale.getClassementRangOfficiel();
			// The engagement source depends on the kind of entry (individual, ensemble, team)
			switch (noteTotale.getType()) {
				// getType() must not return null, because switching on a null enum throws
				// NullPointerException; each case also calls isDisqualifie on the object returned
				// by its engagement getter.
				case IND:
					this.disqualifie = noteTotale.getEngagementIndiv().isDisqualifie();
					this.engagement  = new EngagementDto(noteTotale.getEngagementIndiv());
					break;
				case ENS:
					this.disqualifie = noteTotale.getEngagementEns().isDisqualifie();
					this.engagement  = new EngagementDto(noteTotale.getEngagementEns());
					break;
				// EQU and EQU_ENS both read the team engagement, and passing the type lets
				// EngagementDto tell the two apart.
				case EQU:
					this.disqualifie = noteTotale.getEngagementEqu().isDisqualifie();
					this.engagement  = new EngagementDto(noteTotale.getEngagementEqu(), TypeEngage.EQU);
					break;
				case EQU_ENS:
					this.disqualifie = noteTotale.getEngagementEqu().isDisqualifie();
					this.engagement  = new EngagementDto(noteTotale.getEngagementEqu(), TypeEngage.EQU_ENS);
					break;
				// Any other type leaves engagement null, so it is omitted from the JSON, and
				// disqualifie stays false.
				default:
					break;
			}

			// The list is created only for a non-null entity; an entity with no appareil notes
			// yields an empty array.
			this.notesAppareil = new ArrayList<>();
			if(!CollectionUtils.isEmpty(noteTotale.getNotesAppareil())) {
				noteTotale.getNotesAppareil().stream().forEach(noteAppareil -> this.notesAppareil.add(new NoteAppareilDto(noteAppareil)));
			}
		}
	}
}
