/*
 * Carries an alert rule to and from JSON, copying each field of an Alerte model object when built
 * from one. The no-argument constructor lets Jackson create an empty instance. Reference fields
 * that are null are left out of the JSON output.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.enumeration.OperatorModele;
import fr.zensato.scoregym.model.methodenotation.Alerte;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The Class AlerteDto.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(value = Include.NON_NULL)
public class AlerteDto {

	/** The id. */
	@JsonProperty("id")
	private Long id;

	/** The fonction. */
	@JsonProperty("fonction")
	private String fonction;

	/** The fonction label. */
	@JsonProperty("fonctionLabel")
	private String fonctionLabel;

	/** The operator modele. */
	@JsonProperty("operatorModele")
	private OperatorModele operatorModele;

	/** The note haute. */
	@JsonProperty("noteHaute")
	private double noteHaute;

	/** The note basse. */
	@JsonProperty("noteBasse")
	private double noteBasse;

	/** The texte. */
	@JsonProperty("texte")
	private String texte;

	/**
	 * Instantiates a new alerte dto.
	 *
	 * @param alerte
	 *            the alerte
	 */
	public AlerteDto(final Alerte alerte) {
		// With a null alerte every field keeps its default value. For example, id, fonction and
		// texte stay null and are omitted from the JSON, while noteHaute and noteBasse are
		// primitives and still serialize as 0.0.
		if (alerte != null) {
			this.id = alerte.getId();
			this.fonction = alerte.getFonction();
			this.fonctionLabel = alerte.getFonctionLabel();
			this.operatorModele = alerte.getOperatorModele();
			this.noteHaute = alerte.getNoteHaute();
			this.noteBasse = alerte.getNoteBasse();
			this.texte = alerte.getTexte();
		}
	}

}
