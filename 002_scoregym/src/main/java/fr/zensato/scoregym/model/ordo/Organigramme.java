/*
 * Maps an event's organization chart, holding dates, place, label and a one-to-one event link, and
 * owning its plateaux and participants. Child rows follow this entity's lifecycle through full
 * cascade and orphan removal.
 */
package fr.zensato.scoregym.model.ordo;

import fr.zensato.scoregym.model.Evenement;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "ordo_organigramme", indexes = {
		@Index(name = "IDX_ORG_EVT", columnList = "org_evenement") })
public class Organigramme {

	// No generator is declared, so the caller must assign the id before persisting.
	@Id
	@Column(name = "org_cle")
	private Long id;

	@Column(name = "org_debut")
	private Date dateDebut;

	@Column(name = "org_fin")
	private Date dateFin;

	@Column(name = "org_lieu")
	private String lieu;

	@Column(name = "org_libelle")
	private String libelle;

	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "org_evenement")
	private Evenement evenement;

	// Children reference this chart through their organigramme field; dropping one from the list
	// deletes its row, and saving or deleting the chart cascades to all of them.
	@OneToMany(mappedBy = "organigramme", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<Plateau> plateaux;

	@OneToMany(mappedBy = "organigramme", cascade = CascadeType.ALL, orphanRemoval = true)
	private List<Participant> participants;

}
