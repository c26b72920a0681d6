/*
 * Builds a judge view from a Juge entity. The constructor copies the id, name and actor id, the
 * event's id, and the judge's corps parameters, each converted to a JugeParamCorpsDto. The other
 * fields (plateau, discipline, devices, categories, corps, sequences, sub-divisions, engagement,
 * lastConfig) are filled later through setters. equals and hashCode use only the event, name and
 * actor id, so two views of the same judge compare equal even when their other fields differ.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.AppareilDto;
import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.dto.distant.ordo.SequenceDto;
import fr.zensato.scoregym.dto.distant.ordo.SubDivisionDto;
import fr.zensato.scoregym.dto.local.juge.EngagementJugeDto;
import fr.zensato.scoregym.dto.local.ordo.PlateauLocalDto;
import fr.zensato.scoregym.model.Juge;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** DTO d'un juge. */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class JugeDto {

	@JsonProperty("id")
	private Long id;
	
	@JsonProperty("nom")
	private String nom;
	
	@JsonProperty("plateau")
	private PlateauLocalDto plateau;

	/** Réf. vers l'evenement */
	@JsonProperty("evenement")
	private Long evenement;

	/** Réf. vers la discipline description */
	@JsonProperty("discipline")
	private DisciplineDto discipline;

	/** Etant donné le breakdown ordo, le juge filtre par appareil quand il en a besoin */
	@JsonProperty("appareils")
	private List<AppareilDto> appareils;

	/** Ensemble des catégories que devra juger le juge */
	@JsonProperty("categories")
	private List<CategorieLocalDto> categories;
	
	/** Ensemble des corps que devra juger le juge */
	@JsonProperty("corps")
	private List<CorpsDto> corps;

	@JsonProperty("sequences")
	private List<SequenceDto> sequences;
	
	@JsonProperty("paramCorps")
	private List<JugeParamCorpsDto> paramCorps;

	/** Permet au juge de savoir qu'il ne juge que certaines sequences */
	@JsonProperty("regroupementOrdre")
	private Long regroupementOrdre;
	
	/** sub divisions */
	@JsonProperty("subDivisions")
	private List<SubDivisionDto> subDivisions;

	@JsonProperty("acteurId")
	private Long acteurId;

	@JsonProperty("lastConfig")
	private Boolean lastConfig;

	@JsonProperty("engagement")
	private EngagementJugeDto engagement;

	/**
	 * juge, its evenement and its paramCorps list must be non-null, since each is dereferenced
	 * directly.
	 */
	public JugeDto(Juge juge) {
		this.id = juge.getId();
		this.nom = juge.getNom();
		this.evenement = juge.getEvenement().getId();
		this.paramCorps = juge.getParamCorps().stream().map(JugeParamCorpsDto::new).collect(Collectors.toList());
		this.acteurId = juge.getActeurId();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the same three fields that equals compares, with 0 standing for null, so equal
		// objects always get equal hashes.
		result = prime * result + ((evenement == null) ? 0 : evenement.hashCode());
		result = prime * result + ((nom == null) ? 0 : nom.hashCode());
		result = prime * result + ((acteurId == null) ? 0 : acteurId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		JugeDto other = (JugeDto) obj;
		// Both event and name must be non-null here, so two distinct DTOs with a null name are
		// never equal. Actor ids match when both are null or both are equal, e.g. 5 and 5 match, 5
		// and null do not.
		return evenement != null && nom != null && other.nom != null && other.evenement != null
				&& evenement.equals(other.evenement) && nom.equals(other.nom) &&
				(acteurId == null && other.acteurId == null || (acteurId != null && other.acteurId != null
						&& acteurId.equals(other.acteurId)));
	}
}
