/*
 * Records one live synchronisation run for an event: when it ran, its status, which categories it
 * covered, and any error text.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.enumeration.SynchroStatus;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class SynchroLive {
	@Id
	@SequenceGenerator(name = "seq_sync_live",
		sequenceName = "seq_sync_live", allocationSize = 1)
	@GeneratedValue(generator = "seq_sync_live")
	@Column(name = "sync_live_cle")
	private Long id;

	@Column(name = "sync_live_date")
	private Date date;

	/**
	 * Stored as the constant name, so renaming a `SynchroStatus` constant leaves older rows with
	 * values that no longer map.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "sync_live_status")
	private SynchroStatus status;

	@ManyToOne
	@JoinColumn(name = "sync_live_evt_cle")
	private Evenement evenement;

	/**
	 * Saving or merging a run also persists or merges its categories. Removal does not cascade, so
	 * deleting a run only removes its rows in the join table.
	 */
	@ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinTable(name = "synchro_live_categorie")
	private List<Categorie> categories;

	/**
	 * TEXT allows error messages longer than a default varchar column would hold.
	 */
	@Column(name = "synchro_live_error", columnDefinition = "TEXT")
	private String error;
}
