/*
 * Maps one judge assignment row in ordonnancement_juge, placing a judge at a position on an
 * apparatus within a subdivision and event. Most links are plain Long id columns rather than
 * associations; only the forecast and nominative engagements are mapped entities. Lombok generates
 * accessors, both constructors, toString, equals and hashCode.
 */
package fr.zensato.scoregym.model.ordo;

import fr.zensato.scoregym.model.ordojuge.EngagementNominatifJuge;
import fr.zensato.scoregym.model.ordojuge.EngagementPrevisionnelJuge;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@Entity
@Table(name = "ordonnancement_juge")
public class OrdoJuge {

	@Id
	@Column(name = "ORDOJUGE_CLE")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	@Column(name = "ORDOJUGE_FFG_CLE")
	private Long idFFG;
	
	@Column(name = "ORDOJUGE_CLE_SUB")
	private Long subDivId;
	
	@Column(name = "ORDOJUGE_CLE_EVT")
	private Long evenementId;
	
	@Column(name = "ORDOJUGE_CLE_METHODE_CORPS")
	private Long methodeCorpsId;
	
	@Column(name = "ORDOJUGE_CLE_APP")
	private Long appareilId;
	
	@Column(name = "ORDOJUGE_POSITION_JUGE")
	private Integer positionJuge;

	/**
	 * Persisting or merging this row also persists or merges the referenced forecast engagement;
	 * removal does not cascade to it.
	 */
	@ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumn(name = "ORDOJUGE_CLE_ENG_PREV")
	private EngagementPrevisionnelJuge engPrev;
	
	@ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumn(name = "ORDOJUGE_JUG_ENG_CLE_ENG")
	private EngagementNominatifJuge engNom;
	
	@Column(name = "ORDOJUGE_JUG_ENG_CLE_ACT")
	private Long acteurId;
	
	@Column(name = "ORDOJUGE_REGROUPEMENT_ORDRE")
	private Integer regroupementOrdre;
	
	/**
	 * Being a primitive boolean, the flag reads false on a new instance unless set.
	 */
	@Column(name = "ORDOJUGE_FROM_DUPLICATION")
	private boolean fromDuplication;

}
