/*
 * Summarises a category's synchronisation state for JSON. It derives three palmares flags by
 * comparing the validation, last notation and last upward synchronisation dates with the current
 * time. A null entity leaves every field at its default.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.MethodeDepartage;
import fr.zensato.scoregym.model.Categorie;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class CategorieSynchroDto {
	
	@JsonProperty("id")
	private long id;
	
	@JsonProperty("libelle")
	private String libelle;
	
	@JsonProperty("disciplineID")
	private Long disciplineID;
	
	/**
	 * No constructor path sets this, so it stays false unless a setter changes it.
	 */
	@JsonProperty("hasValidMethod")
	private Boolean hasValidMethod = false;

	@JsonProperty("methodeDepartage")
	private MethodeDepartage methodeDepartage;
	
	@JsonProperty("isPalmaresSynchronisable")
	private boolean isPalmaresSynchronisable;
	
	@JsonProperty("isPalmaresValidationEnAttente")
	private boolean isPalmaresValidationEnAttente;
	
	/**
	 * The JSON key is isPalamaresSynchronised, which differs from the field name, and clients must
	 * read that exact key.
	 */
	@JsonProperty("isPalamaresSynchronised")
	private boolean isPalmaresSynchronised;
	
	@JsonProperty("hasNote")
	private boolean hasNote;
	
	public CategorieSynchroDto(Categorie cat) {
		if (cat != null) {
			this.id = cat.getId();
			this.libelle = cat.getLibelle();
			if (cat.getDiscipline() != null) {
				this.disciplineID = cat.getDiscipline().getId();
			}
			this.methodeDepartage = cat.getMethodeDepartage();
			if (cat.getDateMajNotation() != null) {
				this.hasNote = true;
			} else
				this.hasNote = false;
			// One hour is 3,600,000 ms. The second branch calls before on the last synchro date
			// only after the first branch has failed with an old validation, and at that point the
			// date is non-null.
			isPalmaresSynchronisable = false;
			// Palmarès validé depuis plus d'une heure et jamais synchronisé, ou notes modifiées depuis la dernière synchro
			if (cat.getDateValidationPalmares() != null
					&& ((cat.getDateValidationPalmares().before(new Date(System.currentTimeMillis() - 60 * 60 * 1000))
							&& cat.getDateLastSynchroMontante() == null)
							|| (cat.getDateValidationPalmares()
									.before(new Date(System.currentTimeMillis() - 60 * 60 * 1000)) && cat
									.getDateMajNotation() != null && cat.getDateLastSynchroMontante().before(cat.getDateMajNotation())))) {
				isPalmaresSynchronisable = true;
			}
			// True when validated within the last hour, so a palmares validated 30 minutes ago
			// gives pending true and synchronisable false.
			isPalmaresValidationEnAttente = cat.getDateValidationPalmares() != null && cat.getDateValidationPalmares()
					.after(new Date(System.currentTimeMillis() - 60 * 60 * 1000));
			isPalmaresSynchronised = false;
			// Computed last because it depends on the two flags above, so a synchronised category
			// reads as synchronised only while nothing new waits to be sent.
			if (cat.getDateLastSynchroMontante() != null && !isPalmaresSynchronisable
					&& !isPalmaresValidationEnAttente) {
				isPalmaresSynchronised = true;
			}
		}

	}
}
