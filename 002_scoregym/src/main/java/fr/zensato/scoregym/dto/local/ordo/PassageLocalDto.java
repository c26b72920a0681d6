/*
 * Builds the JSON view of one Passage, with two constructors of different depth. The full one also
 * resolves the regroupement, the athlete, the team entity, the match sheet and rotation ids, and
 * looks up the apparatus order in a supplied list of subdivision apparatuses. The short one only
 * adds discipline and category ids taken from the match sheet. Both nest the starting mark and a
 * ParticipantLocalDto when present.
 */
package fr.zensato.scoregym.dto.local.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.EntiteDto;
import fr.zensato.scoregym.dto.local.NoteDepartLocalDto;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;

import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Setter
@Getter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PassageLocalDto {
	@JsonProperty("id")
	private Long id;

	@JsonProperty("ordre")
	private Integer ordre;

	@JsonProperty("regroupement")
	private RegroupementLocalDto regroupement;

	@JsonProperty("subDivisionAppareilOrdre")
	private Integer sudbAppOrdre;

	@JsonProperty("codeAppareil")
	private String codeAppareil;

	@JsonProperty("idAppareil")
	private Long idAppareil;

	@JsonProperty("entity")
	private EntiteDto entite;

	@JsonProperty("isOrga")
	private Boolean isOrga;

	@JsonProperty("index")
	private Integer index;

	@JsonProperty("athlete")
	private ActeurLocalDto acteur;

	@JsonProperty("libelleAppareil")
	private String libelleApp;

	@JsonProperty("isPassed")
	private Boolean isPassed;

	@JsonProperty("isNotationWaiting")
	private Boolean isPending;

	@JsonProperty("nbElement")
	private Integer nbElement;

	@JsonProperty("numeroFeuille")
	private Integer numeroFeuille;

	@JsonProperty("idFeuille")
	private Long idFeuille;

	@JsonProperty("rotationIdFFG")
	private Long rotationIdFFG;

	@JsonProperty("subdivisionId")
	private Long subdivisionId;

	@JsonProperty("disciplineId")
	private Long disciplineId;

	@JsonProperty("categorieId")
	private Long categorieId;

	@JsonProperty("startingMark")
	private NoteDepartLocalDto noteDepart;

	/**
	 * A primitive, so it defaults to false and, unlike the boxed fields, is always written despite
	 * NON_NULL.
	 */
	@JsonProperty("isMultiFormat")
	private boolean isMultiFormat;

	@JsonProperty("participant")
	private ParticipantLocalDto participant;

	public PassageLocalDto(Passage pas, List<SubDivisionAppareil> appareils) {
		this.id = pas.getId();
		this.ordre = pas.getOrdre();
		if (pas.getRegroupement() != null) {
			this.regroupement = new RegroupementLocalDto(pas.getRegroupement());
		}
		this.codeAppareil = pas.getCodeAppareil();
		this.idAppareil = pas.getIdAppareil();
		// Both constructors set this to true whatever the model holds.
		this.isOrga = true;
		this.index = pas.getIndex();
		this.isPassed = pas.getIsPassed();
		this.nbElement = pas.getNbElement();
		// Stays 0 when the list is null or empty, or when no entry's apparatus abbreviation equals
		// the passage's code. Otherwise the first matching entry's ordre is used; for example, if
		// the code matches the second of three entries, that entry's ordre is taken.
		this.sudbAppOrdre = 0;
		if (!CollectionUtils.isEmpty(appareils)) {
			Optional<SubDivisionAppareil> appareil = appareils.stream().filter(x -> x.getAppareil().getAbbreviation().equals(pas.getCodeAppareil())).findFirst();
			if (appareil.isPresent()) {
				this.sudbAppOrdre = appareil.get().getOrdre();
			}
		}
		if (pas.getActeur() != null) {
			this.acteur = new ActeurLocalDto(pas.getActeur());
		}
		this.libelleApp = pas.getLibelleApp();
		// The entity comes from the individual engagement first, then from the ensemble one. If a
		// participant has both, the ensemble block runs last and its entite replaces the
		// individual one, while isMultiFormat keeps any true set earlier.
		if (pas.getParticipant() != null) {
			if (pas.getParticipant().getEngagementIndiv() != null) {
				// get entite from equipe EngagementIndiv
				if (pas.getParticipant().getEngagementIndiv().getEquipe() != null) {
					if (pas.getParticipant().getEngagementIndiv().getEquipe().getEntiteMultiFormat() != null) {
						this.entite = new EntiteDto(pas.getParticipant().getEngagementIndiv(),
								pas.getParticipant().getEngagementIndiv().getEquipe());
						this.isMultiFormat = true;
					} else {
						this.entite = new EntiteDto(pas.getParticipant().getEngagementIndiv(),
								pas.getParticipant().getEngagementIndiv().getEquipe());
					}
				} else if (pas.getParticipant().getEngagementIndiv().getEntiteMultiFormat() != null &&
						pas.getParticipant().getEngagementIndiv().getEntiteMultiFormat().getEquipeParent() != null) {
					// multi format
					this.isMultiFormat = true;
					this.entite = new EntiteDto(pas.getParticipant().getEngagementIndiv(),
							pas.getParticipant().getEngagementIndiv().getEntiteMultiFormat().getEquipeParent());
				} else {
					this.entite = new EntiteDto(pas.getParticipant().getEngagementIndiv(), null);
				}
			}
			if (pas.getParticipant().getEngagementEns() != null) {
				if (pas.getParticipant().getEngagementEns().getEntiteMultiFormat() != null) {
					this.isMultiFormat = true;
					this.entite = new EntiteDto(pas.getParticipant().getEngagementEns(),
							pas.getParticipant().getEngagementEns().getEntiteMultiFormat().getEquipeParent());
				} else {
					this.entite = new EntiteDto(pas.getParticipant().getEngagementEns(), null);
				}
			}
		}
		if (pas.getFeuilleDeMatch() != null) {
			this.numeroFeuille = pas.getFeuilleDeMatch().getNumero();
			this.idFeuille = pas.getFeuilleDeMatch().getId();
		}
		if (pas.getRotation() != null) {
			this.rotationIdFFG = pas.getRotation().getIdFFG();
			if (pas.getRotation().getSubDivision() != null) {
				this.subdivisionId = pas.getRotation().getSubDivision().getIdFFG();
			}
		}
		if (pas.getNoteDepart() != null) {
			this.noteDepart = new NoteDepartLocalDto(pas.getNoteDepart());
		}
		if (pas.getParticipant() != null) {
			this.participant = new ParticipantLocalDto(pas.getParticipant());
		}
	}

	/**
	 * Leaves regroupement, athlete, entity, apparatus label, element count, sheet ids and rotation
	 * ids unset, so they drop out of the JSON. The apparatus order is also left null here rather
	 * than 0.
	 */
	public PassageLocalDto(Passage pas) {
		this.id = pas.getId();
		this.ordre = pas.getOrdre();
		this.codeAppareil = pas.getCodeAppareil();
		this.idAppareil = pas.getIdAppareil();
		this.isOrga = true;
		this.index = pas.getIndex();
		this.isPassed = pas.getIsPassed();
		// Both ids need a match sheet, and each is filled on its own, so one can be present
		// without the other.
		if (pas.getFeuilleDeMatch() != null  && pas.getFeuilleDeMatch().getDiscipline() != null) {
			this.disciplineId = pas.getFeuilleDeMatch().getDiscipline().getId();
		}
		if (pas.getFeuilleDeMatch() != null && pas.getFeuilleDeMatch().getCategorie() != null) {
			this.categorieId = pas.getFeuilleDeMatch().getCategorie().getId();
		}
		if (pas.getNoteDepart() != null) {
			this.noteDepart = new NoteDepartLocalDto(pas.getNoteDepart());
		}
		if (pas.getParticipant() != null) {
			this.participant = new ParticipantLocalDto(pas.getParticipant());
		}
	}
}
